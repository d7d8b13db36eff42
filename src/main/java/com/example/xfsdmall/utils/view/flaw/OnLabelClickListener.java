/*
 * Callback with a label's index, its view and its text.
 */
package com.example.xfsdmall.utils.view.flaw;

import android.view.View;

public interface OnLabelClickListener {
    void onClick(int index, View v, String data);
}
