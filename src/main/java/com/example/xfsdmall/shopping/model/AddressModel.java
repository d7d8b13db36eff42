/*
 * Serializable record whose fields are all strings; AddressListInfo wraps a list of them with a
 * code and message.
 */
package com.example.xfsdmall.shopping.model;

import java.io.Serializable;
import java.util.LinkedList;

public class AddressModel implements Serializable {
    public String id,receiverName,receiverTel,provinceName,areaCode,address,userId,isDefault;
    public String deliveryAddress;

    public class AddressListInfo{
        public int code;
        public String msg;
        public LinkedList<AddressModel> data;
    }
}
