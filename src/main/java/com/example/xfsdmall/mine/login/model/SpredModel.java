/*
 * Holds one promotion code record with its QR code, generated code, audit fields and activation
 * time; it is Serializable so it can be written into a Bundle or Intent extra.
 */
package com.example.xfsdmall.mine.login.model;

import java.io.Serializable;

/**
 * 推广码
 */
public class SpredModel implements Serializable {

    public int id;
    public String userId;
    public String code;
    public String qrCode;
    public String dataScope;
    public String createBy;
    public String createTime;
    public String updateBy;
    public String updateTime;
    public String remark;
    public String searchValue;
    public String admin;
    public String genCode;
    public String activeTime;

}
