package com.example.xfsdmall.shopping.model;

/**
 * Response holder pairing a code and message with one ShopGoodModel.
 */
public class ShopGoodInfo {
    public int code;
    public String msg;
    public ShopGoodModel data;
}
