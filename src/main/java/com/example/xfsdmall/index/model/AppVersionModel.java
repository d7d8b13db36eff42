/*
 * Holds one app version record, with its download path, mandatory-update flag and upgrade text,
 * plus a code and msg envelope that wraps it.
 */
package com.example.xfsdmall.index.model;

public class AppVersionModel {
    public int id;
    public String version;
    public int type;
    public String appPath;
    public String mandatory;  //是否强制更新Yes、No
    public String remark; // 升级描述

    public class AppVersionInfo{
        public int code;
        public String msg;
        public AppVersionModel data;
    }

}
