/*
 * Bottom dialog with two caller-labelled text rows and a cancel row; the constructor inflates the
 * layout and binds all three views at once, so the colour and click setters can be called right
 * after construction.
 */
package com.example.xfsdmall.utils.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.xfsdmall.R;

public class BottomDialog extends BottomDialogBase implements View.OnClickListener
{
    private TextView tv_cancel;
    private TextView tv_txt1;
    private TextView tv_txt2;
    public BottomDialog(Context context,String txt1,String txt2) {
        super(context);
        setContentView(R.layout.mine_dialog_bottom);

        tv_cancel= findViewById(R.id.mine_dialog_cancel);
        tv_txt1=findViewById(R.id.mine_dialog_tv1);
        tv_txt2=findViewById(R.id.mine_dialog_tv2);
        tv_txt1.setText(txt1);
        tv_txt2.setText(txt2);
        // Only cancel gets a default handler; the two text rows do nothing on tap until
        // txt1ClickListen or txt2ClickListen is given a listener.
        tv_cancel.setOnClickListener(new  View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    public void txt1Color(int color)
    {
        tv_txt1.setTextColor(color);
    }
    public void txt2Color(int color)
    {
        tv_txt2.setTextColor(color);
    }

    public void txt1ClickListen(View.OnClickListener listener)
    {
        tv_txt1.setOnClickListener(listener);
    }
    public void txt2ClickListen(View.OnClickListener listener)
    {
        tv_txt2.setOnClickListener(listener);
    }




    @Override
    protected void onCreate() {}

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
