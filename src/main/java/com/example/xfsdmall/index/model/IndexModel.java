/*
 * Holds the home page's sections as IndexDetailInfo groups, each with its own title, icon, actions
 * and children. Separate flat lists carry doctors, goods and other items. The class also declares
 * its own code and msg, besides the copies in IndexInfo that wraps it.
 */
package com.example.xfsdmall.index.model;

import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.util.LinkedList;

public class IndexModel {
    public int code;
    public String msg;

    /**
     * Both parts of the comment name what this one section holds.
     */
    public IndexDetailModel.IndexDetailInfo diseases;  // 优惠券 病种秒约
    public IndexDetailModel.IndexDetailInfo doctor;
    public IndexDetailModel.IndexDetailInfo service;
    public IndexDetailModel.IndexDetailInfo consultation; // 远程会诊
    public IndexDetailModel.IndexDetailInfo diagnosis; // 客服诊断
    public IndexDetailModel.IndexDetailInfo specialty; // 数字三甲
    public IndexDetailModel.IndexDetailInfo diseaseProgram; // 院内诊疗方案
    public IndexDetailModel.IndexDetailInfo iectureHall; // 卡斗讲堂

    public IndexDetailModel.IndexDetailInfo hotQA; // 热门问答
    public IndexDetailModel.IndexDetailInfo limitedSeckill; // 限时秒杀

    public LinkedList<IndexDetailModel> doctorList;
    public LinkedList<ShopGoodDetailModel> goodsList; // 商品列表

    public LinkedList<ShopGoodDetailModel> goods;
    public LinkedList<IndexDetailModel> rows;
    public LinkedList<IndexDetailModel> tzList;
    public LinkedList<IndexDetailModel> jtList;  // 干货秒约


    /**
     * A bare list of items, kept apart from rows, tzList and jtList.
     */
    public  LinkedList<IndexDetailModel> data;
}
