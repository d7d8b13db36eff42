/*
 * Wraps one SharedPreferences file, "xfsdmall", behind typed getters and setters. String values go
 * through getString and saveString with "" as the default, and boolean flags go through getFlag
 * and setFlag with false as the default. Every write uses apply(), and saveUserInfo writes all the
 * user fields in a single edit.
 */
package com.example.xfsdmall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.xfsdmall.mine.login.model.UserModel;

/**
 * The app's stored state: the login, the logged-in user's details and role flags, and a few named
 * strings. Every String getter gives "" when nothing is stored.
 */
public class MYPreferenceManager {
    private final SharedPreferences sp;

    public MYPreferenceManager(Context context) {
        // The application context ties the preferences to the app rather than to the calling
        // screen; every instance reads and writes the same file.
        sp = context.getApplicationContext().getSharedPreferences("xfsdmall", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public void saveString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * A key that was never set reads as false, so a fresh install counts as logged out, not a
     * doctor and not agreed.
     */
    private boolean getFlag(String key) {
        return sp.getBoolean(key, false);
    }

    private void setFlag(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getToken() {
        return getString("token");
    }

    public void saveToken(String token) {
        saveString("token", token);
    }

    public boolean getIsLogin() {
        return getFlag("isLogin");
    }

    public void setIsLogin(boolean isLogin) {
        setFlag("isLogin", isLogin);
    }

    public boolean getIsDoctor() {
        return getFlag("isDoctor");
    }

    public void setIsDoctor(boolean isDoctor) {
        setFlag("isDoctor", isDoctor);
    }

    public boolean getIsYeWuYuan() {
        return getFlag("isYeWuYuan");
    }

    public void setIsYeWuYuan(boolean isYeWuYuan) {
        setFlag("isYeWuYuan", isYeWuYuan);
    }

    public boolean getAgreePrivate() {
        return getFlag("agreePrivate");
    }

    public void setAgreePrivate(boolean agree) {
        setFlag("agreePrivate", agree);
    }

    /** "1" Chinese, "2" English, "" not chosen. */
    public String getCurrent() {
        return getString("current");
    }

    public void setCurrent(String current) {
        saveString("current", current);
    }

    public void saveUserInfo(UserModel user) {
        // The id is stored as text through String.valueOf, so 42 becomes "42" and getUserId
        // returns it as a string. A null field removes its key, which then reads back as "".
        sp.edit().putString("userId", String.valueOf(user.id))
                .putString("nickName", user.nickName)
                .putString("headerPhoto", user.avatar)
                .putString("phone", user.phonenumber)
                .putString("telPhone", user.serviceTel)
                .putString("sexName", user.sex)
                .apply();
    }

    public String getUserId() {
        return getString("userId");
    }

    public String getNickName() {
        return getString("nickName");
    }

    public String getHeaderPhoto() {
        return getString("headerPhoto");
    }

    public String getPhone() {
        return getString("phone");
    }

    public String getTelPhone() {
        return getString("telPhone");
    }

    public String getSexName() {
        return getString("sexName");
    }
}
