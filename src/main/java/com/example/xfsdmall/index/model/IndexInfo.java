/*
 * Response envelope that holds a status code, a message and the IndexModel payload.
 */
package com.example.xfsdmall.index.model;

public class IndexInfo {

    public int code;
    public String msg;

    public IndexModel data;

}
