/*
 * Fills a doctor profile screen from two independent requests started in initDatas. One fetches
 * the doctor detail by id behind a progress dialog, the other fetches that doctor's articles by
 * userId. Each callback stores its data in fields and calls initAdapter with its section number: 0
 * draws the profile and follow button, and 1 draws the article preview. Because each section reads
 * only its own fields, the two responses can arrive in either order. The follow button sends one
 * attention request for both follow and unfollow, then flips the locally kept status on success.
 */
package com.example.xfsdmall.index.doctor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.index.model.DoctorDetailModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ExpandableTextView;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.MyListView;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.index_ac_doctor_detail)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkNavigationBarTheme(true)
public class DoctorDetailActivity extends BaseActivity {
    /**
     * Both default to -1, which means not passed, and each one gates its own request. id
     * identifies the doctor record, while userId is used for articles and following.
     */
    private int id=-1,userId=-1;
    @BindView(R.id.doctor_detail_img_back)
    private ImageView img_back;
    /**
     * These views are found by hand in initViews and must be set before either response reaches
     * initAdapter.
     */
    private ImageView imageView1,imageView1_vip;
    private TextView txtTitle11,txtTitle12,txtTitle13;
    private ExpandableTextView txtTitle14;
    private TextView txtTitle31,txtTitle32;
    private TextView txtTitle51,txtTitle52;
    private TextView tv_attention1;
    @BindView(R.id.doctor_detail_tv_zixun)
    private TextView tv_zixun;
    private LinearLayout linearLayout1;
    private MYGridView gridView_quick1;
    private RecyclerView recyclerView3;
    private LinearLayout ll_tuijian;
    private MyListView recyclerView32;
    private DotorDetailDtoModel zyRzDto;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private LinkedList<ArticleDetailModel> dataart=new LinkedList<>();
    /**
     * 0 means not followed and any other value means followed. It is set from the detail response
     * and flipped after each successful attention call.
     */
    private int attionStuts=0;
    private boolean state=false;
    private MYPreferenceManager manager;
    @Override
    public void initViews() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        imageView1 = findViewById(R.id.doctor_detail_view1_photo);
        imageView1_vip = (ImageView) findViewById(R.id.index_ad_doctor_class_photo_v);
        txtTitle11 = findViewById(R.id.doctor_detail_view1_name);
        txtTitle12 = (TextView) findViewById(R.id.doctor_detail_view1_prof);
        txtTitle13 = (TextView) findViewById(R.id.doctor_detail_view1_work);
        txtTitle14 = findViewById(R.id.doctor_detail_view1_desc);
        tv_attention1 = findViewById(R.id.doctor_detail_view1_attention);
        gridView_quick1= findViewById(R.id.doctor_detail_view1_gridview);
        linearLayout1= findViewById(R.id.doctor_detail_view1_ll_descrip);
        txtTitle32 = (TextView) findViewById(R.id.doctor_detail_view2_more);
        recyclerView3 = findViewById(R.id.doctor_detail_view3_flow_recycler_view);
        recyclerView32 = findViewById(R.id.doctor_detail_view3_flow_recycler_view2);
        txtTitle51 = findViewById(R.id.doctor_detail_view5_desc);
        ll_tuijian=findViewById(R.id.index_doctor_detail_view2);
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        manager=new MYPreferenceManager(this);
        httpWorking=new HttpWorking(this);
        dialog=new ProgressDialog(this);
        id=parameter.getInt("id",-1);
        userId=parameter.getInt("userId",-1);
        if (-1!=id){
            dialog.show();
            httpWorking.getDoctor(id).enqueue(new Callback<DoctorDetailModel.DoctorDetailInfo>() {
                @Override
                public void onResponse(Call<DoctorDetailModel.DoctorDetailInfo> call, Response<DoctorDetailModel.DoctorDetailInfo> response) {
                    // Dismissed on both success and failure, so the dialog never outlives the
                    // request.
                    dialog.dismiss();
                    DoctorDetailModel.DoctorDetailInfo data = response.body();
                    if (data != null&&data.code==200) {
                        DoctorDetailModel doctorDetail = data.data;
                        // A 200 response with no data draws nothing, while a non-200 response
                        // still draws section 0 with zyRzDto null. In that case only the follow
                        // button appears, in its unfollowed style, because attionStuts is still 0.
                        if (doctorDetail!=null){
                            zyRzDto=doctorDetail.zyRzDto;
                            attionStuts=doctorDetail.attentionStatus;
                            initAdapter(0);
                        }
                    }else {
                        initAdapter(0);
                    }
                }

                @Override
                public void onFailure(Call<DoctorDetailModel.DoctorDetailInfo> call, Throwable t) {
                    // On network failure no section is drawn, and the profile views keep their
                    // layout defaults.
                    dialog.dismiss();
                }
            });
        }
        if (userId!=-1){
            // Requests articles with different arguments than the paged list screen, which asks
            // for 20 rows per page.
            httpWorking.getRecommend(userId,0,0,1).enqueue(new Callback<ArticleInfo>() {
                @Override
                public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                    ArticleInfo articleInfo = response.body();
                    if (articleInfo != null&&articleInfo.code==200) {
                        ArticleDetailModel.ArticleDetailInfo artics=articleInfo.data;
                        if (artics!=null){
                            // Cleared before adding, so a repeated response replaces the rows
                            // rather than duplicating them.
                            dataart.clear();
                            dataart.addAll(artics.rows);
                        }
                        // Called even when data is null, so with an empty list the section is
                        // hidden.
                        initAdapter(1);
                    }
                }

                @Override
                public void onFailure(Call<ArticleInfo> call, Throwable t) {

                }
            });
        }
    }
    private void initAdapter(int section){
        if (section==0){
            // Chooses the button style from the follow status: a blue outline and green text when
            // not followed, a gray background and gray text otherwise.
            if (attionStuts==0){
                tv_attention1.setBackgroundResource(R.drawable.corners_blue_empty);
                tv_attention1.setText("关注");
                tv_attention1.setTextColor(getResources().getColor(R.color.green));
            }else {
                tv_attention1.setBackgroundResource(R.drawable.corners_gray);
                tv_attention1.setText("已关注");
                tv_attention1.setTextColor(getResources().getColor(R.color.text_gray));
            }
            if (zyRzDto!=null){
                txtTitle11.setText(zyRzDto.realName);
                txtTitle12.setText(zyRzDto.professionalTitle);
                String hospitalName=zyRzDto.hospitalName;
                String dept=zyRzDto.dept;
                // Null parts become empty strings so the text never shows "null". For example, a
                // hospital with a null dept renders as the hospital name followed by a trailing
                // space.
                if (hospitalName==null){
                    hospitalName="";
                }
                if (dept==null){
                    dept="";
                }
                txtTitle13.setText(hospitalName+" "+dept);
                // The text width is the screen width minus 70dp in pixels. For example, a 1080px
                // screen at density 3 gives 1080 - 210 = 870px.
                int width=getWindowManager().getDefaultDisplay().getWidth()-dp2px(me, 70.0f);
                txtTitle14.initWidth(width);
                txtTitle14.setMaxLines(3);
                txtTitle14.setHasAnimation(false);
                txtTitle14.setCloseInNewLine(false);
                txtTitle14.setOpenSuffixColor(getResources().getColor(R.color.green));
                txtTitle14.setCloseSuffixColor(getResources().getColor(R.color.green));
                // The skills text is set after the width, three-line limit and green suffix colors
                // are configured.
                txtTitle14.setOriginalText(zyRzDto.beGoodAt);
                Glide.with(me).load(zyRzDto.headImg).apply(RequestOptions.circleCropTransform()).into(imageView1);
                txtTitle51.setText(zyRzDto.message);
                txtTitle11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the full profile using the doctor record id, not userId.
                        jump(DoctorDetailDetailActivity.class,new JumpParameter().put("id",id));
                    }
                });
                tv_attention1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Following requires both the login flag and a non-empty token; otherwise
                        // the user is sent to log in.
                        if (manager.getIsLogin()&&!manager.getToken().equals("")){
                            httpWorking.attention(""+userId).enqueue(new Callback<HashMapModel>() {
                                @Override
                                public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                                    HashMapModel data = response.body();
                                    // This response carries code as a string, so it is compared
                                    // with "200". On success the server message is shown and the
                                    // button flips; failures change nothing.
                                    if (data != null&&data.code.equals("200") ) {
                                        toast(data.msg);
                                        if (attionStuts==0){
                                            attionStuts=1;
                                            tv_attention1.setBackgroundResource(R.drawable.corners_gray);
                                            tv_attention1.setText("已关注");
                                            tv_attention1.setTextColor(getResources().getColor(R.color.text_gray));
                                        }else {
                                            attionStuts=0;
                                            tv_attention1.setBackgroundResource(R.drawable.corners_blue_empty);
                                            tv_attention1.setText("关注");
                                            tv_attention1.setTextColor(getResources().getColor(R.color.green));
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<HashMapModel> call, Throwable t) {

                                }
                            });
                        }else {
                            jump(LoginActivity.class);
                        }
                    }
                });
            }
        }
        if (section==1){
            // The preview section appears only when there is at least one article, and a new
            // adapter is built on each call.
            if (dataart!=null&&dataart.size()>0){
                ll_tuijian.setVisibility(View.VISIBLE);
                DoctorDetailKePuListAdapter doctorDetailKePuListAdapter=new DoctorDetailKePuListAdapter(dataart,me);
                recyclerView32.setAdapter(doctorDetailKePuListAdapter);
                txtTitle32.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The more link opens the paged list for the same userId.
                        jump(DoctorArticleListActivity.class,new JumpParameter().put("userId",userId));
                    }
                });
                recyclerView32.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // The listener parameter id hides the field id, so the article's own id
                        // from dataart is what gets passed.
                        jump(ArticleDetailActivity.class,new JumpParameter().put("id",dataart.get(position).id));
                    }
                });
            }else {
                ll_tuijian.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports type 1 to the caller only on this button. The system back key goes
                // through onBackPressed, which sets no response.
                setResponse(new JumpParameter().put("type",1));
                finish();
            }
        });
    }

    /**
     * Uses the same reflective check as the article list screen. Here the TypedArray is recycled
     * in finally whether or not the invoke succeeds, and any exception yields false.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    /**
     * Rounds half away from zero, with negatives handled symmetrically. For example, 70dp at
     * density 2.75 gives 192.5 + 0.5, which truncates to 193; -1.5dp at density 2 gives -(3 + 0.5)
     * truncated, which is -3.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        if (dpValue < 0) {
            return -(int) (-dpValue * scale + 0.5f);
        } else {
            return (int) (dpValue * scale + 0.5f);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Cancels the dialog in case the detail request is still pending when the user leaves.
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
