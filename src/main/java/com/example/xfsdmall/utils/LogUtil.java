package com.example.xfsdmall.utils;

/**
 * Debug log switch; App turns it off at start.
 */
public class LogUtil {
    public static boolean isShowing = true;
}
