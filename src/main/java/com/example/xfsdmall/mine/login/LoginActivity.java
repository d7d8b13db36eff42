/*
 * Runs the login screen. It offers account or phone login in child screens, two agreement pages in
 * a web view, and third-party login through the UMShareAPI social SDK. Each tappable view first
 * plays the shared fade animation and acts only when that animation ends. All three social icons
 * report to the single authListener, which turns the platform into a numeric type and sends the
 * profile to the backend through httpWorking. On success it stores login state, user info and
 * token through myPreferenceManager, then hands "login" = 1 back to the caller before finishing.
 * onActivityResult must forward results to the SDK, or the listener never hears back from the
 * platform.
 */
package com.example.xfsdmall.mine.login;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.utils.MYPreferenceManager;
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

/**
 * These annotations let the base framework inflate login_ac_layout, use dark status and navigation
 * bar icons, and give the navigation bar an opaque white background (alpha and all three colour
 * channels at 255).
 */
@Layout(R.layout.login_ac_layout)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(a = 255,r = 255,g = 255,b = 255)
public class LoginActivity extends BaseActivity {

    //全局
    private HttpWorking httpWorking;
    /**
     * This is created in initDatas. It is dismissed in every network callback and cancelled on
     * back, where a null check covers the case of it never being created.
     */
    private ProgressDialog progressDialog;
    /**
     * It receives the login flag, user info and token only after the backend returns code 200 for
     * a third-party login.
     */
    private MYPreferenceManager myPreferenceManager;

    //控件
    @BindView(R.id.login_img_back)
    private ImageView img_back;
    /**
     * The base framework fills these fields from the layout ids. setEvents dereferences them
     * without checks, so each id must exist in login_ac_layout.
     */
    @BindView(R.id.login_btn_account)
    private Button btn_account;
    @BindView(R.id.login_btn_phone)
    private Button btn_phone;
    @BindView(R.id.login_tv_xieyi)
    private TextView tv_xieyi;
    @BindView(R.id.login_tv_xieyi2)
    private TextView tv_xieyi2;
    @BindView(R.id.login_img_wx)
    private ImageView img_wx;
    @BindView(R.id.login_img_qq)
    private ImageView img_qq;
    @BindView(R.id.login_img_wb)
    private ImageView img_wb;

    @Override
    public void initViews() {
        // On API 26 the platform rejects a fixed orientation request from a translucent or
        // floating window, so that one case stays unspecified. Every other case is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // "me" is the activity itself, supplied by BaseActivity, and serves as the context for the
        // helpers that the auth callback uses later.
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        myPreferenceManager = new MYPreferenceManager(me);
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Account login runs in a child screen. If the child responds with login == 1, this screen
        // closes too; any other response leaves the user here to pick another method.
        btn_account.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                // The listener is attached right after startAnimation. The animation only runs on
                // later frames, so onAnimationEnd still fires and the jump waits for the fade to
                // finish.
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(LoginByAccountActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter response) {
                                if (response.getInt("login") == 1){
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // This mirrors the account button, except that it opens the phone login screen. The same
        // login == 1 check decides whether this screen closes.
        btn_phone.setOnClickListener(new View.OnClickListener() {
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
                        jump(LoginByPhoneActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter response) {
                                if (response.getInt("login") == 1){
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Both agreement links open WebViewActivity with a "url" and a "title" parameter and wait
        // for no response, so this screen stays open underneath.
        tv_xieyi.setOnClickListener(new View.OnClickListener() {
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
                        jump(WebViewActivity.class,new JumpParameter().put("url","https://service.shop.example/web/static/agree/yh-yhxy.html")
                                .put("title","用户注册协议"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        tv_xieyi2.setOnClickListener(new View.OnClickListener() {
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
                        jump(WebViewActivity.class,new JumpParameter().put("url","https://service.shop.example/web/static/agree/yh-ysxy.html")
                                .put("title","隐私权政策"));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
        // The three social icons differ only in the SHARE_MEDIA constant they pass. All their
        // results arrive in the shared authListener.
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
                        // getPlatformInfo asks the SDK to authorise the user and fetch their
                        // profile. The profile comes back as a string map in
                        // authListener.onComplete.
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN,authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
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
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ,authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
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
                        UMShareAPI.get(LoginActivity.this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.SINA,authListener);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * This is a field initializer, so the listener exists from construction, before any icon
     * handler can use it. onStart and onCancel do nothing, so a cancelled authorisation simply
     * leaves the user on this screen.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // The three checks are independent ifs on the platform. A platform outside the three
            // would keep the default "1".
            String type = "1";//第三方登录类型 1 微信 2 qq 3 微博
            if (platform.equals(SHARE_MEDIA.WEIXIN)){
                type = "1";
            }
            if (platform.equals(SHARE_MEDIA.QQ)){
                type = "2";
            }
            if (platform.equals(SHARE_MEDIA.SINA)){
                type = "3";
            }
            // Map.get gives null for a missing key, and that null is passed on to thirdPartyLogin
            // unchanged.
            String uid = data.get("uid");
            String nick = data.get("name");
            String gender = "1";//性别 0 男，其余 1
            String gender2 = data.get("gender");
            // The constant comes first, so a null gender does not throw. For example, "男" gives
            // "0", while "女" or null keep "1".
            if ("男".equals(gender2)){
                gender = "0";
            }
            String icon = data.get("iconurl");
            // type is reassigned above, so it is not effectively final. The anonymous callback
            // below can only capture this copy, whereas uid is never reassigned and is captured
            // directly.
            String type2 = type;
            // The request's version is "V" plus the installed versionName, for example "1.2.0"
            // becomes "V1.2.0".
            String version = "V" + getLocalVersionName();
            httpWorking.thirdPartyLogin(gender,icon,nick,type,uid,version).enqueue(new Callback<UserInfo>() {
                @Override
                public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                    // Retrofit leaves the body null for non-2xx responses. It is read before the
                    // success check, but it is only used inside that branch.
                    final UserInfo result = response.body();
                    if (response.isSuccessful()){
                        progressDialog.dismiss();
                        if (result==null){
                            return;
                        }
                        if (result.code==200){
                            // The login flag is set first. setResponse runs before finish so the
                            // launching screen receives login = 1. User info and token are saved
                            // from result.data in between.
                            myPreferenceManager.setIsLogin(true);
                            setResponse(new JumpParameter().put("login",1));
                            myPreferenceManager.saveUserInfo(result.data);//保存用户信息
                            myPreferenceManager.saveToken(result.data.token);//保存token
                            finish();
                        }else if (result.code==50002){
                            toast(result.msg);
                            jump(LoginByPhoneThirdLoginActivity.class,new JumpParameter().put("uid",uid)
                                    .put("type",type2),new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter response) {
                                    if (response.getInt("code")==200){
                                        setResponse(new JumpParameter().put("login",1));
                                        finish();
                                    }
                                }
                            });
                        }else {
                            // Any other code shows the server's msg, and the user stays on this
                            // screen with nothing saved.
                            toast(result.msg);
                        }
                    }else {
                        // An HTTP error status ignores the body and shows a generic retry message.
                        progressDialog.dismiss();
                        toast("登录失败，请稍后重试");
                    }
                }

                @Override
                public void onFailure(Call<UserInfo> call, Throwable t) {
                    // onFailure covers transport problems such as no connection or timeouts, and
                    // it dismisses the dialog just like the other paths.
                    progressDialog.dismiss();
                    toast("网络连接失败，请检查网络");
                }
            });

        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            //授权失败的回调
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
        public void onCancel(SHARE_MEDIA platform, int action) {
            //授权取消的回调
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // UMShareAPI handles the platform's returned activity result here. Without this
        // forwarding, the authorisation result would never reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 通过反射判断当前窗口是否为透明或浮动样式
     * */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // This reads the internal Window styleable array and calls the hidden
            // ActivityInfo.isTranslucentOrFloating on the current theme's attributes. Any
            // reflection failure is printed and leaves the result false, so initViews falls back
            // to portrait.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            // The TypedArray is recycled only on the success path. If invoke throws, the catch
            // skips this line.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // Back finishes through the superclass first, then cancels the dialog if initDatas has
        // already created it.
        super.onBackPressed();
        if (progressDialog!=null){
            progressDialog.cancel();
        }
    }

    /**
     * 获取本地软件版本号名称
     */
    private String getLocalVersionName() {
        String versionName = "";
        try {
            // Flag 0 requests only basic package info, which is enough to read versionName. If the
            // lookup fails, the name stays empty.
            PackageInfo packageInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
