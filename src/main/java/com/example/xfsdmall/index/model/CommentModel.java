/*
 * Holds one comment with its author, content, times, counters and target. The same type serves
 * both as a page and as a reply node: rows lists comments and child lists second-level replies,
 * each of this type. CommentInfo wraps a list of comments, while CommentReplyInfo wraps a single
 * one.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;
import java.util.List;

public class CommentModel {

    public int id;  // 评论回复id 用于回复评论
    public LinkedList<CommentModel> rows;
    public int commentUserId;  // 评论人id
    public String commentUserName;   // 评论人名称
    public String headImg;   // 评论人头像
    public String commentContent; // 最后一条评论内容

    public LinkedList<CommentModel> child; // 二级回复存入回复模型
    public String commentCreateTime;
    public String replyCreateTime;

    public int replyUserId; //回复用户id
    public String replyUserName;   // 被回复人名称
    public String otherComment;
    public int otherRuId;  // 最后一条评论回复人id
    public String otherRuName;   // 最后一条评论回复人名称
    public String otherRuTime;
    public int bizKey;
    public int bizType;
    public int readNum;
    public int commentNum;

    public int parentId;
    /**
     * Private and never read in this class, unlike the public fields around it.
     */
    private Integer isSelf;  // 是否本人创建信息  int  否 0-否 1-是
    public String roleKey; // 角色value  否  string
    public String img; // 评论附件图片逗号隔开  否  string


    public class CommentInfo{
        public int code;
        public String msg;
        public List<CommentModel> data;
    }

    public class CommentReplyInfo{
        public int code;
        public String msg;
        public CommentModel data;
    }
}
