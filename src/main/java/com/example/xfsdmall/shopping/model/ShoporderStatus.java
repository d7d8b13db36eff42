package com.example.xfsdmall.shopping.model;

/**
 * Four integer counts; ShoporderStatusInfo wraps one record with a code and message.
 */
public class ShoporderStatus {
    public int dfNum,dpjNum,dshNum,shoppingCarNum;
    public class ShoporderStatusInfo{
        public int code;
        public String msg;
        public ShoporderStatus data;
    }
}
