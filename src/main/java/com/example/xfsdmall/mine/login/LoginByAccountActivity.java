/*
 * Runs the phone-and-password login screen and the WeChat, QQ and Weibo login through the UMeng
 * social SDK. Saved preferences fill in the phone and password fields. Two text watchers turn the
 * login button on only while both fields hold text. A login click plays a short animation and then
 * sends the request. A code 200 reply stores the login state, user info, doctor flag and token,
 * sends the "login", "msg" and "order" local broadcasts, returns login=1 to the calling screen and
 * finishes. Third-party clicks share authListener, which passes the SDK profile on to
 * thirdPartyLogin, and onActivityResult hands activity results back to the SDK.
 */
package com.example.xfsdmall.mine.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.lang.reflect.Method;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.login_ac_account_layout)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(a = 0xff, r = 0xff, g = 0xff, b = 0xff)

public class LoginByAccountActivity extends BaseActivity {
    @BindView(R.id.login_account_ed_phone)
    private EditText ed_account;
    @BindView(R.id.login_account_ed_pass)
    private EditText ed_pass;
    @BindView(R.id.login_account_btn_phone)
    private Button btn_login;
    @BindView(R.id.login_account_tv_back)
    private TextView tv_back;
    @BindView(R.id.login_account_tv_phone)
    private TextView tv_phone;
    @BindView(R.id.login_account_img_clear)
    private ImageView img_clear;
    @BindView(R.id.login_account_img_wx)
    private ImageView img_wx;
    @BindView(R.id.login_account_img_wb)
    private ImageView img_wb;
    @BindView(R.id.login_account_img_qq)
    private ImageView img_qq;
    @BindView(R.id.login_account_img_visible)
    private ImageView img_visible;

    /**
     * Builds the Retrofit calls for both login paths; it is created in initDatas, so every
     * listener below relies on that method having run first.
     */
    private HttpWorking httpWorking;
    //进度框
    private ProgressDialog progressDialog;
    /**
     * Holds the login flag, user info, doctor flag, token and the password saved under the key
     * "pass".
     */
    private MYPreferenceManager myPreferenceManager;
    /**
     * Tracks whether the password is shown as plain text; only the img_visible click flips it, and
     * it starts false to match a hidden password.
     */
    private boolean isVisible = false;

    /**
     * Sends the "login", "msg" and "order" broadcasts within this app's process after a successful
     * login of either kind.
     */
    private LocalBroadcastManager localBroadcastManager = null;

    @Override
    public void initViews() {
        //Android 8.0 上透明或浮动的activity不能锁定方向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // The dialog, HTTP helper, preferences and broadcast manager are all created here, before
        // the event handlers can use them.
        progressDialog = new ProgressDialog(this);
        httpWorking = new HttpWorking(this);
        myPreferenceManager = new MYPreferenceManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // The saved phone fills the account field only when it is neither null nor empty, so an
        // empty preference leaves the field's hint visible.
        if (myPreferenceManager.getPhone() != null && !"".equals(myPreferenceManager.getPhone())) {
            ed_account.setText(myPreferenceManager.getPhone());
        }

        // The "pass" value is written only by a successful account login, so a third-party login
        // never fills this field.
        if (myPreferenceManager.getString("pass") != null && !"".equals(myPreferenceManager.getString("pass"))) {
            ed_pass.setText(myPreferenceManager.getString("pass"));
        }
    }

    @Override
    public void setEvents() {
        // Closing with back this way sets no response, so the calling screen gets no login=1
        // result.
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the jump means pressing back on the phone-login screen does not
                // come back here.
                jump(LoginByPhoneActivity.class);
                finish();
            }
        });

        img_clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the account field fires its text watcher, which turns the login button
                // off.
                ed_account.setText("");
            }
        });

        //登录
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!ToolsUtil.isFastClick()) return;
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                // The request is sent only in onAnimationEnd, so the button's alpha animation
                // always finishes before any check or network call.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        String account = ed_account.getText().toString();
                        String pass = ed_pass.getText().toString();
                        // The account is checked before the password, so only one toast shows even
                        // when both fields are empty.
                        if (BaseActivity.isNull(account)) {
                            toast("请输入手机号码");
                        } else if (BaseActivity.isNull(pass)) {
                            toast("请输入密码");
                        } else {
                            progressDialog.show();
                            // The version is sent as "V" plus versionName, for example "V1.2.0"
                            // for versionName "1.2.0"; if the package lookup fails the empty
                            // fallback gives just "V".
                            httpWorking.login(account, pass, "V" + getLocalVersionName()).enqueue(new Callback<UserInfo>() {
                                @Override
                                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                                    // The body is read first and the dialog is dismissed before
                                    // any branch, so every server reply closes the progress
                                    // dialog.
                                    UserInfo info = response.body();
                                    progressDialog.dismiss();
                                    if (response.isSuccessful()) {
                                        // An HTTP success still needs an app-level code of 200;
                                        // any other code shows the server's msg, and a null body
                                        // shows nothing.
                                        if (info != null && info.code == 200) {

                                            myPreferenceManager.setIsLogin(true);

                                            // The typed password is saved so that initDatas can
                                            // fill it in on the next visit.
                                            myPreferenceManager.saveString("pass", pass);
                                            // login=1 goes back to the screen that started this
                                            // one through the framework's jump response.
                                            setResponse(new JumpParameter().put("login", 1));
                                            //保存用户信息
                                            myPreferenceManager.saveUserInfo(info.data);
                                            // The user counts as a doctor only when doctorId is
                                            // both non-null and non-empty; an empty string gives
                                            // false.
                                            if (info.data.doctorId != null && !"".equals(info.data.doctorId)) {
                                                myPreferenceManager.setIsDoctor(true);
                                            } else {
                                                myPreferenceManager.setIsDoctor(false);
                                            }
                                            myPreferenceManager.saveToken(info.data.token);
                                            // The three broadcasts are sent after the user info
                                            // and token are saved, and finish() comes last.
                                            localBroadcastManager.sendBroadcast(new Intent("login"));
                                            localBroadcastManager.sendBroadcast(new Intent("msg"));
                                            localBroadcastManager.sendBroadcast(new Intent("order"));
                                            finish();
                                        } else {
                                            if (info != null)
                                                toast(info.msg);
                                        }
                                    } else {
                                        // This branch covers HTTP status codes outside the success
                                        // range, where the body is not used.
                                        toast("登录失败，请稍后重试");
                                    }

                                }

                                @Override
                                public void onFailure(Call<UserInfo> call, Throwable t) {
                                    // A transport failure such as a timeout closes the progress
                                    // dialog and opens a tip dialog instead of a toast.
                                    progressDialog.dismiss();
                                    TipperDialog tipperDialog = new TipperDialog(me);
                                    tipperDialog.setTitleText("抱歉，您的网络状态不好，连接超时，请检查重试");
                                    tipperDialog.setOkText("重试");
                                    tipperDialog.show();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });


            }
        });
        ed_pass.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Both fields are checked, not just the one that changed, so clearing either field
                // turns the button off. For example, account "138" with an empty password gives a
                // disabled button with the dark background.
                if (ed_account.getText().length() > 0 && ed_pass.getText().length() > 0) {
                    btn_login.setEnabled(true);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue));
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
                }
            }
        });

        ed_account.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // This is the same rule as the password watcher, so the button state is rechecked
                // whichever field is edited.
                if (ed_account.getText().length() > 0 && ed_pass.getText().length() > 0) {
                    btn_login.setEnabled(true);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue));
                } else {
                    btn_login.setEnabled(false);
                    btn_login.setBackground(getDrawable(R.drawable.corners_blue_drak));
                }
            }
        });

        img_visible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isVisible) {
                    img_visible.setImageResource(R.mipmap.login_eye_open);
                    // Both branches keep TYPE_CLASS_TEXT and swap only the variation between
                    // visible password and hidden password.
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    isVisible = true;
                } else {
                    img_visible.setImageResource(R.mipmap.login_eye);
                    ed_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    isVisible = false;
                }
            }
        });
        // 微信
        img_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // getPlatformInfo authorizes with the platform and fetches the user's
                        // profile; the outcome reaches the shared authListener.
                        UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.WEIXIN, authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // QQ
        img_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // This is the same flow as the WeChat button but with the QQ platform, so
                        // authListener gets SHARE_MEDIA.QQ.
                        UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.QQ, authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        // 微博
        img_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // SINA is the SDK's Weibo platform, which authListener turns into type
                        // "3".
                        UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.SINA, authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }


    /**
     * One listener serves all three platforms and tells them apart by the share_media argument;
     * onStart and onCancel do nothing, so a cancelled authorization changes nothing on screen.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // Platform codes sent to the server are WEIXIN "1", QQ "2" and SINA "3"; "1" is also
            // the starting value if none match.
            String type = "1";
            if (share_media.equals(SHARE_MEDIA.WEIXIN))
                type = "1";
            if (share_media.equals(SHARE_MEDIA.QQ))
                type = "2";
            if (share_media.equals(SHARE_MEDIA.SINA))
                type = "3";
            // The uid, name, gender and iconurl keys are read from the profile map the SDK
            // returns; a missing key gives null.
            String uid = map.get("uid");
            String name = map.get("name");
            String gender = map.get("gender");
            String femaleCode = "1";
            // Only "男" gives "0"; any other value, including "女" or a missing gender, gives "1".
            if ("男".equals(gender)) {
                femaleCode = "0";
            } else {
                femaleCode = "1";
            }
            String iconurl = map.get("iconurl");
            // type is reassigned above, so this unchanged copy is what the anonymous callback can
            // capture when it opens the binding screen.
            String finalType = type;

            httpWorking.thirdPartyLogin(femaleCode, iconurl, name, type, uid, "V" + getLocalVersionName()).enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    UserInfo info = response.body();

                    if (response.isSuccessful()) {
                        progressDialog.dismiss();
                        // A code 200 reply stores the same login state as the account path but
                        // saves no password, and it sends the broadcasts before the user info and
                        // token are written.
                        if (info != null && info.code == 200) {

                            localBroadcastManager.sendBroadcast(new Intent("login"));
                            localBroadcastManager.sendBroadcast(new Intent("msg"));
                            localBroadcastManager.sendBroadcast(new Intent("order"));
                            //保存用户信息
                            myPreferenceManager.setIsLogin(true);
                            if (info.data.doctorId != null && !"".equals(info.data.doctorId)) {
                                myPreferenceManager.setIsDoctor(true);
                            } else {
                                myPreferenceManager.setIsDoctor(false);
                            }
                            setResponse(new JumpParameter().put("login", 1));
                            myPreferenceManager.saveUserInfo(info.data);

                            myPreferenceManager.saveToken(info.data.token);
                            finish();
                        } else if (info != null && info.code == 50002) {
                            toast(info.msg);
                            jump(LoginByPhoneThirdLoginActivity.class, new JumpParameter().put("uid", uid).put("type", finalType), new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter jumpParameter) {
                                    if (jumpParameter.getInt("code") == 200) {
                                        setResponse(new JumpParameter().put("login", 1));
                                        finish();
                                    }

                                }
                            });

                        } else {
                            // Any other app-level code shows the server's msg, and a null body
                            // shows nothing.
                            if (info != null)
                                toast(info.msg);
                        }
                    }else {
                        // The dialog is dismissed inside each branch here rather than once before
                        // them.
                        progressDialog.dismiss();
                        toast("登录失败，请稍后重试");
                    }

                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {
                    // Network failures on the third-party path show a toast rather than the tip
                    // dialog used by the account path.
                    progressDialog.dismiss();
                    toast("网络连接失败，请检查网络");
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            // An authorization error from the SDK opens a dialog whose OK button only closes it.
            TipperDialog tipperDialog = new TipperDialog(me);
            tipperDialog.setTitleText("登录失败，请检查是否安装应用");
            tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    tipperDialog.dismiss();
                }
            });
            tipperDialog.show();

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed on to UMShareAPI so that its authorization flow can finish and call
        // authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /*
     * 判断activity是否为透明或浮动样式
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // The Window styleable array is read by reflection and passed, with this activity's
            // theme attributes, to ActivityInfo's static isTranslucentOrFloating.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
            m.setAccessible(true);
            // The method is static, so it is invoked with a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            // Any reflection failure leaves the result false, and initViews then locks the screen
            // to portrait.
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The null check guards against a back press before initDatas has created the dialog.
        if (progressDialog != null){
            progressDialog.cancel();
        }
    }
    /**
     * Reads versionName from this app's own PackageInfo and returns "" if the package lookup
     * throws NameNotFoundException.
     */
    private String getLocalVersionName() {
        String localVersion = "";
        try {
            PackageInfo packageInfo = getApplicationContext().getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
