/*
 * Groups the category page's sections. Four of them use IndexDetailInfo, while lectureHall uses
 * CategoryDetailInfo, whose children nest one level deeper.
 */
package com.example.xfsdmall.index.model;

public class CategoryModel {
    public IndexDetailModel.IndexDetailInfo recommend;  // 推荐
    public CategoryDetailModel.CategoryDetailInfo lectureHall;  // 百科科普
    public IndexDetailModel.IndexDetailInfo appSpecial;  // ApP特惠
    public IndexDetailModel.IndexDetailInfo specialExpert;  // 专家
    public IndexDetailModel.IndexDetailInfo hotQA;  // APP热门问答
}
