package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

/**
 * Groups five ShopGoodDetailInfo sections and two lists of ShopGoodDetailModel alongside its own
 * code and message.
 */
public class ShopGoodModel {
    public int code;
    public String msg;
    public ShopGoodDetailModel.ShopGoodDetailInfo banner,seckill,category,brand,goods;
    public LinkedList<ShopGoodDetailModel> data;
    public LinkedList<ShopGoodDetailModel> rows;
}
