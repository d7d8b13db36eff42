/*
 * One spec key with its id, its name and its list of SpecificationItemModel values.
 */
package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

//---规格实体类
public class SpecificationListModel {
    public int specKeyId;
    public String specKeyName;
    public LinkedList<SpecificationItemModel> specValues;
}
