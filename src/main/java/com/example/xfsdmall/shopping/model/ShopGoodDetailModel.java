/*
 * A wide record of string, numeric and list fields that the adapter and grid cells in this package
 * read and change. Its nested holders give response shapes. ShopGoodDetailInfo carries children
 * plus a single data record. APPShopGoodsInfo wraps an APPShopModel that groups slide, goods and
 * section lists. The two search holders wrap plain lists of ShopGoodDetailModel or GoodsListModel.
 */
package com.example.xfsdmall.shopping.model;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ShopGoodDetailModel {
    public String actionId,actionVal,alias,brandName,categoryName,commentImgs,commentTime,commentTxt,dataType,details,
            ensure,goodsDescribe,headImg, icon,img,name,nickName,norms,specArea,sckillSkuNum;
    public String picThumbUrl, picUrl,preSellDate,readNum,sign,sort,tag,tagName,title, url,yhPrice, soldNum;
    public String normsId;//规格id
    public int isCollect,commentNum;
    /**
     * buyNum is changed in place by the order adapter's plus and minus buttons.
     */
    public int buyNum,goodsId,postFee, productId, quantity, linkType,id,itemType;
    public float price;
    public long statusTime;
    /**
     * Self-typed field, so one record can nest another of the same shape.
     */
    public ShopGoodDetailModel comments;
    /**
     * Starts as an empty list, so it is non-null unless something assigns null to it.
     */
    public List<String> imglist = new ArrayList<>();
    public String linkAddress;

    public class ShopGoodDetailInfo{
        public int code;
        public String msg,dataType,icon,title,sign,actionVal,actionId,type,name;
        public LinkedList<ShopGoodDetailModel> children;
        public ShopGoodDetailModel data;
    }
    public class APPShopKeshiInfo{
        public int parentId,sort,id;
        public String createBy,updateBy,dataScope,name,createTime,updateTime,level,sectionId,goodsIds,fpType,searchValue,remark;
        public LinkedList<APPShopKeshiModel> children;
    }
    public class APPShopGoodsInfo{
        public int code;
        public String msg;
        public APPShopModel data;
    }
    public class APPShopModel{
        public LinkedList<ShopGoodDetailModel> slideList;//轮播
        public LinkedList<GoodsListModel> goodsList;//商品
        public LinkedList<APPShopKeshiInfo> sectionList;//科室分类
    }
    public class APPShopKeshiModel{
        public String createBy,createTime,name,updateBy,updateTime,sectionId,goodsIds,fpType,searchValue,remark,level,dataScope;
        public int parentId,sort,id;

        /**
         * As a non-static inner class, this needs an enclosing ShopGoodDetailModel instance to
         * construct, as in outer.new APPShopKeshiModel(name, level, id).
         */
        public APPShopKeshiModel(String name, String level, int id) {
            this.name = name;
            this.level = level;
            this.id = id;
        }
    }

    public class ShopGoodDetailInfoSearch{
        public int code;
        public String msg;
        public LinkedList<ShopGoodDetailModel> data;
    }
    public class ShopGoodDetailInfoSearch2{
        public int code;
        public String msg;
        public LinkedList<GoodsListModel> data;
    }
}
