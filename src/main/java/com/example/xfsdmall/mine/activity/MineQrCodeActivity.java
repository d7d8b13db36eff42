/*
 * Shows a QR code image that the server supplies. initDatas creates the HttpWorking client and the
 * ProgressDialog and then calls getActiveStatus right away. That method reads a string map from
 * the server: when "code" is "200", Glide loads the "data" URL into the centre image; any other
 * code toasts "msg". The back icon plays a fade animation and finishes the screen when the
 * animation ends. The orientation setup in initViews depends on isTranslucentOrFloating.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.mine_ac_qrcode)
@NavigationBarBackgroundColor(a = 1, r = 32, g = 214, b = 168)
@DarkNavigationBarTheme(true)
public class MineQrCodeActivity extends BaseActivity {

    @BindView(R.id.mine_qrcode_img_back)
    private ImageView img_back;

    @BindView(R.id.mine_qrcode_img)
    private ImageView img_renz;

    /**
     * Created in initDatas, so it stays null until then; getActiveStatus must run after that
     * assignment.
     */
    private HttpWorking httpWorking;

    /**
     * Also null before initDatas, which is why onBackPressed checks it before cancelling.
     */
    private ProgressDialog dialog;

    @Override
    public void initViews() {
        // On API 26 the platform rejects a fixed orientation request from a translucent or
        // floating activity, so that case leaves the orientation unspecified.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // 安卓8.0需要先暂时取消锁定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            // All other cases, including a false result when the reflection fails, lock the screen
            // to portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }

    }

    @Override
    public void initDatas(JumpParameter jp) {

        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);

        getActiveStatus();
    }

    /**
     * The dialog is shown before the call is queued and dismissed first in both callbacks, so it
     * closes on a reply, on an HTTP error and on a network failure.
     */
    private void getActiveStatus(){
        dialog.show();
        httpWorking.getQrCodeUrl().enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                dialog.dismiss();

                // A non-2xx status only dismisses the dialog; the image stays empty and no message
                // appears.
                if(response.isSuccessful()){
                    HashMap<String,String> model = response.body();
                    // The code is compared as text. For example, {"code":"200","data":url} loads
                    // that url into img_renz, while {"code":"500","msg":m} toasts m.
                    if(model.get("code").equals("200")){
                        String url = model.get("data");
                        Glide.with(me).load(url).into(img_renz);
                    }else{
                        toast(model.get("msg"));
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                // A failed request only closes the dialog and shows the user nothing.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setEvents() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 加载动画
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                // 使用ImageView显示动画
                v.startAnimation(anim);
                // finish is deferred to onAnimationEnd so the fade plays out before the screen
                // closes.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }

    /**
     * Reads the platform's internal Window styleable array by reflection, obtains it as a
     * TypedArray for this theme and passes it to the hidden static
     * ActivityInfo.isTranslucentOrFloating.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays false if any reflective step throws, because the catch only prints the stack
        // trace.
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // The dialog is cancelled after the default back handling, so a pending request's spinner
        // does not outlive the screen.
        super.onBackPressed();
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
