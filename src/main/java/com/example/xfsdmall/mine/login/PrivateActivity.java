/*
 * Shows a privacy consent dialog with two states switched by the button labels: the agreement text
 * with tappable links, and a refusal notice. Agreeing stores the consent flag in preferences and
 * finishes without setting a result. Refusing twice finishes with result code 222 and an empty
 * intent, so the caller can tell the two exits apart. Because the labels themselves act as the
 * state, changing their text changes how the buttons toggle.
 */
package com.example.xfsdmall.mine.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.example.xfsdmall.R;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.utils.MYPreferenceManager;

public class PrivateActivity extends AppCompatActivity {
    private TextView tv_title,tv_content0,tv_content1,tv_disagree,tv_agree;
    private MYPreferenceManager manager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private);
        manager = new MYPreferenceManager(this);
        initFindById();
        Display disPlay = getWindowManager().getDefaultDisplay();
        Window window = getWindow();
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = disPlay.getWidth();
        getWindow().setGravity(Gravity.CENTER);
        tv_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the first refusal this swaps the text, relabels both buttons and shows the
                // refusal content; once relabelled, the next tap takes the else branch and returns
                // 222.
                if(tv_disagree.getText().equals("不同意")){
                    tv_title.setText("您需要同意本隐私权政策才能继续使用云帆健康");
                    tv_disagree.setText("仍不同意");
                    tv_agree.setText("查看协议");
                    tv_content0.setVisibility(View.GONE);
                    tv_content1.setVisibility(View.VISIBLE);
                }else{
                    Intent intent = new Intent();
                    setResult(222,intent);
                    finish();
                }
            }
        });
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the refusal view this label restores the agreement view and its buttons; in
                // the agreement view the tap records consent instead.
                if(tv_agree.getText().equals("查看协议")){
                    tv_title.setText("云帆健康用户协议隐私政策");
                    tv_disagree.setText("不同意");
                    tv_agree.setText("同意");
                    tv_content0.setVisibility(View.VISIBLE);
                    tv_content1.setVisibility(View.GONE);
                }else{
                    manager.setAgreePrivate(true);
                    finish();
                }
            }
        });
        initColorWord();

    }

    private void initColorWord() {
        SpannableString spannableString = new SpannableString(
                "感谢您选择云帆健康APP！\n\n我们非常重视您的个人信息和隐私保护,为了更好地保障您的个人权益，" +
                        "在您使用我们的产品前，请务必审慎阅读《云帆健康用户协议》与《隐私政策》内的所有条款，" +
                        "尤其是:\n\n1.我们对您的个人信息的收集/保存/使用/对外提供/保护等规则条款，以及您的用户权利等条款;\n\n" +
                        "2.约定我们的限制责任、免责条款。\n\n" +
                        "您点击“同意”的行为即表示您已阅读完毕并同意以上协议的全部内容。");
        // The span bounds are character offsets into the text above, so editing the text before
        // them shifts what they cover. The first span opens link type 1 and the second opens type
        // 2.
        spannableString.setSpan(new MyClickText(this, 1), 65, 75, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new MyClickText(this, 2), 76, 82, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content0.setText(spannableString);
        // LinkMovementMethod is needed for the ClickableSpans to receive taps; without it the
        // colored text would not open anything.
        tv_content0.setMovementMethod(LinkMovementMethod.getInstance());
//        设置点击时的高亮颜色
        tv_content0.setHighlightColor(Color.parseColor("#0EB98D"));
    }

    /***
     * 设置点击事件
     */
    private class MyClickText extends ClickableSpan {
        /**
         * Stored, but onClick starts activities from the enclosing activity instead.
         */
        private Context context;
        /**
         * Selects the page: 1 or 2 open a page, and any other value makes a tap do nothing.
         */
        private int type ;

        public MyClickText(PrivateActivity privateActivity, int type) {
            this.context=privateActivity;
            this.type=type;
        }

        /**
         * After super applies the default link style, this overrides it with a green
         * fill-and-stroke and no underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(Color.parseColor("#17D1A1"));
            ds.setStyle(Paint.Style.FILL_AND_STROKE);
            ds.setUnderlineText(false);
        }
        @Override
        public void onClick(@NonNull View view) {
            // Both cases pass type=1 to WebViewActivity and differ only in the page address and
            // title.
            if(type==1){
                Intent intent = new Intent(PrivateActivity.this, WebViewActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("url","https://service.yunfan.example/web/static/agree/yf-yh-yhxy.html");
                intent.putExtra("title","用户注册协议");
                startActivity(intent);
            }
            if(type ==2){
                Intent intent = new Intent(PrivateActivity.this, WebViewActivity.class);
                intent.putExtra("type",1);
                intent.putExtra("url","https://service.yunfan.example/web/static/agree/yf-yh-ysxy.html");
                intent.putExtra("title","隐私权政策");
                startActivity(intent);
            }
        }
    }

    private void initFindById() {
        tv_title = findViewById(R.id.tv_private_tile);
        tv_content0 = findViewById(R.id.private_content0);
        tv_content1 = findViewById(R.id.private_content1);
        tv_disagree = findViewById(R.id.private_disagree);
        tv_agree = findViewById(R.id.private_agree);
    }
    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: with density 2.75, 10 dp gives 27.5 + 0.5 = 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5F);
    }
    // 返回键按下时不处理，其余按键交给 onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super keeps this back press from reaching the default
        // key handling, so the dialog is left through its two buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
