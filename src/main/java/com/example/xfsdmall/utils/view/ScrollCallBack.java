/*
 * Callback through which a vertical scroll offset is passed to a listener as an int.
 */
package com.example.xfsdmall.utils.view;

public interface ScrollCallBack {
    void getScrollY(int scrollY);
}
