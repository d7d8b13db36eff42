/*
 * Holds the parameters for a WeChat app payment request as public string fields; the nested
 * PayInfo pairs a response code and message with one such record.
 */
package com.example.xfsdmall.Pay;

public class WXPayInfo {


    /**
     * 应用的AppId
     */
    public String appid;
    /**
     * 微信支付分配的商户给
     */
    public String partnerid;
    /**
     * 微信的预支付訂單
     */
    public String prepayid;
    /**
     * 随机字符串
     */
    public String noncestr;
    /**
     * 时间戳
     */
    public String timestamp;
    /**
     * 签名
     */
    public String sign;

    public  class PayInfo {
        public int code;
        public String msg;
        public WXPayInfo data;
    }
}
