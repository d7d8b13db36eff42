/*
 * Provides a problem-feedback form with a text field, a character counter and a grid of attached
 * images. A tap on the grid's trailing cell opens the EasyPhotos album with request code 101.
 * onActivityResult compresses each returned photo and appends its path to imglist, which the grid
 * adapter shares, then refreshes the grid. Submit plays a fade animation, then rejects empty text
 * or calls getActiveStatus. That method builds a multipart form from the paths and text, posts it
 * and closes the screen on success.
 */
package com.example.xfsdmall.mine.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.adapter.SelectImageAdapter;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.GlideEngine;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.mine_ac_reback)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MineReBackActivity extends BaseActivity {

    @BindView(R.id.reback_ac_img_back)
    private ImageView img_back;

    @BindView(R.id.reback_ed_content)
    private EditText ed_content;

    @BindView(R.id.reback_ed_num)
    private TextView tv_num;

    @BindView(R.id.reback_submit)
    private TextView tv_sumbit;

    @BindView(R.id.reback_grid)
    private MYGridView gridView;

    private HttpWorking httpWorking;

    private ProgressDialog dialog;

    /**
     * Built in initDatas around the same imglist instance, so appending to imglist and calling
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private SelectImageAdapter selectImageAdapter;

    /**
     * Holds file paths of compressed images, in selection order. The list starts empty and is only
     * ever appended to, never cleared.
     */
    private List<String> imglist = new ArrayList<>();

    @Override
    public void initViews() {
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
        selectImageAdapter = new SelectImageAdapter(me,imglist,-1);
        // The adapter must be attached before setEvents' item-click logic relies on positions
        // matching imglist.
        gridView.setAdapter(selectImageAdapter);

    }

    private void getActiveStatus(){
        // A FORM-type builder is used only to get well-formed parts; the parts, not the built
        // body, are what editQAData receives.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //获取选中的数据的list
        for (String str:imglist){
            // Each path becomes one part named "multipartFiles" carrying the file's own name. Two
            // images give two file parts plus "content" and "type", four parts in all; with no
            // images only the two text parts are sent.
            File file = new File(str);
            // Every file is declared as image/png whatever format the compressed file actually
            // has.
            RequestBody imageBody = RequestBody.create(MediaType.parse("image/png"), file);
            builder.addFormDataPart("multipartFiles",file.getName(),imageBody);
        }
        builder.addFormDataPart("content",ed_content.getText().toString());
        // The fixed "type" value tells the endpoint which kind of entry this is; only the content
        // and images vary.
        builder.addFormDataPart("type","problemFeedback");
        MultipartBody requestBody = builder.build();
        List<MultipartBody.Part> parts = requestBody.parts();

        dialog.show();
        // The dialog is shown before the call is queued and dismissed in both callbacks.
        httpWorking.editQAData(parts).enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();

                if(response.isSuccessful()){
                    HashMapModel model = response.body();
                    // A null body or any code other than "200" gives the failure toast. A non-2xx
                    // HTTP status shows nothing.
                    if(model!=null&&model.code.equals("200")){
                        toast("提交成功，客服人员会尽快进行处理~");
                        // The screen closes only on success, so after a failure the user keeps the
                        // typed text and chosen images.
                        finish();
                    }else{
                        toast("提交失败，请稍后重试");
                    }
                }

            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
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

        ed_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Shows the current length over 200, for example 37 characters gives "37/200".
                // This listener only displays the count and does not cut the text.
                tv_num.setText(ed_content.getText().length()+"/200");

            }
        });

        tv_sumbit.setOnClickListener(new View.OnClickListener() {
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
                        // The check runs after the animation. Empty content stops here with a
                        // toast, so no request is built.
                        if(isNull(ed_content.getText().toString())){
                            toast("请填写反馈内容");
                            return;
                        }
                        getActiveStatus();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's extra cell sits at index imglist.size(), right after the last
                // image. Taps on image cells fall through and do nothing here.
                if (position == imglist.size()) {  // 点击添加最后一个条目时

                    // Each album session allows at most 9 picks. Results are appended to the
                    // existing list, so repeated sessions keep adding images.
                    EasyPhotos.createAlbum(me, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，图片加载引擎
                            .setCount(9)//参数说明：最大可选图片数
                            .start(101);

                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a result code other than RESULT_OK and leaves imglist
        // unchanged.
        if (RESULT_OK == resultCode) {

            // 101 matches the request code passed to start() in the grid click handler.
            if (requestCode == 101) { //相册选择
                ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");//选择结果回调
                for (int i=0;i<resultPhotos.size();i++){
                    // The compressed file's path is stored, not the original, so getActiveStatus
                    // uploads the compressed copy.
                    String path = ToolsUtil.compressImage(resultPhotos.get(i).path);
                    imglist.add(path);
                }
                selectImageAdapter.notifyDataSetChanged();

                boolean selectedOriginal = data.getBooleanExtra("keyOfEasyPhotosResultSelectedOriginal", false);//选择的原图标志位
            }
        }
    }

    /**
     * Reads the internal Window styleable array by reflection and passes it to the hidden
     * ActivityInfo.isTranslucentOrFloating. The method returns false if any step throws.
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

    @Override
    public void onBackPressed() {
        // The dialog is cancelled after the default back handling, so a pending submit's spinner
        // does not outlive the screen.
        super.onBackPressed();
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
