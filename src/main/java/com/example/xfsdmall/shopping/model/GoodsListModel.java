/*
 * Flat goods record with ids, counts, names, prices and a selection boolean; GoodsListModelInfo
 * wraps a list of them with a code and message.
 */
package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

public class GoodsListModel {
    public int id,itemType,buyNum,normsId;
    public String name,picThumbUrl,brandName,tagName,norms,sckillSkuNum;
    public float price,postFee;
    public boolean isSelect;
    public String preSellDate;
    public int number,productId;
    public class GoodsListModelInfo{
        public int code;
        public String msg;
        public LinkedList<GoodsListModel> data;
    }
}
