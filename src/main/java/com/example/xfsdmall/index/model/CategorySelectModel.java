/*
 * Forms a category tree in which each node keeps its parent id and a children list of the same
 * type. CategorySelecInfo wraps the list of roots.
 */
package com.example.xfsdmall.index.model;

import java.util.LinkedList;

public class CategorySelectModel {
    public int categoryId;
    public String categoryName;
    public int parentId;
    public LinkedList<CategorySelectModel> children;


    public class CategorySelecInfo {
        public int code;
        public String msg;
        public LinkedList<CategorySelectModel> data;
    }
}
