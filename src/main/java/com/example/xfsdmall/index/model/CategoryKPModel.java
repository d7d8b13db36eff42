/*
 * Holds one category row: its id, name, parent and ordering fields, plus audit fields.
 * CategoryKPInfo wraps a list of these rows in a code and msg envelope.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class CategoryKPModel {

    public int categoryId;
    public String categoryName;
    public String bizKey;

    public String createBy;
    public String createTime;
    public String dataScope;
    public String orderNum;
    public String parentId;
    public String remark;
    public String searchValue;
    public String updateBy;
    public String updateTime;

    public class CategoryKPInfo{
        public int code;
        public String msg;
        public LinkedList<CategoryKPModel> data;
    }


}
