package com.example.xfsdmall.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.example.xfsdmall.R;

/**
 * Base of the sheets that slide up from the bottom of the screen, full width. Subclasses set their
 * content in their constructor.
 */
public abstract class BottomDialogBase extends Dialog {

    public BottomDialogBase(Context context) {
        super(context, R.style.dialog);
        atBottom(getWindow());
        onCreate();
    }

    /** Lays the dialog's window full width at the bottom of the screen (also the comment box's). */
    public static void atBottom(Window window) {
        if (window == null) return;
        // Installing the decor first keeps the floating theme from resetting the size when the
        // content is set.
        window.getDecorView();
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.BOTTOM;
        window.setAttributes(attributes);
    }

    /**
     * 类似于Activity的onCreate(Bundle savedInstancedState)
     */
    protected abstract void onCreate();
}
