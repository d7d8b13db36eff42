package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

/**
 * Order record with goods lists, an AddressModel, float amounts and int status fields. Its list
 * field nests further orders of the same shape, and the two holders wrap one order or a list of
 * them with a code and message.
 */
public class ShopOrderModel {
    public LinkedList<ShopGoodDetailModel> goods,commodities;
    public AddressModel userAddressDto;
    public String orderNo,createTime,remark,logisticsName;
    public int status,itemType,type,orderStatus,kyCoupon,oldOrderCount;
    public int userAddressId,id;
    public float deductionPay,expressPrice,totalAmount,yhPrice,totalPrice,needPay,deductionRealPay;
    public LinkedList<ShopOrderModel> list;
    public String statusTime,preSellDate;

    public class ShopOrderInfo{
        public int code;
        public String msg;
        public ShopOrderModel data;
    }
    public class ShopOrderLListInfo{
        public int code;
        public String msg;
        public LinkedList<ShopOrderModel> data;
    }
}
