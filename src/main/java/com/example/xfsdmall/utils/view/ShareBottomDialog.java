/*
 * Bottom share sheet with two share entries and a cancel button. The layout is set and the views
 * are looked up in the constructor, and cancel dismisses the dialog. The share entries get their
 * text colors and click handlers only from the caller, through the txt setters.
 */
package com.example.xfsdmall.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.xfsdmall.R;

/**
 * 分享的dialog
 */
public class ShareBottomDialog extends ShareBottomDialogBase implements View.OnClickListener{
    private TextView tv_cancel;
    private TextView tv_txt1;
    private TextView tv_txt2;

    public ShareBottomDialog(Context context) {
        super(context);

        // The content view is set here rather than in onCreate, which is empty in this class.
        setContentView(R.layout.share_dialog_bottom);
        tv_cancel = findViewById(R.id.mine_dialog_cancel);
        tv_txt1 = findViewById(R.id.share_wx);
        tv_txt2 = findViewById(R.id.share_wx_circle);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShareBottomDialog.this.dismiss();
            }
        });
    }

    public void txt1Color(int color){
        tv_txt1.setTextColor(color);
    }

    public void txt2Color(int color){
        tv_txt2.setTextColor(color);
    }

    /**
     * The share entries have no default handler, so the caller must attach one or the entry does
     * nothing; the handler is also responsible for dismissing the dialog if that is wanted.
     */
    public void txt1ClickListen(View.OnClickListener listener){
        tv_txt1.setOnClickListener(listener);
    }

    public void txt2ClickListen(View.OnClickListener listener){
        tv_txt2.setOnClickListener(listener);
    }

    /**
     * Dismisses the dialog for any view that has this object registered as its click listener.
     */
    @Override
    public void onClick(View view) {
        this.dismiss();

    }

    @Override
    protected void onCreate() {

    }
}
