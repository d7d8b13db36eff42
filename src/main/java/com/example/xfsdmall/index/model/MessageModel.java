package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class MessageModel {
    public int noticeId;  // 消息id
    /**
     * noticeType is an int, but type and msgType are Strings, so compare those as text.
     */
    public int noticeType; // 消息类型（1通知 2订单）
    public String noticeContent; // 消息内容
    public String image; // 封面或图片
    public String createBy;
    public String createTime; // 创建时间
    public String type;  // 消息二级类型（1资讯 2医疗咨询 3医护卡斗）
    public String relId; // 关联id（订单id 问答id  医助id 资讯id）
    public String push; // 是否接受微信推送（0否 1是）
    public int systemNum; // 未读通知 消息数量
    public int totalNum; // 未读订单 消息数量
    public int essayQaNum; // 未读问答 消息数量

    public String noticeTitle; // 消息标题
    public String msgType; // 消息三级类型（1网络直播 2订单号	3客服	4跳转名医站卡斗物流信息  5跳转APP资讯 6跳转APP问答 7跳转APP普通链接 8跳转APP医疗咨询）
    /**
     * relId and relationId both hold the linked id, one as a String and one as an int.
     */
    public int relationId; // 关联id（订单id 问答id  医助id 资讯id）
    public String remark;
    public int status;

    public String dataScope;
    public int orderNum;

    public String searchValue;


    public class MessageInfo {
        public int code;
        public String msg;
        public MessageModel data;
    }

    public class MessageListInfo {
        public int code;
        public String msg;
        public LinkedList<MessageModel> data;
    }

    /**
     * data is one MessageAllData holding four MessageModel records, not a list.
     */
    public class MessageAllInfo {
        public int code;
        public String msg;
        public MessageAllData data;
    }
    public class MessageAllData {
        public MessageModel unread;
        public MessageModel systemNotice;
        public MessageModel orderNotice;
        public MessageModel essayQaNotice;
    }

}
