/*
 * Short message dialog with an icon, centred on screen, that closes itself. Its views are looked
 * up only in onCreate, which runs on the first show, so setImg and setImgVisibly do nothing before
 * that. show then posts a dismiss half a second later.
 */
package com.example.xfsdmall.utils.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;

public class CenterDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept alongside getContext() because show casts it to Activity, so the dialog must be built
     * with an Activity.
     */
    private Context context;
    private String  text;
    private ImageView img;
    public CenterDialog(Context context, String text) {
        super(context);
        this.context=context;
        this.text=text;
    }

  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_center);
        img=findViewById(R.id.view_dialog_icon);

        //获取对话框所在的窗体
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(getContext().getDrawable
                (R.drawable.dialog_black_alpha_05));
        //设置Dialog的宽度和位置

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // One third of the screen width with integer division, e.g. 1080 px gives 360 px. dimAmount
        // 0 leaves the screen behind undimmed.
        params.width =d.widthPixels/3;
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity=Gravity.CENTER;
        params.dimAmount=0f;
        dialogWindow.setAttributes(params);

        TextView t=findViewById(R.id.view_dialog_center_text);
        t.setText(text);
    }

    public void setImg(int res)
    {
        if(img!=null)
        {
            img.setImageResource(res);
        }
    }
    /**
     * Uses INVISIBLE rather than GONE, so the icon's space stays in the layout.
     */
    public void setImgVisibly()
    {
        if(img!=null)
        {
            img.setVisibility(View.INVISIBLE);
        }
    }



    @Override
    public void show() {
        // For an Activity that is already finishing, the dialog is cancelled instead of shown.
        if(((Activity)context).isFinishing())
        {
            cancel();
            return;
        }
        super.show();
        // new Handler() binds to the calling thread's Looper, so show must run on a thread that
        // has one, normally the main thread. After 500 ms the dialog is dismissed only if it is
        // still showing and the Activity is not finishing.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                //延时自动关闭
                if(isShowing()) {
                    if( (Activity)context!=null)
                    {
                        if (!((Activity) context).isFinishing()) {
                            dismiss();
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
