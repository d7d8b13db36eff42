/*
 * Shows the promotion page in one of two modes: a QR code image with a records button, or a panel
 * where the user types an activation code. `getActiveStatus` asks the server for the current
 * status and picks the mode from the reply code. The activate button sends the typed code, then
 * either opens the QR-code screen or falls back to the entry panel. Both requests share the single
 * `httpWorking` client and `dialog` created in `initDatas`, so no request may start before
 * `initDatas` has run.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.mine.login.model.SpredInfo;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout resource is bound by annotation, and the navigation bar is set to opaque white (each
 * of r, g, b and a is 255) with the dark navigation-bar theme on.
 */
@Layout(R.layout.mine_ac_tuig)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
@DarkNavigationBarTheme(true)
public class MineSpredActivity2 extends BaseActivity {
    private HttpWorking httpWorking;
    /**
     * One progress dialog is shared by both requests; every callback dismisses it, on success or
     * failure, so the spinner never stays up after a reply.
     */
    private ProgressDialog dialog;
    @BindView(R.id.mine_tuig_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_tuig_img_qrcode)
    private ImageView img_qrcode;
    @BindView(R.id.mine_tuig_img_renz)
    private ImageView img_renz;
    @BindView(R.id.mine_tuig_img_key)
    private ImageView img_key;
    @BindView(R.id.mine_tuig_ed_code)
    private EditText ed_code;
    @BindView(R.id.mine_tuig_tv_renz)
    private TextView tv_renz;
    @BindView(R.id.mine_tuig_btn_jihuo)
    private Button btn_jihuo;
    @BindView(R.id.mine_tuig_btn_record)
    private Button btn_record;
    @BindView(R.id.mine_tuigu_code)
    private RelativeLayout rl_code;

    /**
     * Orientation is chosen by two checks. On API 26 with a translucent or floating window it
     * stays unspecified; API 26 with an opaque theme, or any other level such as 28, locks
     * portrait.
     */
    @Override
    public void initViews() {
        // Android 8.0 crashes when a translucent/floating activity requests a fixed orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        //请求网络
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);
    }

    /**
     * The server status picks the mode: code 200 shows the QR image and records button, 401 opens
     * login, and any other code or a null body shows the code-entry panel. An HTTP response that
     * is not successful changes no view.
     */
    private void getActiveStatus(){
        dialog.show();
        httpWorking.activeStatus().enqueue(new Callback<SpredInfo>() {
            @Override
            public void onResponse(Call<SpredInfo> call, Response<SpredInfo> response) {
                dialog.dismiss();
                if(response.isSuccessful()){
                    SpredInfo info = response.body();
                    if(info != null && info.code==200){
                        img_key.setVisibility(View.GONE);
                        img_renz.setVisibility(View.INVISIBLE);
                        img_qrcode.setVisibility(View.VISIBLE);
                        btn_record.setVisibility(View.VISIBLE);
                        rl_code.setVisibility(View.GONE);
                        tv_renz.setText(getResources().getString(R.string.tuigjoin));
                        // With code 200, `data` is read without a null check. `qrCode` is handed
                        // to Glide as the image source, and Glide fills `img_qrcode`
                        // asynchronously.
                        String qrcode = info.data.qrCode;
                        //把二维码放进去
                        Glide.with(me).load(qrcode).into(img_qrcode);
                    }else
                    if(info != null && info.code==401){
                        jump(LoginActivity.class);
                    }else{
                        // This branch is also reached when the body is null, so a missing reply
                        // leaves the user at code entry.
                        img_key.setVisibility(View.VISIBLE);
                        img_renz.setVisibility(View.VISIBLE);
                        img_qrcode.setVisibility(View.GONE);
                        btn_record.setVisibility(View.GONE);
                        rl_code.setVisibility(View.VISIBLE);
                        tv_renz.setText(getResources().getString(R.string.tuigrenz));
                    }
                }
            }

            @Override
            public void onFailure(Call<SpredInfo> call, Throwable t) {
                // A network failure only hides the spinner; the views keep their current mode.
                dialog.dismiss();
            }
        });
    }

    @Override
    public void setEvents() {
        // Finishing waits for the fade animation to end, so the press feedback is seen before the
        // screen closes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(anim);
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

        btn_jihuo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The code is read when the animation ends, not at the moment of the
                        // click. If `isNull` rejects it, a toast is shown and no request is sent.
                        String code = ed_code.getText().toString();
                        if (isNull(code)){
                            toast(getResources().getString(R.string.jihuocode));
                            return;
                        }
                        dialog.show();
                        // Unlike the status reply, this reply carries its code as a string and is
                        // compared with `equals`. A body whose `code` is null would throw here.
                        httpWorking.active(code).enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                dialog.dismiss();
                                if(response.isSuccessful()){
                                    HashMapModel model = response.body();
                                    if(model != null && model.code.equals("200")){
                                        // Success leaves for the QR-code screen rather than
                                        // switching this screen into QR mode itself.
                                        jump(MineYewuyuanQrCodeActivity.class);
                                    }else if(model != null && model.code.equals("401")){
                                        jump(LoginActivity.class);
                                    }else{
                                        // The server's `msg` is toasted only when a body exists.
                                        // The views are then reset to code entry whatever the
                                        // failure reason.
                                        if(model!=null){
                                            toast(model.msg);
                                        }
                                        img_key.setVisibility(View.VISIBLE);
                                        img_renz.setVisibility(View.VISIBLE);
                                        img_qrcode.setVisibility(View.GONE);
                                        btn_record.setVisibility(View.GONE);
                                        rl_code.setVisibility(View.VISIBLE);
                                        tv_renz.setText(getResources().getString(R.string.tuigrenz));
                                    }
                                }

                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {
                                // A transport failure is only logged to standard output; the user
                                // gets no toast.
                                System.out.println(t.getLocalizedMessage()+"================================ttt");
                                dialog.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // This button is made visible only in QR mode, and it opens the records list.
        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MineSpredRecordActivity.class);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // `dialog` is null until `initDatas` runs, hence the check. `super.onBackPressed` runs
        // first, so the dialog is cancelled as the activity finishes.
        if (dialog != null)dialog.cancel();
    }

    /**
     * Reads the theme's internal `Window` styleable array through reflection and calls the hidden
     * static `ActivityInfo.isTranslucentOrFloating`. Any reflective or invocation exception is
     * printed and yields false, which leads to a portrait lock. The `finally` block recycles the
     * `TypedArray` even when the invocation throws.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        TypedArray ta = null;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ta != null) ta.recycle();
        }
        return isTranslucentOrFloating;
    }
}
