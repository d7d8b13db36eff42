/*
 * Binds a phone number to an account reached through a third-party login. The caller passes a uid
 * and type, the user requests an SMS code and enters it, and the phone, code, uid, type and app
 * version are sent to the server together. initDatas must run before setEvents, since the
 * listeners use the helpers and values it sets up. On a 200 reply the user record, login flag,
 * doctor flag and token are stored in preferences, local "login" and "msg" broadcasts go out, and
 * the screen closes with a result. A 60-second countdown on the code link limits repeat requests
 * and is cancelled in onDestroy.
 */
package com.example.xfsdmall.mine.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.mine.login.model.UserModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.umeng.socialize.UMShareAPI;

import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 第三方登录后绑定手机号
 */
@Layout(R.layout.login_ac_phone_thirdlogin)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class LoginByPhoneThirdLoginActivity extends BaseActivity {

    @BindView(R.id.login_phone_ed_phone)
    private EditText ed_phone;

    @BindView(R.id.login_phone_tv_back)
    private TextView tv_back;

    @BindView(R.id.login_phone_tv_getcode)
    private TextView tv_getcode;

    @BindView(R.id.login_phone_ed_code)
    private EditText ed_code;

    /**
     * Preferences wrapper, written only after a binding reply with code 200.
     */
    private MYPreferenceManager myPreferenceManager;

    @BindView(R.id.login_phone_btn_phone)
    private Button btn_login;

    private HttpWorking httpWorking;

    /**
     * Shown while the binding request runs; dismissed in both callbacks and cancelled when back is
     * pressed.
     */
    private ProgressDialog progressDialog;

    /**
     * Notifies other screens in the same process once the login data has been stored.
     */
    private LocalBroadcastManager localBroadcastManager = null;

    /**
     * A new timer is created on each code request; it stays null until the first request, which is
     * why onDestroy checks it.
     */
    private CountDownTimer waitTime;

    /**
     * The third-party account id and, below, the login type come from the caller's JumpParameter
     * and are sent unchanged with the binding request.
     */
    private String uid="";

    private String type="";

    @Override
    public void initViews() {
        // Android 8.0 throws when a translucent or floating activity asks for a fixed orientation,
        // so on that release such a window leaves the orientation unspecified; every other case
        // locks to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // The listeners registered in setEvents use these helpers and the uid and type read below.
        myPreferenceManager = new MYPreferenceManager(this);
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        uid=parameter.getString("uid");
        type=parameter.getString("type");

    }

    @Override
    public void setEvents() {
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are filtered by ToolsUtil.isFastClick; a false result drops this tap before
                // any animation or request.
                if (!ToolsUtil.isFastClick()) {

                    return;
                }
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);

                // Validation and the request run only when the press animation ends, and a
                // listener attached right after startAnimation still receives that end event.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String phone = ed_phone.getText().toString();
                        String code = ed_code.getText().toString();
                        // Empty fields stop here with a toast and no dialog; the text watchers
                        // also keep the button disabled in that case, so this is a second check.
                        if (isNull(phone)) {
                            toast("请输入手机号码");
                            return;
                        }
                        if (isNull(code)) {
                            toast("请输入验证码");
                            return;
                        }
                        progressDialog.show();
                        // The version is prefixed with V, so a versionName of 1.2.3 is sent as
                        // V1.2.3, and a failed lookup sends just V.
                        httpWorking.binding(phone, code,type,uid,"V"+getLocalVersionName()).enqueue(new Callback<UserInfo>() {
                            @Override
                            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                                progressDialog.dismiss();
                                if (response.isSuccessful()) {
                                    UserInfo userInfo = response.body();
                                    // For binding, success means a body code of 200; a null body
                                    // or any other code shows either the network message or the
                                    // server's msg, and nothing is stored.
                                    if (userInfo == null || userInfo.code != 200) {
                                        toast(userInfo == null ? "网络异常，请稍后重试" : userInfo.msg);
                                    } else {

                                        myPreferenceManager.setIsLogin(true);
                                        setResponse(new JumpParameter().put("login", 1));
                                        UserModel userModel = userInfo.data;
                                        myPreferenceManager.saveUserInfo(userModel);

                                        // 判断是否为医生
                                        if (userInfo.data.doctorId == null || "".equals(userInfo.data.doctorId)) {
                                            myPreferenceManager.setIsDoctor(false);
                                        } else {
                                            myPreferenceManager.setIsDoctor(true);
                                        }
                                        // The token comes from the same returned record that was
                                        // just saved.
                                        myPreferenceManager.saveToken(userModel.token);
                                        // The broadcasts are sent only after the preferences are
                                        // written, so receivers that read the login state see the
                                        // new user.
                                        localBroadcastManager.sendBroadcast(new Intent(
                                                "login"));
                                        localBroadcastManager.sendBroadcast(new Intent("msg"));

                                        // Two results are set before finish: one with login=1 and
                                        // then one with code=200.
                                        setResponse(new JumpParameter().put("code",200));
                                        finish();

                                    }
                                } else {
                                    // A non-2xx HTTP status gets the generic network message and
                                    // leaves the entered values in place.
                                    toast("网络异常，请稍后重试");
                                }
                            }

                            @Override
                            public void onFailure(Call<UserInfo> call, Throwable t) {
                                // A transport failure clears the dialog and keeps the phone and
                                // code fields so the user can retry.
                                progressDialog.dismiss();
                                toast("网络异常，请稍后重试");

                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                });

            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness of the phone field is checked before the code request is sent.
                if (TextUtils.isEmpty(ed_phone.getText().toString())) {
                    Toast.makeText(me, "请输入您的手机号", Toast.LENGTH_LONG).show();
                } else {
                    // The timer runs 60000 ms in 1000 ms steps, and the label shows whole seconds
                    // by integer division, so 59500 ms left shows 59. The link stays disabled and
                    // gray until onFinish restores it.
                    waitTime = new CountDownTimer(60000, 1000) {
                        public void onTick(long millisUntilFinished) {
                            tv_getcode.setText("剩余" + millisUntilFinished / 1000 + "秒");
                            tv_getcode.setEnabled(false);
                            tv_getcode.setTextColor(getResources().getColor(R.color.text_gray));
                        }

                        public void onFinish() {
                            tv_getcode.setText("重新获取验证码");
                            tv_getcode.setEnabled(true);
                            tv_getcode.setTextColor(Color.parseColor("#EA5E2A"));
                        }
                    };
                    // The countdown starts before the code request is sent, and is reset if the
                    // request fails.
                    waitTime.start();
                    // The phone is read from the field again here; it is the same text that was
                    // just checked as non-empty.
                    httpWorking.getAuthCode(ed_phone.getText().toString(), "vcode").enqueue(new Callback<UserInfo>() {
                        @Override
                        public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                            if (response.isSuccessful()) {
                                UserInfo userInfo = response.body();
                                // For this request a body code of 1 means success. Any other code
                                // shows the server's msg while the countdown keeps running, and an
                                // unsuccessful HTTP status shows nothing.
                                if (userInfo != null && Integer.valueOf(userInfo.code) != 1) {
                                    toast(userInfo.msg);
                                }
                            }
                        }

                        // A network failure stops the countdown and enables the view again.
                        @Override
                        public void onFailure(Call<UserInfo> call, Throwable t) {
                            // cancel does not run onFinish, so onFinish is called directly to
                            // restore the label, enabled state and color at once.
                            waitTime.cancel();
                            waitTime.onFinish();
                            toast("网络异常，请稍后重试");
                        }
                    });
                }
            }
        });

        ed_code.addTextChangedListener(new TextWatcher() {
            //文字发生改变后调用的方法
            @Override
            public void afterTextChanged(Editable s) {
                // The button is enabled with the active background only while both fields hold
                // text, e.g. a phone with an empty code leaves it disabled and dark.
                if (ed_phone.getText().length() > 0 && ed_code.getText().length() > 0) {
                    btn_login.setEnabled(true);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue));
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //文字发生替换的时候调用的方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

        ed_phone.addTextChangedListener(new TextWatcher() {
            //文字发生改变后调用的方法
            @Override
            public void afterTextChanged(Editable s) {
                // The same rule as the code watcher, run when the phone field changes, so editing
                // either field updates the button.
                if (ed_phone.getText().length() > 0 && ed_code.getText().length() > 0) {
                    btn_login.setEnabled(true);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue));
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            //文字发生替换的时候调用的方法
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to UMShareAPI so the share SDK gets the outcome of activities it
        // started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the hidden Window styleable array and calls ActivityInfo's isTranslucentOrFloating
     * through reflection on this activity's theme attributes. Any exception is printed and yields
     * false, which makes initViews lock to portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    protected void onDestroy() {
        // waitTime stays null if a code was never requested.
        if (waitTime != null) {
            waitTime.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // After super handles back, the progress dialog of any running binding is closed along
        // with the screen.
        super.onBackPressed();
        if(progressDialog!=null){
            progressDialog.cancel();
        }
    }

    /**
     * Returns this package's versionName, or an empty string if the package lookup throws.
     */
    private String getLocalVersionName() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
