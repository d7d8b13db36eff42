/*
 * Base for full-width dialogs that slide in from the top, with a fixed height and vertical offset.
 * The constructor stores both values and then calls init, which removes the title, clears the
 * padding, applies size, position, animation and a white background, and finally calls initLayout.
 */
package com.example.xfsdmall.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.xfsdmall.R;

public abstract class TopDialogBase extends Dialog {

    private int height;
    private int posy;

    public TopDialogBase(Context context,int Height,int y) {
        super(context, R.style.MyDialog);
        this.height=Height;
        this.posy=y;
        // init runs from the base constructor, so initLayout runs before the subclass's field
        // initializers and constructor body. Fields set there are still at their defaults inside
        // initLayout.
        init();
    }

    protected void init() {
        Window window = getWindow();
        // requestFeature must come before any content is added, which is why it comes before
        // initLayout.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = height;
        // Because of the top gravity, y is the offset down from the top of the screen.
        lp.y = posy;
        lp.windowAnimations = R.style.TOPInAndOutStyle;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.white);

        initLayout();
    }


    protected abstract void initLayout() ;

}
