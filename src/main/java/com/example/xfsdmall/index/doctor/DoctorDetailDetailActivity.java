/*
 * Shows one doctor's profile: once the framework binds the annotated views, initViews sets the
 * orientation, initDatas reads the "id" jump parameter and fetches that doctor through HttpWorking
 * behind a progress dialog, and the response callback stores the nested zyRzDto record and calls
 * initAdapter to fill the name, title, workplace, three description texts and a circular photo.
 * The dialog and zyRzDto are shared between the request callback and the later UI steps, and
 * setEvents wires the back image to close the screen.
 */
package com.example.xfsdmall.index.doctor;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.DoctorDetailModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;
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

@Layout(R.layout.index_ac_doctor_detail_detail) //注册布局
@DarkNavigationBarTheme(true) //启用暗黑模式的导航栏主题
@NavigationBarBackgroundColor(a = 255, b = 255, g = 255, r = 255)  //设置底部导航栏颜色

public class DoctorDetailDetailActivity extends BaseActivity {
    @BindView(R.id.doctor_detail_detail_img_back)
    private ImageView img_back2;

    @BindView(R.id.doctor_detail_detail_photo)
    private ImageView img_photo;

    @BindView(R.id.doctor_detail_detail_name)
    private TextView tv_name;
    @BindView(R.id.doctor_detail_detail_prof)
    private TextView tv_prof;
    @BindView(R.id.doctor_detail_detail_work)
    private TextView tv_work;

    @BindView(R.id.doctor_detail_detail_desc)
    private TextView tv_desc1;
    @BindView(R.id.doctor_detail_detail_desc2)
    private TextView tv_desc2;
    @BindView(R.id.doctor_detail_detail_desc3)
    private TextView tv_desc3;

    @BindView(R.id.doctor_detail_bar2)
    private View view1;

    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * Holds the record from the latest successful response; it stays null until one arrives, and
     * initAdapter draws nothing while it is null.
     */
    private DotorDetailDtoModel zyRzDto;

    @Override
    public void initViews() {
        // On API 26 alone, a translucent or floating window theme leaves the orientation
        // unspecified, because that platform release refuses a fixed orientation for such
        // activities; every other case locks the screen to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        view1.setBackgroundColor(Color.parseColor("#12C396"));
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        // -1 is the fallback when the caller passed no id; then no request is sent, the dialog
        // never shows and the layout keeps its initial contents.
        int id = jumpParameter.getInt("id", -1);
        if (-1 != id) {
            dialog.show();
            httpWorking.getDoctor(id)
                    .enqueue(new Callback<DoctorDetailModel.DoctorDetailInfo>() {
                        @Override
                        public void onResponse(Call<DoctorDetailModel.DoctorDetailInfo> call, Response<DoctorDetailModel.DoctorDetailInfo> response) {
                            // The dialog is dismissed first so it closes whether or not the body
                            // turns out to be usable.
                            dialog.dismiss();
                            DoctorDetailModel.DoctorDetailInfo doctorDetailInfo = response.body();
                            // Only a body with code 200 counts as success; a 200 whose data is
                            // null leaves the screen unchanged.
                            if (null != doctorDetailInfo && doctorDetailInfo.code == 200) {
                                DoctorDetailModel data = doctorDetailInfo.data;
                                if (null != data) {
                                    zyRzDto = data.zyRzDto;
                                    initAdapter();
                                }
                            }else {
                                // With no body or another code, initAdapter draws whatever zyRzDto
                                // already holds, and it returns at once while that is still null.
                                initAdapter();
                            }
                        }

                        @Override
                        public void onFailure(Call<DoctorDetailModel.DoctorDetailInfo> call, Throwable t) {
                            // On a network or conversion failure only the dialog is closed; no
                            // message is shown and the views keep their layout values.
                            dialog.dismiss();
                        }
                    });
        }
    }

    /**
     * Copies the stored record into the bound views; the workplace line joins hospital and
     * department with one space, so "City Hospital" and "Cardiology" become "City Hospital
     * Cardiology".
     */
    private void initAdapter() {
        if (null == zyRzDto) {
            return;
        }
        tv_name.setText(zyRzDto.realName);
        tv_prof.setText(zyRzDto.professionalTitle);
        tv_work.setText(zyRzDto.hospitalName + " " + zyRzDto.dept);

        tv_desc2.setText(zyRzDto.beGoodAt);
        tv_desc1.setText(zyRzDto.personalProfile);
        tv_desc3.setText(zyRzDto.message);

        // Glide loads headImg asynchronously and crops it to a circle before placing it in
        // img_photo.
        Glide.with(me)
                .load(zyRzDto.headImg)
                .apply(RequestOptions.circleCropTransform())
                .into(img_photo);

    }

    @Override
    public void setEvents() {
        // The back image just finishes the activity, and no result is passed back to the caller.
        img_back2.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Reads the theme's Window attributes through the internal styleable array and calls
     * ActivityInfo.isTranslucentOrFloating by reflection, since neither is in the public SDK. Any
     * exception, for example when the class or method is absent, is printed and false is returned,
     * so the caller falls back to portrait.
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
        super.onBackPressed();
        // The dialog is null if initDatas never ran, and in that case the cancel is skipped.
        if(null!=dialog){
            dialog.cancel();
        }
    }

}
