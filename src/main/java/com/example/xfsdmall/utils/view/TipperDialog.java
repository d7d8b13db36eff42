/*
 * Centered confirm dialog with a title, an optional second title line, and OK and cancel buttons.
 * Both buttons dismiss the dialog first and then call their own optional callback. The setters
 * change texts and colors after construction, and each checks that its view exists.
 */
package com.example.xfsdmall.utils.view;

import android.app.ActionBar;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.xfsdmall.R;

public class TipperDialog extends CenterDialogBase {

    private TextView tv_title,tv_titletle,tv_cancle,tv_ok;
    private Context context;

    public TipperDialog(Context context) {
       super(context);
        // The dialog uses full width and dims what is behind it to 0.8.
        init(1, 0.8f, ActionBar.LayoutParams.MATCH_PARENT);
        tv_title = findViewById(R.id.dialog_tip_title);
        tv_titletle = (TextView) findViewById(R.id.dialog_tip_title_title);
        tv_cancle = (TextView) findViewById(R.id.dialog_tip_cancel);
        tv_ok = (TextView) findViewById(R.id.dialog_tip_ok);

        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before the callback runs, so a callback that shows it
                // again still works.
                TipperDialog.this.dismiss();
                if (onOkClick != null) {
                    onOkClick.onOkClick();
                }
            }
        });
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TipperDialog.this.dismiss();

                if (onCancelClick != null) {
                    onCancelClick.onCancelClick();
                }
            }
        });

    }

    public void setTitleText(String str){
        if(tv_title!=null){
            tv_title.setText(str);
        }
    }

    /**
     * This method can only make the second title line visible. No method here hides it again.
     */
    public void setTitleTextVisilbe(){
        if(tv_titletle!=null){
            tv_titletle.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleColor(int color){
        if(tv_title!=null){
            tv_title.setTextColor(color);

        }
    }

    public void setOkText(String str){
        if(tv_ok!=null){
            tv_ok.setText(str);
        }
    }

    public void setCancleText(String str){
        if(tv_cancle!=null){
            tv_cancle.setText(str);
        }
    }

    public interface OnOkClick {
        void onOkClick();
    }

    public interface OnCancelClick {
        void onCancelClick();
    }

    /**
     * Both callbacks stay null until they are set, and the buttons then only dismiss the dialog.
     */
    TipperDialog.OnOkClick onOkClick;

    TipperDialog.OnCancelClick onCancelClick;

    public void setOnOkClickListener(TipperDialog.OnOkClick onOkClick) {
        this.onOkClick = onOkClick;

    }

    public void setOnCancelClickListener(TipperDialog.OnCancelClick onCancelClick) {

        this.onCancelClick = onCancelClick;
    }

    @Override
    protected void onCreate() {
        setContentView(R.layout.view_dialog_tiper);
    }
}
