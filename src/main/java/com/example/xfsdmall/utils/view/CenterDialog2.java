/*
 * Centred self-closing message dialog with no icon and a longer display time. onCreate runs on the
 * first show: it binds the views, hides the icon with GONE and sizes the window. show then
 * schedules a dismiss two seconds later.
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

public class CenterDialog2 extends AlertDialog implements View.OnClickListener {

    private Context context;
    private String  text;
    private ImageView img;
    public CenterDialog2(Context context, String text) {
        super(context);
        this.context=context;
        this.text=text;
    }

  

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_center);
        img=findViewById(R.id.view_dialog_icon);
        // GONE takes the icon out of the layout, so only the text sets the dialog's height.
        img.setVisibility(View.GONE);

        //获取对话框所在的窗体
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawable(getContext().getDrawable
                (R.drawable.dialog_black_alpha_05));
        //设置Dialog的宽度和位置

        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // Integer division, e.g. a 1080 px wide screen gives a 360 px wide dialog; dimAmount 0
        // keeps the screen behind undimmed.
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
     * Switching from GONE to INVISIBLE brings the icon's empty space back into the layout; before
     * onCreate, img is null and nothing happens.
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
        // The context must be an Activity or this cast throws; a finishing Activity gets the
        // dialog cancelled rather than shown.
        if(((Activity)context).isFinishing())
        {
            cancel();
            return;
        }
        super.show();
        // The Handler uses the calling thread's Looper; 2000 ms later the dialog closes only if it
        // is still up and the Activity is not finishing.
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
        }, 2000);
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
