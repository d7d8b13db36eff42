/*
 * Shows a server-generated QR code for one of two statuses, 1 or 6, chosen with two toggle
 * buttons. It can also fetch a poster for the current status, show it in a dialog and save it as a
 * JPEG in shared storage and the gallery. initDatas creates the HTTP, dialog and preference
 * helpers and loads status 1. The save icon calls getSharePicture(type), which records the poster
 * URL in saveimgurl. The dialog's button then checks write permission, loads that URL as a bitmap
 * and passes it to saveImageToGallery. If permission is missing, onRequestPermissionsResult
 * repeats the load once it is granted. A 401 reply opens LoginActivity and repeats the request if
 * login is recorded on return.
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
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

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.mine_ac_tuig_yewuyuan)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 32, g = 214, b = 168, a = 1)
public class MineYewuyuanQrCodeActivity extends BaseActivity {

    @BindView(R.id.mine_tuig_img_back)
    private ImageView img_back;

    @BindView(R.id.mine_ac_tuigunag_doctor_img)
    private ImageView img_renz;

    @BindView(R.id.mine_ac_tuigunag_doctor_btn1)
    private Button btn_1;

    @BindView(R.id.mine_ac_tuigunag_doctor_btn2)
    private Button btn_2;

    @BindView(R.id.mine_ac_tuigunag_doctor_save)
    private ImageView btn_save;
    @BindView(R.id.mine_ac_tuigunag_doctor_tv_xiaji)
    private TextView btn_xiaji;

    @BindView(R.id.mine_ac_tuigunag_doctor_tv1)
    private TextView btn_tv1;

    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    private QrCodeDoctorDialog doctorDialog;
    private MYPreferenceManager myPreferenceManager;
    /**
     * Poster URL from the last successful getSharePicture reply; it stays "" until one succeeds,
     * and both save paths load whatever it holds.
     */
    private String saveimgurl = "";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    /**
     * Status currently selected by the toggle buttons; getActiveStatus compares replies against
     * it, and the save icon sends it to getSharePicture.
     */
    private int type = 1;
    /**
     * The order matters: onRequestPermissionsResult checks only grantResults[0], the result for
     * the first entry (READ_EXTERNAL_STORAGE).
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    @Override
    public void initViews() {
        // On API 26 a translucent or floating activity that requests a fixed orientation throws,
        // so portrait is forced only when that case is ruled out.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(this);
        doctorDialog = new QrCodeDoctorDialog(me);
        myPreferenceManager = new MYPreferenceManager(me);
        getActiveStatus(1);
    }

    /**
     * Requests the QR code URL for status and loads it into img_renz with Glide, with memory and
     * disk caching off so each call shows a fresh image.
     */
    private void getActiveStatus(int status) {
        dialog.show();
        httpWorking.getQrCodeUrl(status + "").enqueue(new Callback<HashMapModel>() {
            // Held on this callback object, so each getActiveStatus call gets at most one retry of
            // its own.
            private boolean retried;
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    HashMapModel applLogInmodel = response.body();
                    if (applLogInmodel == null) {
                        return;
                    }
                    String log = applLogInmodel.code;
                    if (log == null) {
                        return;
                    }
                    if (log.equals("200")) {
                        // Drops stale replies. If btn_1 and then btn_2 are tapped quickly, type is
                        // already 6 when the reply for status 1 arrives, so that image is never
                        // shown. The click handlers set type just after enqueueing, which is
                        // before any callback can run on the main thread.
                        if (status != type) return;
                        String imgurl = applLogInmodel.data.get("qrCodeUrl");
                        System.out.println(imgurl + "================");
                        Glide.with(me)
                                .load(imgurl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(img_renz);
                    } else if ("401".equals(log)) {
                        // On 401 the login screen opens. The QR code is reloaded only if login is
                        // recorded on return, and it uses the same status as the request that
                        // got the 401.
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                if (myPreferenceManager.getIsLogin()) {
                                    getActiveStatus(status);
                                }
                            }
                        });
                    } else {
                        toast(applLogInmodel.msg);
                    }
                }
            }
            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage());
                dialog.dismiss();
                // Only failures whose message contains "not found" send the same status again,
                // once. All others just close the progress dialog.
                if (!retried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    retried = true;
                    // A Retrofit Call can run only once, so a clone is enqueued; passing this
                    // reuses the callback, and its retried flag blocks a second retry.
                    call.clone().enqueue(this);
                }
            }
        });
    }

    /**
     * Works like getActiveStatus but reads the "url" key instead of "qrCodeUrl", has no
     * stale-reply check and no retry. After login it reloads with status 3, whatever status was
     * passed in.
     */
    private void getActiveStatus64(int status) {
        dialog.show();
        httpWorking.getQrCodeUrl(status + "").enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    HashMapModel applLogInmodel = response.body();
                    if (applLogInmodel == null) {
                        return;
                    }
                    String log = applLogInmodel.code;
                    if (log.equals("200")) {
                        String imgurl = applLogInmodel.data.get("url");
                        System.out.println(imgurl + "================");
                        Glide.with(me)
                                .load(imgurl)
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)
                                .into(img_renz);

                    } else if ("401".equals(log)) {
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                if (myPreferenceManager.getIsLogin()) {
                                    getActiveStatus64(3);
                                }
                            }
                        });
                    } else {
                        toast(applLogInmodel.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage() + "================error");
                dialog.dismiss();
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
                btn_tv1.setText("微信扫一扫 注册并下载示例商城");
                // The request is enqueued before type changes, but its reply is handled only after
                // this handler returns, so the check in getActiveStatus already sees the new type.
                getActiveStatus(1);
                type = 1;
            }
        });

        btn_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_1.setTextColor(getResources().getColor(R.color.green));
                btn_1.setBackground(getResources().getDrawable(R.drawable.corners_left_green2));
                btn_2.setTextColor(getResources().getColor(R.color.white));
                btn_2.setBackground(getResources().getDrawable(R.drawable.corners_right_green));
                btn_tv1.setText("微信扫一扫 注册并下载示例商城");
                getActiveStatus(6);
                type = 6;
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSharePicture(type);
            }
        });

        btn_xiaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(MineSpredRecordDoctorActivity.class);
            }
        });

        doctorDialog.setButtonClickListener(new QrCodeDoctorDialog.OnButtonClick() {
            @Override
            public void onButtonClick() {
                // Runtime permission checks exist only from API 23. Below that the code goes
                // straight to loading and saving.
                if (Build.VERSION.SDK_INT >= 23) {
                    int statu = ActivityCompat.checkSelfPermission(me, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (statu != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(me, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        // The save is abandoned here; it resumes in onRequestPermissionsResult
                        // once the user grants permission.
                        return;
                    }
                }
                // A one-element array lets the anonymous target store the bitmap, since locals
                // captured by an inner class must be effectively final.
                final Bitmap[] bitmap = new Bitmap[1];
                Glide.with(me).asBitmap()
                        .load(saveimgurl)
                        .into(new SimpleTarget<Bitmap>() {   //这里的 SimpleTarget<Bitmap>()，使用了泛型，其中泛型的类型就是你希望转换成的资源类型，
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                                bitmap[0] = resource;
                                saveImageToGallery(me, bitmap[0]);
                            }
                        });
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish is called in onAnimationEnd, so the back icon's animation plays in full
                // before the screen closes.
                final Animation scaleAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(scaleAnimation);
                //添加事件
                scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Requests the poster for the given status and the stored user id. On success it shows the
     * poster in doctorDialog and remembers its URL for saving; on network failure it shows a
     * toast.
     */
    private void getSharePicture(int type) {
        dialog.show();
        httpWorking.getPosterQrCode(myPreferenceManager.getUserId(), "" + type).enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    HashMapModel applLogInmodel = response.body();
                    if (applLogInmodel == null) {
                        return;
                    }
                    // Appending "" turns a null code into the string "null", so equals is never
                    // called on null; such a reply falls through to the final branch and shows msg
                    // as a toast.
                    String log = applLogInmodel.code + "";
                    if (log.equals("200")) {
                        String imgurl = applLogInmodel.data.get("posterUrl");
                        doctorDialog.SetImage(imgurl, me);
                        doctorDialog.show();
                        saveimgurl = imgurl;
                    } else if ("401".equals(log)) {
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                if (myPreferenceManager.getIsLogin()) {
                                    // Uses the type passed to this call, not the field, so the
                                    // poster is reloaded for the status first requested even if
                                    // the user switched tabs during login.
                                    getSharePicture(type);
                                }
                            }
                        });
                    } else {
                        toast(applLogInmodel.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                System.out.println(t.getLocalizedMessage());
                dialog.dismiss();
                toast("网络请求失败");
            }
        });
    }

    /**
     * Reads the internal Window styleable array through reflection and calls ActivityInfo's hidden
     * isTranslucentOrFloating on this activity's attributes. Any reflection failure is caught and
     * gives false, so initViews then forces portrait.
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
     * Writes bmp as a JPEG at quality 100 to the "xfsd" folder under the external storage root,
     * then registers the file with the gallery. The name uses the current time in milliseconds,
     * for example "xfsd_1700000000000.jpg", so repeated saves create new files.
     */
    public void saveImageToGallery(Context context, Bitmap bmp) {
        // 首先保存图片
        File appDir = new File(Environment.getExternalStorageDirectory(), "xfsd");
        if (!appDir.exists()) {
            // mkdir creates only this last folder and its result is ignored; if the folder still
            // doesn't exist, the FileOutputStream below throws and the failure toast is shown.
            appDir.mkdir();
        }
        String fileName = "xfsd_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            ToolsUtil.showToast(context, "图片保存失败");
            // Stops before the gallery steps, so a failed write never produces the success toast.
            return;
        }
        // 其次把文件插入到系统图库
        String insertedUri = null;
        try {
            String path = file.getAbsolutePath();
            // insertImage returns null when it fails; a FileNotFoundException also leaves
            // insertedUri null, and either case leads to the scan broadcast below.
            insertedUri = MediaStore.Images.Media.insertImage(context.getContentResolver(), path, fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新 (only when the insert added no copy)
        if (insertedUri == null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            context.sendBroadcast(intent);
        }
        // Shown once the JPEG file has been written, even if neither the insert nor the scan added
        // it to the gallery.
        ToolsUtil.showToast(context, "图片保存到相册成功");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The request code is not checked, so any permission result with a first entry granted
        // starts a reload of saveimgurl and a save.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            final Bitmap[] bitmap = new Bitmap[1];
            Glide.with(me).asBitmap()
                    .load(saveimgurl)
                    .into(new SimpleTarget<Bitmap>() {   //这里的 SimpleTarget<Bitmap>()，使用了泛型，其中泛型的类型就是你希望转换成的资源类型，
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                            bitmap[0] = resource;
                            saveImageToGallery(me, bitmap[0]);
                        }
                    });


        } else {
            Toast.makeText(this, "你拒绝了权限申请，无法保存图片！", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has started finishing the activity, so a progress dialog
        // left open by a pending request is cancelled rather than left showing.
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
