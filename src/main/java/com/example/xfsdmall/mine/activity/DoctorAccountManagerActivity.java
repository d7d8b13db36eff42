/*
 * Lets a signed-in doctor view and edit their account: the name and avatar can be changed, while
 * phone, sex and department are shown read-only. The screen also links to password change, account
 * cancellation and logout. On start it fetches the profile over HTTP, caches it through the
 * preference manager and fills the views; if the request fails, it falls back to the cached name,
 * sex and photo. A new avatar flows from camera or album through onActivityResult and compression
 * into putPhoto, whose upload callback stores the returned URL in avatar. Save then sends userId,
 * avatar and the typed name together, reading avatar at tap time, so it carries the new URL only
 * after that callback has run.
 */
package com.example.xfsdmall.mine.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Layout annotation supplies the content view that the BindView fields are filled from; the
 * navigation bar background is opaque white, with alpha, red, green and blue all 255.
 */
@Layout(R.layout.mine_ac_account_doctor)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class DoctorAccountManagerActivity extends BaseActivity {

    @BindView(R.id.mine_account_img_photo)
    private ImageView img_photo;
    @BindView(R.id.mine_account_ed_name)
    private EditText ed_name;
    @BindView(R.id.mine_account_tv_sex)
    private TextView tv_sex;
    @BindView(R.id.mine_account_tv_phone)
    private TextView tv_phone;
    @BindView(R.id.mine_account_tv_idcard)
    private TextView tv_idcard;
    @BindView(R.id.mine_setting_btn_logout)
    private Button btn_logout;
    @BindView(R.id.mine_account_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_setting_rl_pass)
    private RelativeLayout rl_pass;
    @BindView(R.id.mine_account_tv_save)
    private TextView tv_save;
    @BindView(R.id.mine_setting_rl_zhuxiao)
    private RelativeLayout rl_zhuxiao;
    /**
     * Rebuilt on every avatar tap; onRequestPermissionsResult shows whichever instance was built
     * last once storage permission is granted.
     */
    private BottomDialog bottomDialog;
    /**
     * Set from the profile response: 0 for "0", 2 when the server sends no sex, and 1 for any
     * other value.
     */
    private int sexId=0;
    private static final int REQUEST_CODE=333;
    private LocalBroadcastManager localBroadcastManager=null;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    /**
     * Compressed copy of the picked photo; while it is null, putPhoto builds a form with no file
     * part.
     */
    private File imageFile;
    private MYPreferenceManager manager;
    /**
     * Starts empty, then takes the profile's avatar URL, then the URL returned by an upload; save
     * sends whatever value it holds at that moment.
     */
    private String avatar="";
    private String userId;
    /**
     * Never reset, so each instance of this screen retries the profile request at most once.
     */
    private boolean userInfoRetried=false;

    @Override
    public void initViews() {
        // On Android 8.0 (API 26) a translucent or floating activity that requests a fixed
        // orientation makes the platform throw, so there the orientation is left unspecified;
        // everywhere else it is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // These helpers must exist before getUserInfo runs, because it immediately uses
        // progressDialog, httpWorking and manager.
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        manager = new MYPreferenceManager(this);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        getUserInfo();
        // Placeholder shown while the asynchronous profile request is pending; the Glide load in
        // the response later replaces it.
        Glide.with(this).load(R.mipmap.photo_default).apply(RequestOptions.circleCropTransform()).into(img_photo);
    }

    /**
     * Shows the progress dialog, then fills the views from the server profile; the dialog is
     * dismissed in every callback path except the one-time retry.
     */
    private void getUserInfo() {
        progressDialog.show();
        httpWorking.getUserInfo().enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(Call<UserInfo> call, Response<UserInfo> response) {
                progressDialog.dismiss();
                // A non-2xx response only dismisses the dialog; no message is shown and the views
                // stay as they are.
                if(response.isSuccessful()){
                    UserInfo userInfo = response.body();
                    // Code 200 fills the views, 401 opens the login screen while leaving this one
                    // open, any other code toasts the server message, and a null body does
                    // nothing.
                    if (userInfo!=null && userInfo.code==200){
                        // An exception here stops filling the remaining views; views already set
                        // keep their new values.
                        try {
                            UserModel model = userInfo.data;
                            manager.saveUserInfo(model);
                            // Stored as text because the save request passes it back as the doctor
                            // id.
                            userId = model.doctorId+"";
                            tv_phone.setText(model.phonenumber);

                            // The three sex cases: null shows the unknown label, "0" shows male,
                            // and every other value, "1" included, shows female.
                            if (model.sex==null){
                                tv_sex.setText("未知");
                                sexId=2;
                            }else if (model.sex.equals("0")) {
                                tv_sex.setText("男");//0男，1女
                                sexId=0;
                            }else {
                                tv_sex.setText("女");//0男，1女
                                sexId=1;
                            }
                            ed_name.setText(model.userName);
                            // The department name is what appears in the tv_idcard view.
                            tv_idcard.setText(model.deptName);
                            // Kept so that a save without a new upload resends the current avatar
                            // URL.
                            avatar = model.avatar;
                            Glide.with(me).load(model.avatar).apply(RequestOptions.circleCropTransform()).into(img_photo);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else if (userInfo!=null && userInfo.code==401){
                        jump(LoginActivity.class);
                    }else if (userInfo!=null){
                        toast(userInfo.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<UserInfo> call, Throwable t) {
                // A failure whose message contains "not found" re-sends the request at once, but
                // only once. The progress dialog stays up because getUserInfo shows it again.
                if (!userInfoRetried && t.getLocalizedMessage()!=null&& t.getLocalizedMessage().contains("not found")){
                    userInfoRetried=true;
                    getUserInfo();
                }else {
                    // Fallback from the local cache: only sex, name and photo are restored, and a
                    // cached sex of "0" shows male while any other value shows female.
                    try {
                        progressDialog.dismiss();
                        if (manager.getSexName().equals("0")) {
                            tv_sex.setText("男");//0男，1女
                        }else {
                            tv_sex.setText("女");//0男，1女
                        }
                        ed_name.setText(manager.getNickName());
                        Glide.with(me).load(manager.getHeaderPhoto()).apply(RequestOptions.circleCropTransform()).into(img_photo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void setEvents() {
        tv_idcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        rl_pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password change requires the stored login flag; without it the user is sent to
                // login instead.
                if (manager.getIsLogin()){
                    jump(EditPassActivity.class);
                }else {
                    jump(LoginActivity.class);
                }
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // finish runs in onAnimationEnd, so the fade plays fully before the screen closes.
                final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        finish();
                    }
                });
            }
        });
        rl_zhuxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a result with tag 1 clears the login flag, sends the local "loginout"
                // broadcast to other screens, returns an empty result to the caller and closes
                // this screen.
                jump(LogoutActivity.class, new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter param) {
                        if(param.getInt("tag")==1){
                            manager.setIsLogin(false);
                            localBroadcastManager.sendBroadcast(new Intent("loginout"));
                            setResponse(new JumpParameter());
                            finish();
                        }
                    }
                });
            }
        });
        btn_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Logout waits for confirmation in the dialog, then clears the login flag
                        // and the saved token before broadcasting "loginout".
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
                });
            }
        });
        img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Option one opens the camera, option two opens the album.
                bottomDialog = new BottomDialog(me,
                        getResources().getString(R.string.takephoto),
                        getResources().getString(R.string.upphoto));
                int permission = ContextCompat.checkSelfPermission(me, Manifest.permission.READ_EXTERNAL_STORAGE);
                // When permission is missing, the dialog is not shown here;
                // onRequestPermissionsResult shows it after a grant, and the listeners attached
                // below are already set on that same instance.
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    // We don't have permission so prompt the user
                    ActivityCompat.requestPermissions(me, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                }else {
                    bottomDialog.show();
                }
                bottomDialog.txt1ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Camera and album both use request code 101, so onActivityResult handles
                        // their results identically; the authority string must match the app's
                        // declared FileProvider.
                        EasyPhotos.createCamera(me)
                                .setFileProviderAuthority("com.example.xfsdmall.fileprovider")
                                .start(101);
                        bottomDialog.dismiss();
                    }
                });
                bottomDialog.txt2ClickListen(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EasyPhotos.createAlbum(me, false, GlideEngine.getInstance())
                                .start(101);
                        bottomDialog.dismiss();
                    }
                });
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                tv_save.startAnimation(animation);
                // No trimming is done, so a name of only spaces, for example "  ", passes this
                // check and is sent.
                if ("".equals(ed_name.getText().toString())){
                    toast("请输入姓名");
                }else {
                    progressDialog.show();
                        // The save request carries the id from the profile response, the current
                        // avatar URL and the edited name.
                        httpWorking.baseDoctorEdit(userId,avatar,ed_name.getText().toString()).enqueue(new Callback<HashMapModel>() {
                            @Override
                            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                progressDialog.dismiss();
                                // Retrofit yields a null body for non-2xx replies, so those are
                                // reported as a failed save.
                                HashMapModel model = response.body();
                                if (model==null){
                                    toast("修改失败，请重试");
                                    return;
                                }
                                // Code is compared as a string. "401" clears the login flag and
                                // closes the screen with a result, but does not open the login
                                // screen.
                                if (model.code.equals("200")){
                                    toast(model.msg);
                                    setResponse(new JumpParameter());
                                    finish();
                                }else if (model.code.equals("401")){
                                    toast("登录超时，请重新登录");
                                    manager.setIsLogin(false);
                                    setResponse(new JumpParameter());
                                    finish();
                                }else {
                                    if (model.msg!=null){
                                        toast(model.msg);
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMapModel> call, Throwable t) {
                                progressDialog.dismiss();
                                toast("修改失败，请重试");
                            }
                        });
                }
            }
        });
    }


    /**
     * Uploads imageFile as a multipart form and, on success, records the server URL in avatar; no
     * progress dialog is shown during the upload.
     */
    private void putPhoto(){
        MultipartBody.Builder builder  = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if(null != imageFile){
            // The part is named "file" and its filename is the current time in milliseconds plus
            // ".jpg", for example "<millis>.jpg".
            builder.addFormDataPart("file",System.currentTimeMillis()+".jpg",
                    RequestBody.create(MediaType.parse("multipart/form-data"), imageFile));
        }
        MultipartBody requestBody = builder.build();//获得请求体
        List<MultipartBody.Part> parts1 = requestBody.parts();
        httpWorking.uploadFile2(parts1).enqueue((new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                HashMapModel model = response.body();
                // A null body or a code other than "200" leaves avatar at its previous value
                // without any message.
                if (model ==null)
                    return;
                if (model.code.equals("200")){
                    HashMap<String, String> img = model.data;
                    avatar = img.get("url");
                    System.out.println(avatar+"======avatar====");
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage()+"==========");
                toast("头像上传失败，请重试");
            }
        }));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, whatever their request code.
        if (RESULT_OK == resultCode) {
            if (requestCode==101) {
                // Only the first returned photo is used.
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);
                // The compressed file is what gets uploaded, while the preview loads the original
                // photo's uri.
                String newFilePath = ToolsUtil.compressImage(resultPhotos.get(0).path);
                Glide.with(me).load(resultPhotos.get(0).uri).apply(RequestOptions.circleCropTransform()).into(img_photo);
                imageFile = new File(newFilePath);
                putPhoto();
            }else {
                // Any other request code is handed to UMShareAPI so that share callbacks can
                // complete.
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Code 2 matches the storage request made in the avatar click handler. An empty
            // grantResults, as happens when the request is interrupted, is treated as a denial.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    bottomDialog.show();
                } else {
                    Toast.makeText(this, "你拒绝了权限申请，可能无法选择图片哟！", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Checks via reflection whether the window style of this activity is translucent or floating.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the internal Window styleable array through reflection; any exception along
            // the way is printed and the method returns false, so initViews falls back to
            // portrait.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            // ActivityInfo.isTranslucentOrFloating is static, which is why it is invoked with a
            // null receiver.
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            // The TypedArray is recycled once the flag has been read.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progressDialog!=null){
            // Cancelled after the activity finishes so that a dialog from a pending request does
            // not outlive the screen.
            progressDialog.cancel();
        }
    }
}
