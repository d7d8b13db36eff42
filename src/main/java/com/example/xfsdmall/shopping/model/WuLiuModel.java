/*
 * Record of string and int fields whose routeList nests more WuLiuModel entries; WuLiuModelInfo
 * wraps one record with a code and message.
 */
package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

public class WuLiuModel {
    public String expressType,mailNo,opCode,opTitle,remark,tid,acceptAddress,acceptTime;
    public int expressState,id;
    public LinkedList<WuLiuModel> routeList;
    public class WuLiuModelInfo{
        public int code;
        public String msg;
        public WuLiuModel data;
    }
}
