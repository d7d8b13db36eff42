/*
 * Shows one of two server-supplied QR codes, type 3 or type 4 according to the field comment, lets
 * the user switch between them, fetches a share poster for the selected type, and saves that
 * poster to external storage and the gallery. The type field records the selected tab: QR-code
 * callbacks drop replies whose type no longer matches it, and the poster button reads it. Every
 * fetch follows the same pattern: a "401" code opens LoginActivity and repeats the fetch if the
 * user is then logged in, and a failure whose message contains "not found" is retried once on a
 * cloned call. Saving needs the write-storage permission on Android M and up; if it has to be
 * requested, onRequestPermissionsResult finishes the save.
 */
package com.example.xfsdmall.mine.activity;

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
 * Sets a green navigation bar with an alpha of only 1 and dark navigation icons.
 */
@Layout(R.layout.mine_ac_tuig_doctor)
@NavigationBarBackgroundColor(a = 1,r = 32, g = 214, b = 168)
@DarkNavigationBarTheme(true)
public class MineDoctorQrCodeActivity extends BaseActivity {
    @BindView(R.id.mine_ac_tuigunag_doctor_img)
    private ImageView img_renz;//认证二维码
    @BindView(R.id.mine_ac_tuigunag_doctor_tv1)
    private TextView btn_tv1;//微信扫一扫
    @BindView(R.id.mine_ac_tuigunag_doctor_tv_xiaji)
    private TextView btn_xiaji;//推广记录
    @BindView(R.id.mine_ac_tuigunag_doctor_btn1)
    private Button btn_1;
    @BindView(R.id.mine_ac_tuigunag_doctor_btn2)
    private Button btn_2;
    @BindView(R.id.mine_ac_tuigunag_doctor_save)
    private ImageView btn_save;//分享海报
    @BindView(R.id.mine_tuig_img_back)
    private ImageView img_back;
    /**
     * Holds the URL of the QR code shown most recently; it is set only by a "200" reply whose type
     * still matches.
     */
    private String imgurl = "";
    /**
     * Holds the poster URL set by getSharePicture; until a poster has loaded it is empty, and the
     * save paths load it as it is.
     */
    private String saveimgurl = "";
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private QrCodeDoctorDialog doctorDialog;
    private MYPreferenceManager myPreferenceManager;
    /**
     * Request code passed with the storage permission request; onRequestPermissionsResult does not
     * compare it.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
//type 3：医生端小程序  4：邀请注册
    private int type = 3;

    @Override
    public void initViews() {
        //方向调整寄默认
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        doctorDialog = new QrCodeDoctorDialog(me);
        myPreferenceManager = new MYPreferenceManager(me);
        // The first screen shows type 3, the same value type starts with.
        getActiveStatus64(3);
    }


    //获取二维码地址 active_type 3-医生端小程序
    //              active_type 4-邀请注册
    private void getActiveStatus(int active_type){
        dialog.show();
        httpWorking.getQrCodeUrl("" + active_type).enqueue(new Callback<HashMapModel>() {
            // The retry enqueues this same callback object, so the flag carries over to the cloned
            // call and limits the retry to one.
            private boolean retried;
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {

                dialog.dismiss();
                // An HTTP error status only closes the dialog; nothing is shown to the user.
                if (response.isSuccessful()){
                    HashMapModel body = response.body();
                    if (body == null) return;
                    String code = body.code;
                    if(code == null) return;
                    if (code.equals("200")){
                        // Drops stale replies. For example, if the user taps tab 4 and then tab 3
                        // before the type 4 reply arrives, active_type 4 differs from type 3 and
                        // the image is not replaced.
                        if (active_type != type) return;
                        HashMap<String, String> data = body.data;
                        imgurl = data.get("qrCodeUrl");
                        System.out.println(""+imgurl+"================");
                        Glide.with(me).load(imgurl).into(img_renz);
                    }else if ("401".equals(code)){
                        // Opens login and waits for it to return; the fetch is repeated only if
                        // the preference shows a logged-in user.
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                if (myPreferenceManager.getIsLogin()){
                                    getActiveStatus(4);
                                }
                            }
                        });
                    }else {
                        toast(body.msg);
                    }

                }

            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage());
                dialog.dismiss();
                // Only one retry, and only when the failure text contains "not found"; other
                // failures just close the dialog.
                if (!retried && t.getLocalizedMessage()!=null && t.getLocalizedMessage().contains("not found")) {
                    retried = true;
                    call.clone().enqueue(this);
                }

            }
        });

    }


    //获取二维码地址 active_type 3-医生端小程序
//                  active_type 4-邀请注册
    private void getActiveStatus64(int active_type){
        dialog.show();
        httpWorking.getQrCodeUrl("" + active_type).enqueue(new Callback<HashMapModel>() {
            private boolean retried;
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {

                dialog.dismiss();
                if (response.isSuccessful()){
                    HashMapModel body = response.body();
                    if (body == null) return;
                    String code = body.code;
                    if (code == null) return;
                    if (code.equals("200")){

                        // Same stale-reply guard as getActiveStatus, for the type 3 fetch.
                        if (active_type != type) return;
                        String data = body.data.get("qrCodeUrl");
                        imgurl = data;
                        System.out.println(""+imgurl+"================");
                        Glide.with(me).load(data).into(img_renz);
                    }else if ("401".equals(code)){
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                if (myPreferenceManager.getIsLogin()){
                                    // After a successful login the type 3 code is fetched again.
                                    getActiveStatus64(3);
                                }
                            }
                        });
                    }else {
                        toast(body.msg);
                    }

                }

            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage()+"================error");
                dialog.dismiss();
                if (!retried && t.getLocalizedMessage()!=null && t.getLocalizedMessage().contains("not found")) {
                    retried = true;
                    call.clone().enqueue(this);
                }

            }
        });

    }


    @Override
    public void setEvents() {
        //切换医生端小程序
        btn_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selected button is drawn white on green and the other green on a lighter
                // shape; the tab 4 handler mirrors this.
                btn_1.setTextColor(getResources().getColor(R.color.white));
                btn_1.setBackground(getResources().getDrawable(R.drawable.corners_left_green));
                btn_2.setTextColor(getResources().getColor(R.color.green));
                btn_2.setBackground(getResources().getDrawable(R.drawable.corners_right_green2));
                btn_tv1.setText("微信扫一扫 进入先防时代医生端小程序");
                // The request starts before type is set, but Retrofit runs the callback later on
                // the main thread, so by then type is already 3 and the reply passes the guard.
                getActiveStatus64(3);
                type = 3;

            }
        });

        //切换邀请注册
        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_1.setTextColor(getResources().getColor(R.color.green));
                btn_1.setBackground(getResources().getDrawable(R.drawable.corners_left_green2));
                btn_2.setTextColor(getResources().getColor(R.color.white));
                btn_2.setBackground(getResources().getDrawable(R.drawable.corners_right_green));
                btn_tv1.setText("微信扫一扫 注册并下载先防时代");
                getActiveStatus(4);
                type = 4;
            }
        });

        //获取分享海报
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the poster that matches the tab currently selected.
                getSharePicture(type);

            }
        });

        //推广记录
        btn_xiaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump(MineSpredRecordDoctorActivity.class);
            }
        });

        //分享海报保存图片
        doctorDialog.setButtonClickListener(new QrCodeDoctorDialog.OnButtonClick() {
            @Override
            public void onButtonClick() {
                // Runtime permissions exist only from Android M; on older versions the save goes
                // ahead at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permission = ActivityCompat.checkSelfPermission(me, "android.permission.WRITE_EXTERNAL_STORAGE");
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // 没有写的权限，去申请写的权限，会弹出对话框
                        ActivityCompat.requestPermissions(me, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        // The save is abandoned here and repeated from onRequestPermissionsResult
                        // once the user answers.
                        return;
                    }
                }
                // A one-element array lets the anonymous Glide target store the bitmap; it is only
                // written and then passed on.
                final Bitmap[] bitmap = new Bitmap[1];
                // Loads the poster URL kept from the last getSharePicture reply.
                Glide.with(me).asBitmap().load(saveimgurl).into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        bitmap[0] =resource;
                        saveImageToGallery(me, bitmap[0]);
                    }
                });
            }
        });

        //返回
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                // The activity closes only after the fade animation ends, not at the moment of the
                // tap.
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

    }

    /**
     * Fetches a poster for the user id stored in preferences and the given type, shows it in
     * doctorDialog and remembers its URL for saving.
     */
    private void getSharePicture(int activeType) {
        dialog.show();
        httpWorking.getPosterQrCode(myPreferenceManager.getUserId(),activeType+"").enqueue(new Callback<HashMapModel>() {
            private boolean retried;
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();
                if (response.isSuccessful()){
                   HashMapModel body = response.body();
                    if (body == null) return;
                    // Adding "" turns a null code into the text "null", which matches neither
                    // "200" nor "401" and so ends in the toast branch.
                    String code = body.code+"";
                    if (code.equals("200")){
                        String posterUrl = body.data.get("posterUrl");
                        doctorDialog.SetImage(posterUrl,me);
                        doctorDialog.show();
                        // Stored after the dialog is shown; the dialog's save button later loads
                        // this URL.
                        saveimgurl = posterUrl;
                    }else if ("401".equals(code)){
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter jumpParameter) {
                                if (myPreferenceManager.getIsLogin()){
                                    // After login the same poster type is requested again.
                                    getSharePicture(activeType);
                                }
                            }
                        });
                    }else {
                        toast(body.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage());
                dialog.dismiss();
                // Same single retry on a "not found" failure as the QR-code fetches.
                if (!retried && t.getLocalizedMessage()!=null && t.getLocalizedMessage().contains("not found")) {
                    retried = true;
                    call.clone().enqueue(this);
                }
            }
        });
    }

    /**
     * Same reflective check as in initViews: any exception returns false, so the screen is locked
     * to portrait.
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
        return isTranslucentOrFloating;
    }


    /**
     * Writes the bitmap as a quality-100 JPEG into the folder "xfsd" under the external storage
     * root, then registers it with the gallery.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        //生成路径
        File root = Environment.getExternalStorageDirectory();
        String dirName = "xfsd";
        File appDir = new File(root, dirName);
        if (!appDir.exists()) {
            // mkdir creates only this one level; if it fails, opening the stream below throws and
            // the failure toast is shown.
            appDir.mkdir();
        }
        //文件名含时间戳
        long timeStamp = System.currentTimeMillis();
        // The name uses epoch milliseconds, so a timestamp of 123456 gives xfsd_123456.jpg; two
        // saves in the same millisecond would use the same name.
        String fileName = "xfsd_"+timeStamp+".jpg";
        //获取文件
        File file = new File(appDir, fileName);
        // try-with-resources closes the stream even when compress or flush throws.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            //通过io流的方式来压缩保存图片
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToolsUtil.showToast(context, "图片保存失败");
            // Returning here keeps the success toast from being shown after a write error.
            return;
        }
        //保存图片后发送广播通知更新数据库
        String absolutePath = file.getAbsolutePath();
        String insertedUri = null;
        try {
            // insertImage adds the file to MediaStore and returns its URI as a string, or null
            // when the insert does not succeed.
            insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), absolutePath, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The media-scanner broadcast is sent only as a fallback, when no MediaStore URI came
        // back.
        if (insertedUri == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            context.sendBroadcast(intent);
        }

        // The success toast appears whether the gallery was updated by insertImage or only by the
        // broadcast.
        ToolsUtil.showToast(context, "图片保存到相册成功");

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, and it belongs to READ_EXTERNAL_STORAGE, the first
        // entry of PERMISSIONS_STORAGE; an empty result array counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Repeats the load and save that were stopped when the permission had to be requested.
            Glide.with(me).asBitmap().load(saveimgurl).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    saveImageToGallery(me, resource);
                }
            });
        } else {
            Toast.makeText(MineDoctorQrCodeActivity.this, "你拒绝了权限申请，无法保存图片！", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {
        // The progress dialog is cancelled after the activity starts finishing, so it does not
        // stay on screen.
        super.onBackPressed();
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
