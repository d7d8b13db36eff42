/*
 * One spec value: an int id, a name and an int select field.
 */
package com.example.xfsdmall.shopping.model;

//---规格具体实体类
public class SpecificationItemModel {
    public int specValueId,select;
    public String specValueName;
}
