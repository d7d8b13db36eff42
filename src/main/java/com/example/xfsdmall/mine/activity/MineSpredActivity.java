/*
 * Drives a screen with two states. The activation state shows a key icon, a code input and a
 * status image. The activated state shows a QR code and a record button. On open, getActiveStatus
 * asks the server for the state: code 200 switches to the activated views and loads data.qrCode,
 * 401 opens LoginActivity, and anything else shows the activation views. The activate button sends
 * the typed code and handles the reply with the same three outcomes, using string codes from
 * HashMapModel. The record button opens MineSpredRecordActivity.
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

@Layout(R.layout.mine_ac_tuig)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
public class MineSpredActivity extends BaseActivity {

    @BindView(R.id.mine_tuig_img_renz)
    private ImageView img_renz;

    @BindView(R.id.mine_tuig_img_key)
    private ImageView img_key;

    @BindView(R.id.mine_tuig_img_qrcode)
    private ImageView img_qrcode;

    @BindView(R.id.mine_tuig_btn_jihuo)
    private Button btn_jihuo;

    @BindView(R.id.mine_tuig_btn_record)
    private Button btn_record;

    @BindView(R.id.mine_tuig_ed_code)
    private EditText ed_code;

    @BindView(R.id.mine_tuig_img_back)
    private ImageView img_back;

    /**
     * Container for the code input; it is GONE whenever the activated views are showing.
     */
    @BindView(R.id.mine_tuigu_code)
    private RelativeLayout rl_code;

    /**
     * Its text switches between R.string.tuigjoin when activated and R.string.tuigrenz otherwise.
     */
    @BindView(R.id.mine_tuig_tv_renz)
    private TextView tv_renz;

    /**
     * Created in initDatas; getActiveStatus and the activate handler both need it to be set first.
     */
    private HttpWorking httpWorking;

    private ProgressDialog dialog;

    @Override
    public void initViews() {

        // On API 26 the platform rejects a fixed orientation request from a translucent or
        // floating activity, so that case leaves the orientation unspecified.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            // 安卓8.0需要先暂时取消锁定屏幕方向
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//竖屏
        }

    }

    @Override
    public void initDatas(JumpParameter jp) {

        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);

        // The status is fetched as soon as the collaborators exist, so the layout reflects the
        // server's state rather than the XML defaults.
        getActiveStatus();
    }

    private void getActiveStatus(){
        dialog.show();
        httpWorking.activeStatus().enqueue(new Callback<SpredInfo>() {
            @Override
            public void onResponse(Call<SpredInfo> call, Response<SpredInfo> response) {
                dialog.dismiss();

                // A non-2xx status leaves every view as the layout declared it; only the dialog is
                // dismissed.
                if(response.isSuccessful()){
                    SpredInfo model = response.body();
                    // SpredInfo carries an int code, unlike the string code used by the activate
                    // reply. img_renz becomes INVISIBLE and keeps its space, while the key icon
                    // and input container become GONE.
                    if(model!=null&&model.code==200){
                        img_key.setVisibility(View.GONE);
                        img_renz.setVisibility(View.INVISIBLE);
                        img_qrcode.setVisibility(View.VISIBLE);
                        btn_record.setVisibility(View.VISIBLE);
                        rl_code.setVisibility(View.GONE);
                        tv_renz.setText(getResources().getString(R.string.tuigjoin));
                        String url = model.data.qrCode;
                        Glide.with(me).load(url).into(img_qrcode);
                    }else if(model!=null&&model.code==401){
                        jump(LoginActivity.class);
                    }else{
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
                // Failure only closes the dialog, so the screen keeps whatever state it last
                // showed.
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
            public void onClick(final View v) {
                // 加载动画
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        // The code is read when the animation ends, so text typed during the fade
                        // is included.
                        String code = ed_code.getText().toString();
                        // An empty code toasts R.string.jihuocode and sends no request.
                        if(isNull(code)){
                            toast(getResources().getString(R.string.jihuocode));
                            return;
                        }

                        dialog.show();
                        // On "200" the reply's data map carries the new QR URL. The same view
                        // switch as in getActiveStatus runs, so a successful activation needs no
                        // second status call.
                        httpWorking.active(code).enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                dialog.dismiss();

                                if(response.isSuccessful()){
                                    HashMapModel model = response.body();
                                    // Here the code is a string. qrCode is read from the data map.
                                    if(model!=null&&model.code.equals("200")){
                                        img_key.setVisibility(View.GONE);
                                        img_renz.setVisibility(View.INVISIBLE);
                                        img_qrcode.setVisibility(View.VISIBLE);
                                        btn_record.setVisibility(View.VISIBLE);
                                        rl_code.setVisibility(View.GONE);
                                        tv_renz.setText(getResources().getString(R.string.tuigjoin));
                                        // Reads through response.body() again, which is the same
                                        // object as model here.
                                        String url = response.body().data.get("qrCode");
                                        Glide.with(me).load(url).into(img_qrcode);
                                    }else if(model!=null&&model.code.equals("401")){
                                        jump(LoginActivity.class);
                                    }else{
                                        // The server's msg is toasted only when a body exists. The
                                        // activation views are shown in either case.
                                        if (model!=null){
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
                                // Failure prints the error to standard output and closes the
                                // dialog; the views are not changed.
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

        btn_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // No animation runs here. The button is visible only in the activated state.
                jump(MineSpredRecordActivity.class);
            }
        });

    }

    /**
     * Performs the same reflective check as the other screens, but recycles the TypedArray in
     * finally, so it is released even if the lookup or invoke throws after it was obtained.
     * Returns false on any exception.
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
            if (ta != null) {
                ta.recycle();
            }
        }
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
