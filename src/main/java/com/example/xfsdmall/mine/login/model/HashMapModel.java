/*
 * Holds a server reply whose data is a flat string-to-string map.
 */
package com.example.xfsdmall.mine.login.model;

import java.util.HashMap;

public class HashMapModel {
    public String msg;
    public String code;
    public HashMap<String, String> data;
}
