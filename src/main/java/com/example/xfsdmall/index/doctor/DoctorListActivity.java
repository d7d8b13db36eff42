/*
 * Shows a paged doctor list from the server that can be filtered three ways: by department, by
 * area, and by title plus grade. initDatas binds the adapter to the shared mdata list and wires
 * pull-to-refresh and load-more. It then builds the three filter popups, requests the first page
 * and loads each popup's options: departments and titles over HTTP, areas from a bundled asset
 * file. The four filter fields persist between requests and go into every call, so refresh,
 * load-more and retry keep the current filters. getDoctorList appends each response's rows to
 * mdata and settles the refresh layout's state from row counts, treating fewer than 20 rows as the
 * end of the data.
 */
package com.example.xfsdmall.index.doctor;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.IndexDoctorListAdapter;
import com.example.xfsdmall.index.model.DoctoAreaModel;
import com.example.xfsdmall.index.model.DoctoHospitalModel;
import com.example.xfsdmall.index.model.DoctorKsModel;
import com.example.xfsdmall.index.model.DoctorListlModel;
import com.example.xfsdmall.index.search.IndexSearchResultActivity;
import com.example.xfsdmall.shopping.model.CityModel;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.google.gson.Gson;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The kongzue BaseActivity reads these annotations to pick the layout and to style the status and
 * navigation bars, here with a fully opaque white navigation bar.
 */
@Layout(R.layout.index_ac_doctor_list)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
public class DoctorListActivity extends BaseActivity {

    @BindView(R.id.doctor_list_img_back)
    private ImageView img_back;
    @BindView(R.id.doctor_list_tv1)
    private TextView tv1;
    @BindView(R.id.doctor_list_img1)
    private ImageView img1;
    @BindView(R.id.doctor_list_tv2)
    private TextView tv2;
    @BindView(R.id.doctor_list_img2)
    private ImageView img2;
    @BindView(R.id.doctor_list_tv3)
    private TextView tv3;
    @BindView(R.id.doctor_list_img3)
    private ImageView img3;
    @BindView(R.id.doctor_list_tv_search)
    private TextView tv_search;
    @BindView(R.id.doctor_list_listview)
    private ListView listView;
    @BindView(R.id.doctor_list_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.doctor_fm_refresh)
    private TextView tv_nomsgget;
    @BindView(R.id.doctor_list_nomsg)
    private TextView tv_nomsg;
    @BindView(R.id.doctor_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;
    private IndexDoctorListAdapter adapter;
    /**
     * One-based page number; refresh and every filter selection reset it to 1, and load-more
     * increments it before requesting.
     */
    private int page=1;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged rather than reassigned.
     */
    private LinkedList<DoctorListlModel> mdata=new LinkedList<>();
    private DoctorListAreaSelectDialog doctorListAreaSelectDialog;
    private DoctorListKSSelectDialog doctorListKsSelectDialog;
    private DoctorTitleSelectDialog bigClassSelectDialog;
    private HttpWorking httpWorking;
    /**
     * Filter values start as null before any selection and are sent to doctorlist exactly as held.
     */
    private String areacode=null;
    private String deptid=null;
    /**
     * hostipcalid is filled from the title popup's first value and sent as the hospitalTitle
     * argument; gradsname comes from its type value and is sent as hospitalType.
     */
    private String hostipcalid=null;
    private String gradsname=null;
    /**
     * Holds the body of the most recent list response, null included; the failure callback reads
     * it to decide whether to show the retry layout.
     */
    private DoctorListlModel.DoctorListlInfo doctorListlInfo;
    List<DoctorKsModel> doctorKsModels=new ArrayList<>();
    List<DoctoHospitalModel> hospitalModels = new ArrayList<>();
    /**
     * Replaced wholesale by getHostical; the title tab checks its size to decide whether to
     * refetch.
     */
    List<String> listHospital = new ArrayList<>();
    List<DoctoAreaModel> areaModels=new ArrayList<>();
    private CityModel areaModel;
    private Gson gson = new Gson();
    private ProgressDialog dialog;

    @Override
    public void initViews() {
        // On API 26 the platform throws when a translucent or floating activity requests a fixed
        // orientation, so such windows fall back to unspecified.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        }
    }
    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking=new HttpWorking(DoctorListActivity.this);
        dialog=new ProgressDialog(DoctorListActivity.this);
        adapter = new IndexDoctorListAdapter(me,mdata,0);
        listView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(DoctorListActivity.this));
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Page reset and clearing must come before the request, because the response
                // appends rows; without them a refresh would duplicate the list.
                page=1;
                mdata.clear();
                // Notifying right after clearing keeps the ListView from holding a stale row count
                // while the request is pending.
                adapter.notifyDataSetChanged();
                getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page=page+1;
                getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
            }
        });
        tv_nomsgget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reuses the current page and filters, and any rows it returns are appended
                // to what is already shown.
                getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
            }
        });
        // Must run before initAreaList, which synchronously passes the parsed areas to the area
        // popup built here.
        initSelectDialog();
        getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
        getDoctorKs();
        initAreaList();
        getHostical();
    }

    private void initSelectDialog() {
        doctorListAreaSelectDialog = new DoctorListAreaSelectDialog(me);
        doctorListAreaSelectDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Height is three quarters of the display, multiplied before dividing in integer math, so
        // a 1920-pixel display gives 1440.
        doctorListAreaSelectDialog.setHeight(me.getDisplayHeight()*3/4);
        doctorListAreaSelectDialog.setBackground(0);
        doctorListKsSelectDialog = new DoctorListKSSelectDialog(me);
        doctorListKsSelectDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        doctorListKsSelectDialog.setHeight(me.getDisplayHeight()*3/4);
        doctorListKsSelectDialog.setBackground(0);
        bigClassSelectDialog = new DoctorTitleSelectDialog(me);
        bigClassSelectDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        bigClassSelectDialog.setHeight(me.getDisplayHeight()*3/4);
        bigClassSelectDialog.setBackground(0);
    }
    //获取医生列表数据
    private void getDoctorList(String areacode,String deptId,String hospitalTitle,String hospitalType,int page){
        // Every list request shows the progress dialog, and both callbacks dismiss it.
        dialog.show();
        httpWorking.doctorlist(areacode,deptId,hospitalTitle,hospitalType,page).enqueue(new Callback<DoctorListlModel.DoctorListlInfo>() {
            @Override
            public void onResponse(Call<DoctorListlModel.DoctorListlInfo> call, Response<DoctorListlModel.DoctorListlInfo> response) {
                dialog.dismiss();
                doctorListlInfo = response.body();
                // Retrofit gives a null body for unsuccessful HTTP responses, so success needs
                // both a body and an application code of 200.
                if (doctorListlInfo!=null&&doctorListlInfo.code==200) {
                    rl_nomsg.setVisibility(View.GONE);
                    LinkedList<DoctorListlModel> data = doctorListlInfo.data.rows;
                    // Rows are appended, not replaced; each caller that restarts at page 1 clears
                    // mdata first.
                    mdata.addAll(data);
                    adapter.notifyDataSetChanged();
                    // The list or the empty-text label is shown from the total row count, not from
                    // this page alone.
                    if (mdata.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tv_nomsg.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.GONE);
                        tv_nomsg.setVisibility(View.VISIBLE);
                    }
                }else {
                    CenterDialogWeong centerDialogWeong=new CenterDialogWeong(me,"请求失败");
                    centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                    centerDialogWeong.show();
                    // The retry layout appears only when no body arrived at all; a body with a
                    // non-200 code shows the error dialog but hides the retry layout.
                    if (doctorListlInfo==null){
                        rl_nomsg.setVisibility(View.VISIBLE);
                    }else {
                        rl_nomsg.setVisibility(View.GONE);
                    }
                }
                    // A total below 20 rows ends paging whatever the state, so a first page of 12
                    // rows disables load-more, while a second page that brings the total to 35
                    // does not trip this check.
                    if (mdata.size() < 20) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.setNoMoreData(true);
                    }
                    // The refresh layout's current state decides how to close the gesture that
                    // started this request.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(mdata.size() < 20);
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        // During load-more only this page's rows count: page 3 returning 20 rows
                        // finishes normally, while 7 rows, or no body or data, marks the list as
                        // ended.
                        if (doctorListlInfo == null || doctorListlInfo.data == null
                                || doctorListlInfo.data.rows.size() < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    } else {
                        // Covers the initial load, retries and filter changes, where no gesture is
                        // active and only the no-more flag needs setting.
                        refreshLayout.setNoMoreData(mdata.size() < 20);
                    }
            }
            @Override
            public void onFailure(Call<DoctorListlModel.DoctorListlInfo> call, Throwable t) {
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    // A failed load-more marks the list as ended, so the user must pull to refresh
                    // before paging again.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setNoMoreData(true);
                }
                CenterDialogWeong centerDialogWeong=new CenterDialogWeong(me,"请求失败");
                centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                centerDialogWeong.show();
                // doctorListlInfo is untouched by a failure, so the retry layout depends on what
                // the previous response, if any, returned.
                if (doctorListlInfo==null){
                    rl_nomsg.setVisibility(View.VISIBLE);
                }else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });
    }
    //获取科室列表数据
    private void getDoctorKs(){
        // Fetches the department options for the department popup; a failure leaves the popup with
        // whatever data it already had.
        httpWorking.doctorDeptList().enqueue(new Callback<DoctorKsModel.DoctorKsInfo>() {
            @Override
            public void onResponse(Call<DoctorKsModel.DoctorKsInfo> call, Response<DoctorKsModel.DoctorKsInfo> response) {
                DoctorKsModel.DoctorKsInfo doctorKsInfo=response.body();
                if (doctorKsInfo!=null&&doctorKsInfo.code==200){
                    doctorListKsSelectDialog.setData(doctorKsInfo.data);
                }
            }
            @Override
            public void onFailure(Call<DoctorKsModel.DoctorKsInfo> call, Throwable t) {

            }
        });
    }
    /* 获取职称和医院*/
    private void getHostical() {
        // Fetches title and grade options together and passes both lists to the title popup.
        httpWorking.titleAndGrade().enqueue(new Callback<DoctoHospitalModel.DoctoTitleInfo>() {
            @Override
            public void onResponse(Call<DoctoHospitalModel.DoctoTitleInfo> call, Response<DoctoHospitalModel.DoctoTitleInfo> response) {
                DoctoHospitalModel.DoctoTitleInfo doctoTitleInfo = response.body();
                if (doctoTitleInfo != null) {
                    DoctoHospitalModel.DoctoHospitalData doctoHospitalData = doctoTitleInfo.data;
                    if (doctoHospitalData != null) {
                        // Both fields are replaced only when the body and its data are present;
                        // otherwise the earlier lists stay.
                        hospitalModels = doctoHospitalData.titles;
                        listHospital = doctoHospitalData.grades;
                        bigClassSelectDialog.setData(hospitalModels,listHospital);
                    }
                }
            }
            @Override
            public void onFailure(Call<DoctoHospitalModel.DoctoTitleInfo> call, Throwable t) {
            }
        });
    }
    /* 加载地区的JSON文件*/
    private void initAreaList() {
        // Areas come from a bundled asset rather than the server, parsed with Gson into a
        // CityModel and handed to the area popup.
        String json = getJson(this, "area.json");
        areaModel = gson.fromJson(json, CityModel.class);
        doctorListAreaSelectDialog.setData(areaModel);
    }
    /*读取assets下的JSON文件*/
    public String getJson(Context context, String fileName) {

        // Lines are joined without their line breaks, which leaves JSON valid because newlines are
        // only whitespace in it.
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        try {
            BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName), "utf-8"));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            // A read error is only logged, and whatever text was read before it, possibly none, is
            // still returned.
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Highlights this tab in green and greys the other two before opening the department popup
        // under it.
        tv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(doctorKsModels.size()==0){
                    getDoctorKs();
                }
                tv1.setTextColor(me.getResources().getColor(R.color.green));
                img1.setImageResource(R.mipmap.sanjiao);
                tv2.setTextColor(me.getResources().getColor(R.color.text_gray));
                img2.setImageResource(R.mipmap.sanjiao1);
                tv3.setTextColor(me.getResources().getColor(R.color.text_gray));
                img3.setImageResource(R.mipmap.sanjiao1);
                doctorListKsSelectDialog.showPopupWindow(tv1);
                // The listener is registered again on each open; a pick stores the department id,
                // clears the list and restarts at page 1 while keeping the area and title filters.
                doctorListKsSelectDialog.setOnAddClickListener(new DoctorListKSSelectDialog.OnAddClickListener() {
                    @Override
                    public void onItemClick(String name, String id) {
                        tv1.setText(name);
                        deptid=id;
                        mdata.clear();
                        adapter.notifyDataSetChanged();
                        page=1;
                        getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
                    }
                });
            }
        });
        tv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reparses the area asset when areaModels is empty, then opens the area popup
                // under this tab.
                if (areaModels.size()==0){
                    initAreaList();
                }
                tv2.setTextColor(me.getResources().getColor(R.color.green));
                img2.setImageResource(R.mipmap.sanjiao);
                tv1.setTextColor(me.getResources().getColor(R.color.text_gray));
                img1.setImageResource(R.mipmap.sanjiao1);
                tv3.setTextColor(me.getResources().getColor(R.color.text_gray));
                img3.setImageResource(R.mipmap.sanjiao1);
                doctorListAreaSelectDialog.showPopupWindow(tv2);
                doctorListAreaSelectDialog.setOnAddClickListener(new DoctorListAreaSelectDialog.OnAddClickListener() {
                    @Override
                    public void onItemClick(int position, String code,String name) {
                        tv2.setText(name);
                        // The area code replaces any earlier one, and the list restarts from page
                        // 1 with the other filters kept.
                        areacode=code;
                        mdata.clear();
                        adapter.notifyDataSetChanged();
                        page=1;
                        getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
                    }
                });
            }
        });
        tv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refetches titles and grades when the grade list is empty, such as after an
                // earlier failed request.
                if (listHospital.size()==0) {
                    getHostical();
                }
                tv3.setTextColor(me.getResources().getColor(R.color.green));
                img3.setImageResource(R.mipmap.sanjiao);
                tv2.setTextColor(me.getResources().getColor(R.color.text_gray));
                img2.setImageResource(R.mipmap.sanjiao1);
                tv1.setTextColor(me.getResources().getColor(R.color.text_gray));
                img1.setImageResource(R.mipmap.sanjiao1);
                bigClassSelectDialog.showPopupWindow(tv3);
                bigClassSelectDialog.setOnAddClickListener(new DoctorTitleSelectDialog.OnAddClickListener() {
                    @Override
                    public void onItemClick(String hstical,String name,String type) {
                        // The popup's type value becomes gradsname and its first value becomes
                        // hostipcalid; its name value is not used here.
                        gradsname=type;
                        hostipcalid=hstical;
                        mdata.clear();
                        adapter.notifyDataSetChanged();
                        page=1;
                        getDoctorList(areacode,deptid,hostipcalid,gradsname,page);
                    }
                });
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mdata directly, which matches the rows shown because the
                // adapter shares that list; the detail screen gets zyRzDto.id as "id" plus the
                // userId.
                jump(DoctorDetailActivity.class, new JumpParameter().put("id", mdata.get(position).zyRzDto.id).put("userId", mdata.get(position).userId));
            }
        });
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the search screen without passing any of the current filters.
                jump(IndexSearchResultActivity.class);
            }
        });
    }

    /**
     * Reads the hidden Window styleable array and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection; any exception on the way is logged
     * and yields false, so portrait is requested.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            m.setAccessible(false);
            // The TypedArray is recycled only when every reflective step succeeds.
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @Override
    public void onBackPressed() {
        // The progress dialog is cancelled after the activity finishes, in case a request is still
        // in flight.
        super.onBackPressed();
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
