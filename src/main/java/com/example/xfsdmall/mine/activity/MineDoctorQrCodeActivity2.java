/*
 * Shows a QR code of one of two types, fetched from the server through HttpWorking and loaded into
 * img_renz with Glide: type 4 at start, type 3 after btn_1 is tapped. The save button fetches a
 * poster for the current type and shows it in QrCodeDoctorDialog. The dialog's button writes that
 * poster bitmap to external storage and the media store, asking for storage permission first when
 * needed. Every request handles code 200 as success, opens LoginActivity on 401 and repeats the
 * request once logged in, and toasts msg for other codes. Failures whose message contains "not
 * found" are retried once. The field type decides which QR responses are applied, and saveimgurl
 * carries the poster URL from the fetch to both save paths.
 */
package com.example.xfsdmall.mine.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.QrCodeDoctorDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 医生扫码认证(新)
 */
@Layout(R.layout.mine_ac_tuig_doctor2)
@NavigationBarBackgroundColor(r = 32, g = 214, b = 168, a = 1)
@DarkNavigationBarTheme(true)
public class MineDoctorQrCodeActivity2 extends BaseActivity {

    /**
     * URL of the QR code last applied to img_renz, written on each 200 response whose type matches
     * the current tab.
     */
    private String imgurl="";
    /**
     * Poster URL written by getSharePicture and read later by the dialog's save button and by
     * onRequestPermissionsResult.
     */
    private String saveimgurl="";
    /**
     * Shared by every getActiveStatus call, unlike the per-callback flag used by the other two
     * requests. Any response clears it, and a second failure clears it too, so a later "not found"
     * failure can retry once more.
     */
    private boolean qrRetried=false;
    private HttpWorking httpWorking;
    private MYPreferenceManager myPreferenceManager;
    private QrCodeDoctorDialog doctorDialog;
    /**
     * Current tab: 4 matches btn_2, which is the tab shown at start, and 3 matches btn_1. It
     * filters QR responses and picks which poster getSharePicture requests.
     */
    private int type=4;
    @BindView(R.id.mine_tuig_img_back)
    private ImageView img_back;//返回
    @BindView(R.id.mine_ac_tuigunag_doctor_img)
    private ImageView img_renz;//二维码
    @BindView(R.id.mine_ac_tuigunag_doctor_btn1)
    private Button btn_1;
    @BindView(R.id.mine_ac_tuigunag_doctor_btn2)
    private Button btn_2;
    @BindView(R.id.mine_ac_tuigunag_doctor_tv1)
    private TextView btn_tv1;
    @BindView(R.id.mine_ac_tuigunag_doctor_save)
    private ImageView btn_save;//保存二维码
    @BindView(R.id.mine_ac_tuigunag_doctor_tv_xiaji)
    private TextView btn_xiaji;//前往下级页面
    /**
     * Shown when each request starts and dismissed in both onResponse and onFailure, so a finished
     * request never leaves it up.
     */
    private ProgressDialog dialog;

    @Override
    public void initViews() {
        // 屏幕竖向
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // doctorDialog is created here, and setEvents registers its click listener, so that step
        // depends on this one having run.
        httpWorking=new HttpWorking(MineDoctorQrCodeActivity2.this);
        dialog=new ProgressDialog(MineDoctorQrCodeActivity2.this);
        doctorDialog=new QrCodeDoctorDialog(me);
        myPreferenceManager=new MYPreferenceManager(me);
        // The first load asks for type 4, which matches the starting value of type, so the
        // response passes the type check.
        getActiveStatus(4);

    }
    /**
     * 获取二维码
     */
    private void getActiveStatus(final int activeType) {
        dialog.show();
        httpWorking.getQrCodeUrl(activeType+"")
                .enqueue(new Callback<HashMapModel>() {
                    @Override
                    public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                        dialog.dismiss();
                        // Any response ends a retry sequence, so the next "not found" failure may
                        // retry once again.
                        qrRetried=false;
                        if (response.isSuccessful()) {
                            HashMapModel bean = response.body();
                            if (bean == null) return;
                            String code = bean.code;
                            if (code == null) return;
                            if (code.equals("200")) {
                                // Stale responses are dropped. For example, the user taps btn_1
                                // while a type-4 request is still in flight. type becomes 3, so
                                // that answer arrives with activeType 4 != 3 and is ignored, and
                                // the type-3 QR stays shown.
                                if (activeType != type) return;
                                HashMap<String, String> map = bean.data;
                                imgurl=map.get("qrCodeUrl");
                                System.out.println(imgurl+"================");
                                Glide.with(me).load(imgurl).into(img_renz);
                            } else if ("401".equals(code)) {
                                // On 401, LoginActivity opens, and the QR is requested again only
                                // if the user is logged in after coming back.
                                jump(LoginActivity.class, new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter response) {
                                        if(myPreferenceManager.getIsLogin()){
                                            getActiveStatus(4);
                                        }
                                    }
                                });
                            }else {
                                toast(bean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMapModel> call, Throwable t) {
                        System.out.println(t.getLocalizedMessage());
                        dialog.dismiss();
                        // Only failures whose message contains "not found" trigger a retry with
                        // the same type. A failed retry is not retried again.
                        if (!qrRetried&&t.getLocalizedMessage()!=null&&t.getLocalizedMessage().contains("not found")){
                            qrRetried=true;
                            getActiveStatus(4);
                        } else {
                            // Reached on a non-matching failure or on the failed retry itself;
                            // clearing the flag lets a later request retry.
                            qrRetried=false;
                        }

                    }
                });
    }
    /**
     * 获取二维码
     */
    private void getActiveStatus64(final int activeType) {
        dialog.show();
        httpWorking.getQrCodeUrl(activeType+"")
                .enqueue(new Callback<HashMapModel>() {
                    // Belongs to this callback instance. The retry passes this same instance to
                    // the cloned call, so the flag carries into the retry and allows only one.
                    private boolean retried;
                    @Override
                    public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                        dialog.dismiss();
                        // Non-2xx HTTP responses end here silently after the progress dialog is
                        // dismissed.
                        if (response.isSuccessful()) {
                            HashMapModel bean = response.body();
                            if (bean == null) return;
                            String code = bean.code;
                            if (code.equals("200")) {
                                if (activeType != type) return;
                                HashMap<String, String> map = bean.data;
                                String Imgurl=map.get("qrCodeUrl");
                                imgurl=Imgurl;
                                System.out.println(Imgurl+"================");
                                Glide.with(me).load(Imgurl).into(img_renz);
                            } else if ("401".equals(code)) {
                                jump(LoginActivity.class, new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter response) {
                                        if(myPreferenceManager.getIsLogin()){
                                            // Re-login here always requests type 3, while the
                                            // failure retry below reuses activeType.
                                            getActiveStatus64(3);
                                        }
                                    }
                                });
                            }else {
                                toast(bean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMapModel> call, Throwable t) {
                        System.out.println(t.getLocalizedMessage()+"================error");
                        dialog.dismiss();
                        if (!retried && t.getLocalizedMessage()!=null&&t.getLocalizedMessage().contains("not found")){
                            retried = true;
                            // A Retrofit Call can be executed only once, so clone() builds an
                            // identical request. The retry does not show the progress dialog
                            // again.
                            call.clone().enqueue(this);
                        }

                    }
                });
    }

    @Override
    public void setEvents() {
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_1.setTextColor(getResources().getColor(R.color.white));
                btn_1.setBackground(getResources().getDrawable(R.drawable.corners_left_green));
                btn_2.setTextColor(getResources().getColor(R.color.green));
                btn_2.setBackground(getResources().getDrawable(R.drawable.corners_right_green2));
                btn_tv1.setText("微信扫一扫 进入先防时代医生端小程序");
                // The request is sent before type is set to 3. Its callback arrives later, after
                // this handler has finished, so by then type is 3 and the check in
                // getActiveStatus64 passes.
                getActiveStatus64(3);
                type=3;
            }
        });
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_1.setTextColor(getResources().getColor(R.color.green));
                btn_1.setBackground(getResources().getDrawable(R.drawable.corners_left_green2));
                btn_2.setTextColor(getResources().getColor(R.color.white));
                btn_2.setBackground(getResources().getDrawable(R.drawable.corners_right_green));
                btn_tv1.setText("微信扫一扫 注册并下载先防时代");
                getActiveStatus(4);
                type=4;
            }
        });
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This only fetches and shows the poster for the current tab. The actual save
                // happens later, from the dialog's button.
                getSharePicture(type);
            }
        });
        btn_xiaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MineSpredRecordDoctorActivity2.class);
            }
        });
        //弹窗点击事件监听
        doctorDialog.setButtonClickListener(new QrCodeDoctorDialog.OnButtonClick() {
            @Override
            public void onButtonClick() {
                // Runtime permission checks exist only from API 23. Below that, the install-time
                // grant is enough and the save goes ahead directly.
                if (Build.VERSION.SDK_INT >= 23) {
                    int checkPermission = ActivityCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                        // Without the permission, the save stops here. It resumes in
                        // onRequestPermissionsResult, which saves the same poster bitmap.
                        ActivityCompat.requestPermissions(me, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        return;
                    }
                }
                // A one-element array lets the anonymous target store the bitmap, because a local
                // captured by an inner class must be effectively final.
                final Bitmap[] bitmap = new Bitmap[1];
                // Glide decodes the poster asynchronously, so the file is written inside
                // onResourceReady, not right after this call.
                Glide.with(me).asBitmap().load(saveimgurl).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bitmap[0] =resource;
                        saveImageToGallery(MineDoctorQrCodeActivity2.this.me, bitmap[0]);
                    }
                });
            }
        });
        //返回键
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Back plays the alpha animation first, and finish runs only when it ends, so the
                // fade is seen before the activity closes.
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(anim);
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
     * The parameter shadows the field type, so a 401 re-login repeats the request for the type
     * captured at the tap, even if the tab changed meanwhile.
     */
    private void getSharePicture(int type){
        dialog.show();
        httpWorking.getPosterQrCode(myPreferenceManager.getUserId(),type+"")
                .enqueue(new Callback<HashMapModel>() {
                    private boolean retried;
                    @Override
                    public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                        dialog.dismiss();
                        if (response.isSuccessful()) {
                            HashMapModel bean = response.body();
                            if (bean == null) return;
                            // Appending "" turns a null code into the text "null". That matches
                            // neither 200 nor 401, so it falls through to the toast branch.
                            String code = bean.code+"";
                            if (code.equals("200")) {
                                HashMap<String, String> map = bean.data;
                                String posterUrl=map.get("posterUrl");
                                // The dialog loads the poster itself; saveimgurl is set in the
                                // same step so the dialog's save button later loads the same URL.
                                doctorDialog.SetImage(posterUrl,me);
                                doctorDialog.show();
                                saveimgurl=posterUrl;
                            } else if ("401".equals(code)) {
                                jump(LoginActivity.class, new OnJumpResponseListener() {
                                    @Override
                                    public void OnResponse(JumpParameter response) {
                                        if(myPreferenceManager.getIsLogin()){
                                            getSharePicture(type);
                                        }
                                    }
                                });
                            }else {
                                toast(bean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<HashMapModel> call, Throwable t) {
                        System.out.println(t.getLocalizedMessage());
                        dialog.dismiss();
                        if (!retried && t.getLocalizedMessage()!=null&&t.getLocalizedMessage().contains("not found")){
                            retried = true;
                            call.clone().enqueue(this);
                        }

                    }
                });
    }


    /**
     * 判断android 8屏幕旋转异常问题
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // The internal Window styleable array is read by reflection, because it is not part of
            // the public SDK. get(null) works because the field is static.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // isTranslucentOrFloating is a static ActivityInfo method, so invoke gets null as its
            // target and the theme's attributes as its one argument.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    /**
     * Writes the bitmap as a JPEG into an "xfsd" folder at the root of external storage. It then
     * registers the file with the media store, or asks for a scan if the insert returns nothing.
     * Finally it toasts the outcome.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "xfsd");
        // mkdir creates only this last folder. If it fails, the FileOutputStream below throws and
        // the failure toast shows.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The current time in milliseconds gives each save its own name. For example, 12345 gives
        // "xfsd_12345.jpg", so repeated saves do not overwrite each other.
        String fileName = "xfsd" + "_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream on both paths. On an exception the method returns
        // early, so no media-store insert or scan happens for a file that was not written.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // Quality 100 is the highest JPEG setting the compress call accepts, which ranges from
            // 0 to 100.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToolsUtil.showToast(context,"图片保存失败");
            return;
        }
        // 其次把文件插入到系统图库
        String filePath = file.getAbsolutePath();
        String insertedUri = null;
        try {
            // insertImage adds the file to the MediaStore under fileName as its title. When it
            // adds nothing, the scan broadcast below makes the file at filePath visible instead.
            insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
        } catch (FileNotFoundException e) {
            // A FileNotFoundException leaves insertedUri null, so the scan broadcast below still
            // runs for the written file.
            e.printStackTrace();
        }
        // 最后通知图库更新
        if (insertedUri == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        // This toast appears once the write succeeded, whatever happened to the insert.
        ToolsUtil.showToast(context,"图片保存到相册成功");
    }
    /**
     * This code is passed to requestPermissions in the dialog's click handler.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Both permissions are requested together, in this order, so grantResults[0] refers to
     * READ_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result decides. An empty array, which Android passes when the request is
        // interrupted, takes the refusal branch.
        if (grantResults.length > 0&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // This saves the poster at saveimgurl, as the dialog's save button does.
            Glide.with(me).asBitmap().load(saveimgurl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    saveImageToGallery(MineDoctorQrCodeActivity2.this.me, resource);
                }
            });
        } else {
            Toast.makeText(MineDoctorQrCodeActivity2.this, "你拒绝了权限申请，无法保存图片！", Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // The base handling runs first, and the progress dialog is then cancelled so it does not
        // outlive the closing activity.
        super.onBackPressed();
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
