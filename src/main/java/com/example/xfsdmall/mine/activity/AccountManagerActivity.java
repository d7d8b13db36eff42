/*
 * Shows the signed-in user's profile and lets them edit it, bind third-party accounts, change the
 * password, cancel the account or log out. getUserInfo fills the views from the server, caches the
 * profile through MYPreferenceManager, and falls back to that cache when the request fails. The
 * avatar, sex and nickname edits build up in imageFile, sexId and ed_name, and the save button
 * sends them as one multipart request. The WeChat, QQ and Weibo labels start platform
 * authorization through authListener, which posts the result to bindThirdParty. Logout and account
 * cancellation clear the login flag and token and broadcast "loginout".
 */
package com.example.xfsdmall.mine.activity;

import android.Manifest;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.mine.login.model.UserInfo;
import com.example.xfsdmall.mine.login.model.UserModel;
import com.example.xfsdmall.utils.GlideEngine;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.BottomDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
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

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @description：账户管理
 */
@Layout(R.layout.mine_ac_account)
@NavigationBarBackgroundColor(a = 255, b = 255, g = 255, r = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class AccountManagerActivity extends BaseActivity {


    @BindView(R.id.mine_account_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_account_img_photo)
    private ImageView img_photo;
    @BindView(R.id.mine_account_tv_sex)
    private TextView tv_sex;
    @BindView(R.id.mine_account_ed_name)
    private EditText ed_name;
    @BindView(R.id.mine_account_tv_phone)
    private TextView tv_phone;
    @BindView(R.id.mine_account_tv_idcard)
    private TextView tv_idcard;
    @BindView(R.id.mine_account_tv_wx)
    private TextView tv_wx;
    @BindView(R.id.mine_account_tv_qq)
    private TextView tv_qq;
    @BindView(R.id.mine_account_tv_wb)
    private TextView tv_wb;
    @BindView(R.id.mine_setting_btn_logout)
    private Button btn_logout;
    @BindView(R.id.mine_account_tv_save)
    private TextView tv_save;
    @BindView(R.id.mine_setting_rl_zhuxiao)
    private RelativeLayout rl_zhuxiao;
    @BindView(R.id.mine_setting_rl_pass)
    private RelativeLayout rl_pass;
    private BottomDialog bottomDialog;
    private static final int REQUEST_CODE = 333;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    private MYPreferenceManager manager;
    /**
     * Compressed copy of the picked avatar, set in onActivityResult. While it is null, saving
     * sends no image part.
     */
    private File imageFile;
    /**
     * 0 for male and 1 for female. Set by the profile load and by the sex picker, and sent as the
     * "sex" field on save.
     */
    private int sexId = 0;
    /**
     * Sends the "loginout" broadcast when the user logs out or cancels the account.
     */
    private LocalBroadcastManager localBroadcastManager=null;
    /**
     * Limits the "not found" retry in getUserInfo to one per activity instance, so repeated
     * failures cannot loop.
     */
    private boolean userInfoRetried = false;

    @Override
    public void initViews() {
        // Android 8.0 (API 26) rejects a fixed-orientation request from a translucent or floating
        // activity. In that case the orientation is left unspecified; otherwise it is locked to
        // portrait.
        int i = Build.VERSION.SDK_INT;
        if (i == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {

        // These helpers must exist before getUserInfo runs, because it and every listener and
        // callback use them.
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        manager = new MYPreferenceManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        getUserInfo();
        // Placeholder avatar shown while the request is in flight. The response callback later
        // replaces it with the server or cached avatar.
        Glide.with(this).load(R.mipmap.photo_default).
                apply(RequestOptions.circleCropTransform()).into(img_photo);
    }


    /**
     * Shows the progress dialog and enqueues the profile request. Code 200 caches and displays the
     * profile, 401 opens the login screen, and any other code with a body toasts its msg. A
     * non-2xx response only closes the dialog.
     */
    private void getUserInfo() {
        progressDialog.show();
        //获取个人信息
        httpWorking.getUserInfo().enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                progressDialog.dismiss();
                if (response.isSuccessful()) {
                    UserInfo userInfo = response.body();
                    if (userInfo != null && userInfo.code == 200) {
                        try {
                            UserModel userModel = userInfo.data;
                            // Caching comes before filling the views, so a later failed load can
                            // rebuild them from these values in onFailure.
                            manager.saveUserInfo(userModel);
                            // "0" means male and sexId 0; any other value, null included, means
                            // female and sexId 1.
                            if ("0".equals(userModel.sex)) {
                                tv_sex.setText("男");
                                sexId = 0;
                            } else {
                                tv_sex.setText("女");
                                sexId = 1;
                            }
                            ed_name.setText(userModel.nickName);
                            // Only an 11-character number is masked. For example "13812345678"
                            // gives substring(0,3) "138" plus "****" plus substring(7,11) "5678".
                            // Any other length leaves tv_phone as it was.
                            if (userModel.phonenumber != null && userModel.phonenumber.length() == 11) {
                                tv_phone.setText(userModel.phonenumber.substring(0, 3) + "****" + userModel.phonenumber.substring(7, 11));
                            }
                            Glide.with(me).load(userModel.avatar).apply(RequestOptions.circleCropTransform()).into(img_photo);
                            // Type 1 fills the WeChat label, 2 the QQ label and 3 the Weibo label,
                            // the same numbers authListener sends when binding. A type with no
                            // entry keeps its current text, which the bind click handlers compare
                            // with "去绑定".
                            LinkedList<UserModel.ThirdAccounts> thirdAccountsList = userModel.thirdAccounts;
                            if (thirdAccountsList != null && thirdAccountsList.size() > 0) {
                                for (int i = 0; i < thirdAccountsList.size(); i++) {
                                    if (thirdAccountsList.get(i).accountType == 1) {
                                        tv_wx.setText(thirdAccountsList.get(i).name);
                                    }
                                    if (thirdAccountsList.get(i).accountType == 2) {
                                        tv_qq.setText(thirdAccountsList.get(i).name);
                                    }
                                    if (thirdAccountsList.get(i).accountType == 3) {
                                        tv_wb.setText(thirdAccountsList.get(i).name);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // An exception anywhere above, such as a null data object, stops
                            // filling at that point and leaves the remaining views unchanged.
                            e.printStackTrace();
                        }
                    } else if (userInfo != null && userInfo.code == 401) {
                        // Opens the login screen without finishing this one.
                        jump(LoginActivity.class);
                    } else {
                        // A null body with an unexpected code is ignored silently.
                        if (userInfo != null)
                            toast(userInfo.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // A failure whose message contains "not found" reissues the whole request once,
                // leaving the progress dialog up for the next attempt.
                if (!userInfoRetried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    userInfoRetried = true;
                    getUserInfo();
                    return;
                }
                // Fallback path: sex, nickname, avatar and phone come from values saved by an
                // earlier successful load. Third-party account names are not restored here.
                try {
                    progressDialog.dismiss();
                    if (manager.getSexName().equals("0")) {
                        tv_sex.setText("男");
                        sexId = 0;
                    } else {
                        tv_sex.setText("女");
                        sexId = 1;
                    }
                    ed_name.setText(manager.getNickName());
                    Glide.with(me).load(manager.getHeaderPhoto()).apply(RequestOptions.circleCropTransform()).into(img_photo);

                    if (manager.getPhone() != null && manager.getPhone().length() == 11) {
                        tv_phone.setText(manager.getPhone().substring(0, 3) + "****" + manager.getPhone().substring(7, 11));
                    }

                } catch (Exception e) {
                    // Any exception while reading the cached values stops filling at that point.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Wires every click handler. Most of them need the helpers created in initDatas.
     */
    @Override
    public void setEvents() {
        //身份认证
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toast("暂不支持认证哦");
            }
        });

        //绑定qq
        tv_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Authorization starts only while the label still reads "去绑定". After a bind the
                // label holds the account name, so further taps do nothing.
                if (tv_qq.getText().equals("去绑定")) {
                    // The authorization result arrives in authListener. onActivityResult forwards
                    // non-avatar results to UMShareAPI so the SDK can finish the flow.
                    UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.QQ, authListener);
                }
            }
        });

        //修改密码
        rl_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password screen opens only when the stored login flag is set.
                if (manager.getIsLogin()) {
                    jump(EditPassActivity.class);
                } else {
                    jump(LoginActivity.class);
                }
            }
        });

        //绑定微博
        tv_wb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_wb.getText().equals("去绑定")) {
                    UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.SINA, authListener);
                }

            }
        });

        //绑定微信
        tv_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_wx.getText().equals("去绑定")) {
                    UMShareAPI.get(me).getPlatformInfo(me, SHARE_MEDIA.WEIXIN, authListener);
                }
            }
        });

        //后退
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fade runs first, and finish is called only in onAnimationEnd.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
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

        //修改图片
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap and kept in the field, so
                // onRequestPermissionsResult can show it once storage permission is granted.
                bottomDialog = new BottomDialog(me, getResources().getString(R.string.takephoto), getResources().getString(R.string.upphoto));
                if (ContextCompat.checkSelfPermission(me,
                        Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // Request code 2 is the one onRequestPermissionsResult checks.
                    ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                } else {
                    bottomDialog.show();
                }

                //拍照
                bottomDialog.txt1ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The authority must match the app's FileProvider declaration. Request
                        // code 101 routes the photo to the avatar branch of onActivityResult.
                        EasyPhotos.createCamera(me)
                                .setFileProviderAuthority("com.example.xfsdmall.fileprovider")
                                .start(101);
                        bottomDialog.dismiss();
                    }
                });

                //本地相册选取
                bottomDialog.txt2ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The album picker returns through the same request code 101 as the
                        // camera, so onActivityResult handles both alike.
                        EasyPhotos.createAlbum(me, false, GlideEngine.getInstance())
                                .start(101);
                        bottomDialog.dismiss();
                    }
                });
            }
        });


        //选择性别
        tv_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing a sex only changes the label and sexId locally. Nothing reaches the
                // server until the user saves.
                bottomDialog = new BottomDialog(me, getResources().getString(R.string.man), getResources().getString(R.string.women));
                bottomDialog.show();
                bottomDialog.txt1ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText(getResources().getString(R.string.man));
                        sexId = 0;
                        bottomDialog.dismiss();
                    }
                });

                bottomDialog.txt2ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tv_sex.setText(getResources().getString(R.string.women));
                        sexId = 1;
                        bottomDialog.dismiss();
                    }
                });
            }
        });

        //保存
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a multipart form from the pending edits: the optional avatar, the
                // nickname text and sexId.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                tv_save.startAnimation(animation);
                progressDialog.show();
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                // The avatar part is added only after a photo was picked. Its file name is the
                // current time in milliseconds plus ".jpg".
                if (imageFile != null) {
                    MediaType type = MediaType.parse("multipart/form-data");
                    builder.addFormDataPart("multipartFile", System.currentTimeMillis() + ".jpg", RequestBody.create(type, imageFile));
                }
                builder.addFormDataPart("nickName", ed_name.getText().toString());
                // Concatenating with an empty string turns sexId into "0" or "1".
                builder.addFormDataPart("sex", sexId + "");
                MultipartBody body = builder.build();
                // putUserInfo takes the separate form parts, not the built body.
                List<MultipartBody.Part> List = body.parts();
                httpWorking.putUserInfo(List).enqueue(new Callback<HashMapModel>() {
                    @Override
                    public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                        progressDialog.dismiss();
                        HashMapModel userInfo = response.body();
                        // Retrofit gives a null body for a non-2xx response, so HTTP errors also
                        // end up in this failure toast.
                        if (userInfo == null)  toast("修改失败，请重试");else {
                        if (userInfo.code.equals("200")) {
                            toast(userInfo.msg);
                            // The empty JumpParameter notifies a caller that opened this screen
                            // with a response listener, so it can refresh.
                            setResponse(new JumpParameter());
                            finish();
                        } else if (userInfo.code.equals("401")) {
                            // On an expired session the login flag is cleared and the screen
                            // closes, and the caller is still notified.
                            toast("登录超时，请重新登录");
                            manager.setIsLogin(false);
                            setResponse(new JumpParameter());
                            finish();
                        }else {
                            toast(userInfo.msg);
                        }
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMapModel> call, Throwable t) {
                        // A network failure only closes the dialog and shows no message.
                        progressDialog.dismiss();
                    }
                });
            }
        });

        //注销账号
        rl_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a response whose "tag" is 1 signs out locally. It then notifies the caller
                // and closes this screen.
                jump(LogoutActivity.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter parameter) {
                        if (parameter.getInt("tag") == 1) {
                            manager.setIsLogin(false);
                            manager.saveToken("");
                            // The local broadcast lets receivers registered for "loginout"
                            // elsewhere in the app react to the sign-out.
                            localBroadcastManager.sendBroadcast(new Intent("loginout"));
                            setResponse(new JumpParameter());
                            finish();
                        }
                    }
                });
            }
        });

        //退出登录
        btn_logout.setOnClickListener(new View.OnClickListener() {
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
                        // Logout asks for confirmation after the fade. Confirming clears the flag,
                        // empties the token, broadcasts and finishes, but unlike account
                        // cancellation it sets no response for the caller.
                        TipperDialog tipperDialog = new TipperDialog(me);
                        tipperDialog.show();

                        tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                            @Override
                            public void onOkClick() {
                                manager.setIsLogin(false);
                                manager.saveToken("");
                                localBroadcastManager.sendBroadcast(new Intent("loginout"));
                                finish();
                            }
                        });


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled. A cancelled pick keeps the previous imageFile, and a
        // cancelled authorization result is not forwarded to UMShareAPI.
        if (RESULT_OK == resultCode) {
            if (requestCode == 101) {
                // Reads the EasyPhotos result list. Only the first photo is used.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                //true 代表选择的是原图
                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                // The compressed file is what gets uploaded. The preview below loads the original
                // photo's uri.
                String imagePaths = ToolsUtil.compressImage(resultPhotos.get(0).path);
                Glide.with(me).load(resultPhotos.get(0).uri).apply(RequestOptions.circleCropTransform()).into(img_photo);
                imageFile = new File(imagePaths);
            } else {
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 comes from the avatar tap, which stored the dialog in bottomDialog before
        // requesting permission.
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                bottomDialog.show();
            } else {
                Toast.makeText(this, "你拒绝了权限申请，可能无法选择图片哟！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Uses reflection to read the platform's hidden Window styleable array and call
     * ActivityInfo.isTranslucentOrFloating on this activity's theme attributes. Any reflective
     * failure is printed and gives false, so initViews then locks portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The platform method is static, so invoke gets a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // Cancels the progress dialog so it does not stay open while the activity goes back.
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }

    /**
     * Shared by the WeChat, QQ and Weibo bind handlers. A completed authorization is posted to
     * bindThirdParty with the user's cached phone number.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            // WEIXIN maps to "1", QQ to "2" and SINA to "3", the same numbers getUserInfo reads as
            // accountType. Any other platform keeps the default "1".
            String platformType = "1";
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                platformType = "1";
            }
            if (share_media.equals(SHARE_MEDIA.QQ)) {
                platformType = "2";
            }
            if (share_media.equals(SHARE_MEDIA.SINA)) {
                platformType = "3";
            }
            // Keys of the unified user-info map that the UMeng SDK returns after authorization.
            String personalOpenId = map.get("uid");
            String openName = map.get("name");
            String openSex = map.get("gender");
            openSex = (("男".equals(openSex)) ? "0" : "1");
            String openPhoto = map.get("iconurl");
            progressDialog.show();
            // Final copy so the anonymous callback below can read the platform type.
            final String finalPlatformType = platformType;
            // The client version goes out with a "V" prefix: version name "1.0" is sent as "V1.0",
            // and a failed lookup sends just "V".
            httpWorking.bindThirdParty(manager.getPhone(), openName, platformType, openPhoto, personalOpenId, "V" + getLocalVersionName())
                    .enqueue(new Callback<HashMapModel>() {
                        @Override
                        public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                            // The dialog is closed for every response.
                            progressDialog.dismiss();
                            // A non-2xx response only closes the dialog.
                            if (response.isSuccessful()) {
                                HashMapModel hashMapModel = response.body();
                                if (hashMapModel != null && hashMapModel.code.equals("200")) {
                                    // Shows the bound name on the matching label, which also stops
                                    // further bind taps on it.
                                    if (finalPlatformType.equals("1")) {
                                        tv_wx.setText(openName);
                                    }

                                    if (finalPlatformType.equals("2")) {
                                        tv_qq.setText(openName);
                                    }

                                    if (finalPlatformType.equals("3")) {
                                        tv_wb.setText(openName);
                                    }
                                    toast(hashMapModel.msg);
                                } else {
                                    if (hashMapModel != null)
                                        toast(hashMapModel.msg);
                                }

                            }
                        }

                        @Override
                        public void onFailure(Call<HashMapModel> call, Throwable t) {
                            progressDialog.dismiss();
                            System.out.println(t.getLocalizedMessage() + "==========");
                            toast("网络异常，请稍后重试");
                        }
                    });

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            // Authorization errors show a dialog whose OK button only closes it. Cancellation in
            // onCancel does nothing.
            TipperDialog tipperDialog = new TipperDialog(me);
            tipperDialog.show();
            tipperDialog.setTitleText("登录失败，请检查是否安装应用");
            tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    tipperDialog.dismiss();
                }
            });

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };

    /**
     * 获取当前本地apk的版本
     *
     * @return 版本名，获取失败时为空字符串
     */
    private String getLocalVersionName() {
        String versionName = "";
        try {
            PackageManager pm = getApplicationContext().getPackageManager();
            // Flags 0 asks only for the basic package info, which includes versionName.
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }




}
