/*
 * Holds an area code, its parent area's code and its name; DoctoAreaInfo wraps a list of areas.
 */
package com.example.xfsdmall.index.model;

import java.util.List;

public class DoctoAreaModel {

    public int areaCode;
    public int parentCode;
    public String areaName;

    public class DoctoAreaInfo{
        public int code;
        public String msg;
        public List<DoctoAreaModel> data;

    }
}
