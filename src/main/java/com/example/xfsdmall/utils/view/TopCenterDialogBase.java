/*
 * Base for full-height dialogs pinned to the top of the screen. init sets a transparent window
 * background, calls the subclass's onCreate to set the content, and then applies width, height,
 * gravity, opacity and dim amount.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.xfsdmall.R;

public abstract class TopCenterDialogBase extends Dialog {

    public TopCenterDialogBase(Context context) {
        super(context);

    }

    protected void init(float alpha, float darken,int width) {

        Window window = getWindow();
        window.setBackgroundDrawableResource(R.drawable.edit_transparent);
        // onCreate runs inside init, so subclasses must call init in their constructor before
        // looking up any views.
        onCreate();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = width;
        lp.height = ActionBar.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        // alpha is the window opacity and darken is the dim behind it; both are expected to be in
        // the range 0 to 1.
        lp.alpha = alpha;
        lp.dimAmount = darken;

        window.setAttributes(lp);

    }

    protected abstract void onCreate();
}
