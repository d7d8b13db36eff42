/*
 * Holds one category entry that mixes article, doctor, user and link fields with sort, dataType
 * and action fields. CategoryDetailInfo groups these entries into a section with a title and an
 * icon. Its children are IndexDetailInfo groups rather than CategoryDetailModel items, so each
 * child adds one more level of nesting.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class CategoryDetailModel {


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

    public int thumbUpNum;

    public String nickName;

    public String mobile;

    public String sign;

    public String url;

    public String createTime;

    public String replyNum;

    public String linkType;

    public String linkAddress;

    public String avatar;

    public String dept;

    public String specialArea;

    public String fileUrl;

    /**
     * Private and without an accessor here, so only this class can read it.
     */
    private Integer isSelf;

    public String sketch;
    public int sort;
    public String dataType;
    public String title;
    public String content;
    public int actionId;
    public String actionVal;

    public String icon;


    public class CategoryDetailInfo{
        public String icon;
        public String name;
        public String title;
        public String type;

        public String actionVal;
        public String actionId;
        public LinkedList<IndexDetailModel.IndexDetailInfo> children;
    }

}
