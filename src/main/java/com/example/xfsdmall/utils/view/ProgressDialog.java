package com.example.xfsdmall.utils.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import com.example.xfsdmall.R;

/**
 * The loading dialog shown while a request runs: a spinner in the centre of the screen.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.view_dialog_progress);
        setCanceledOnTouchOutside(false);
    }

    /** Sets how much the screen behind the spinner is dimmed, 0 (none) to 1 (black). */
    public void setDiamount(float amount) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = amount;
            window.setAttributes(attributes);
        }
    }
}
