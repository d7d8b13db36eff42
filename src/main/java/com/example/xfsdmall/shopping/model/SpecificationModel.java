/*
 * Response holder: a code, a message and the list of SpecificationListModel keys.
 */
package com.example.xfsdmall.shopping.model;

import java.util.LinkedList;

//---规格集合model
public class SpecificationModel {
    public int code;
    public String msg;
    public LinkedList<SpecificationListModel> data;
}
