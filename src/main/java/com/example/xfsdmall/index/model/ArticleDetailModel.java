/*
 * Describes one article's detail view: the author's name and hospital, counters for reads,
 * comments, shares, collects and likes, the body text, and lists of linked goods and
 * recommendations. Three nested envelopes share a code and msg pair and differ only in their
 * payload. ArticleDetailInfo carries one article or paged rows, ArticleDetailNewsInfo carries a
 * list of index items, and ArticleDetailArticleInfo carries a list of articles.
 */
package com.example.xfsdmall.index.model;

import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.util.LinkedList;

public class ArticleDetailModel {
    public int id;
    public String img;
    public String name;
    public String headImg;
    public String realName;
    public String hospital;
    public String dept;
    public String tagName; //标签

    public int readNum; //阅读量
    public int commentNum;
    public Integer isSelf;  // 是否为当前用户发布（0-否 1-是）
    public int shareNum;   // 分享次数
    public int collectNum; // 收藏量
    /**
     * Boxed, so its default is null rather than 0; check for null before unboxing.
     */
    public Integer collectStatus; // 收藏状态 0 未收藏 1 已收藏，未收藏时后台接口不会返回该字段
    public int thumbUpNum; //点赞量
    public int thumbUpStatus; // 0 取消点赞 1 点赞，该值默认为0
    public String details; // 详细信息
    public String updateTime;
    public LinkedList<ShopGoodDetailModel> goodsList; // 关联商品
    public LinkedList<IndexDetailModel> recommendList; // 热门推荐列表
    public LinkedList<IndexDetailModel> hotList; // 热门科斗列表

    public Integer userId; // 资讯发布人id
    public Integer doctorId; // 医生id（-1为空，未开通医助（医生）不显示末尾icon）
    public int essayTagId;  //标签id
    public int bizKey; //服务id

    /**
     * Holds a single article in data, or a total with a list of articles in rows.
     */
    public class ArticleDetailInfo{
        public int code;
        public String msg;
        public ArticleDetailModel data;
        public int total;
        public LinkedList<ArticleDetailModel> rows;

    }
    public class ArticleDetailNewsInfo{
        public int code;
        public String msg;
        public LinkedList<IndexDetailModel> data;

    }

    public class ArticleDetailArticleInfo{
        public int code;
        public String msg;
        public LinkedList<ArticleDetailModel> data;

    }

}
