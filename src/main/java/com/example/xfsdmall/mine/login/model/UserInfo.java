/*
 * Wraps a server reply that carries one UserModel in its data field, with a numeric code.
 */
package com.example.xfsdmall.mine.login.model;

public class UserInfo {
    public String msg;
    public int code;
    public UserModel data;
}
