package com.example.xfsdmall.shopping.adapter;

import android.content.Context;

/**
 * Base of the mall sheets: the full-width bottom sheet of utils.view. onCreate() runs in the
 * constructor, so the views it looks up can be used before show().
 */
public abstract class BottomDialogBase extends com.example.xfsdmall.utils.view.BottomDialogBase {

    public BottomDialogBase(Context context) {
        super(context);
    }
}
