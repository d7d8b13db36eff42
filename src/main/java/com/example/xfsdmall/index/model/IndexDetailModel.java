/*
 * Holds one home-page item whose fields cover doctors, articles, goods, links and actions at once,
 * so each list fills only the fields that apply to its kind. IndexDetailInfo is the section
 * wrapper used across the index and category models: a group with a title, an icon and action
 * fields, holding a children list of these items.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class IndexDetailModel {

    public int id;

    public String name;

    public String sex;

    public String tagName;

    public String img;

    public String headImg;

    public String realName;

    public String hospitalName;

    public String professionalTitle;

    public int readNum;

    public String brandName;

    public String categoryName;

    public int number;

    public float price;

    public float postFee;

    public int normsId;

    public String norms;

    public int productId;

    public String summary;

    public int buyNum;

    public boolean isSelect;

    public String picThumbUrl;

    public String sign;

    public String sketch;

    public String url;

    public String beGoodAt;

    /**
     * bizKey is a String here but an int in ArticleDetailModel and CommentModel.
     */
    public String bizKey;

    public int thumbUpNum;

    public String nickName;

    public String mobile;

    public  int linkType;

    public String linkAddress;

    public String dept;

    public int doctorId;

    public String createTime;

    public int commentNum;

    public int userId;

    public String sckillSkuNum;

    public String specialArea;

    public String fileUrl;
    public int sort;
    public String dataType;
    public String title;
    public String content;
    public int actionId;
    public String actionVal;

    public String icon;
    /**
     * Private and without an accessor, so nothing outside this class reads it.
     */
    private Integer isSelf;  //是否为当前用户发布（0-否 1-是）

    public String avatar;
    public int attentionStatus;


    public class IndexDetailInfo {
        public String icon;
        public String name;
        public String title;
        public String type;

        public String actionVal;
        public String actionId;
        public LinkedList<IndexDetailModel> children;
    }
}
