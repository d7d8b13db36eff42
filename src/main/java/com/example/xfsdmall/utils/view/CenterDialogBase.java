/*
 * Abstract base for centred dialogs. Subclasses supply the content view in onCreate(), and init
 * calls it after making the window background transparent and before applying the window width,
 * centre gravity, alpha and dim.
 */
package com.example.xfsdmall.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.xfsdmall.R;

/**
 * 基础dialog
 */
public abstract class  CenterDialogBase  extends Dialog {
    public CenterDialogBase(Context context) {
        super(context);
    }
    /**
     * size is the window width in pixels or a LayoutParams constant such as MATCH_PARENT; the
     * height always wraps its content.
     */
    protected void init(float alpha, float dimAmount,int size) {
        Window window=getWindow();
        window.setBackgroundDrawableResource(R.drawable.edit_transparent);//对话框背景透明
        onCreate();

        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = size;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity= Gravity.CENTER;
        attributes.alpha=alpha;//透明度
        attributes.dimAmount = dimAmount;
        window.setAttributes(attributes);
    }
    /**
     * 类似于Activity的onCreate(Bundle savedInstancedState)
     */
    protected  abstract void onCreate();

}
