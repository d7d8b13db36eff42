/*
 * Wraps an ArticleDetailInfo envelope, so article fields sit two levels below code and msg.
 */
package com.example.xfsdmall.index.model;

public class ArticleInfo {
    public int code;
    public String msg;
    public ArticleDetailModel.ArticleDetailInfo data;
}
