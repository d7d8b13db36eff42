/*
 * Holds one coupon's terms, validity, collection time and use state. CouPonInfo groups coupons by
 * doctor: each CouPonInfoDataInfo carries the doctor's name, image and id with a recordList of
 * coupons. CouPonOrderInfo returns a flat list of coupons instead.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class CouponModel {

    public String title;

    public String discount;

    public int preferentialType;

    public int couponId;  //优惠券id

    public String preferentialTypeName;

    public String denominations;

    public String conditionAmount;

    public String details;

    public String validEndTime;

    public String countdown;

    public int id;

    public String collectTime;

    /**
     * Only 1 and 2 are listed, so the int default of 0 matches neither state.
     */
    public int isUsed; // 是否使用 1-已使用 2-未使用

    public class CouPonInfo{

        public int code;
        public String msg;
        public LinkedList<CouPonInfoDataInfo> data;

    }

    public class CouPonInfoDataInfo{
        public String doctorName;
        public String doctorImg;
        public int doctorId;
        public LinkedList<CouponModel> recordList;
    }

    public class CouPonOrderInfo{

        public int code;
        public String msg;
        public LinkedList<CouponModel> data;

    }

}
