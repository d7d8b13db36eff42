/*
 * Response envelope that pairs a status code and message with the CategoryModel sections.
 */
package com.example.xfsdmall.index.model;

public class CategoryInfo {
    public int code;
    public String msg;
    public CategoryModel data;
}
