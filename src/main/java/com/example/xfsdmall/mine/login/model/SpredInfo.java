/*
 * Wraps a server reply that carries one SpredModel in its data field.
 */
package com.example.xfsdmall.mine.login.model;

public class SpredInfo {
    public int code;
    public String msg;
    public SpredModel data;
}
