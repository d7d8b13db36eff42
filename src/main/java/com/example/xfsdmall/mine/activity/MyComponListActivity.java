/*
 * Lists the user's unused coupons (state 1) with pull-to-refresh and page-by-page loading, and
 * links to the history screen. Each refresh or load-more calls getComponList, which appends the
 * page the server returns to dataInfos and notifies the single adapter built from that list.
 * Refresh and load-more share the page field: refresh resets it to 1, load-more increments it, and
 * a failed load-more steps it back. Tapping an item's button hands type 111 back to the caller and
 * closes the screen.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.CouponModel;
import com.example.xfsdmall.mine.adapter.MineComponAdapter;
import com.example.xfsdmall.utils.view.ProgressDialog;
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
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Unused-coupon screen; every request in this class asks for state 1.
 */
@Layout(R.layout.mine_ac_compon)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MyComponListActivity extends BaseActivity {

    @BindView(R.id.mine_compon_back)
    private ImageView img_back;
    @BindView(R.id.mine_compon_history)
    private TextView tv_history;
    @BindView(R.id.mine_compon_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.mine_compon_recycle)
    private RecyclerView listView;
    @BindView(R.id.mine_compon_rlnull)
    private RelativeLayout tv_nomessage;

    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    private MineComponAdapter mineComponAdapter;
    /**
     * One-based page number, advanced by load-more and rolled back when that request fails.
     */
    private int page=1;
    /**
     * Accumulates every page loaded since the last refresh; the adapter is built from this list.
     */
    private LinkedList<CouponModel.CouPonInfoDataInfo> dataInfos=new LinkedList<>();

    @Override
    public void initViews() {
        // On API level 26 a translucent or floating activity cannot safely request a fixed
        // orientation, so only then is it left unspecified; otherwise it is locked to portrait.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        httpWorking=new HttpWorking(this);
        dialog=new ProgressDialog(this);

        tv_nomessage.setVisibility(View.GONE);
        // The request is enqueued before the adapter is assigned. This is still ordered correctly:
        // the callback runs on the main thread, so it cannot run until initDatas has returned and
        // mineComponAdapter is set.
        getComponList(1,1);

        mineComponAdapter=new MineComponAdapter(R.layout.mine_ad_compon,dataInfos);
        listView.setLayoutManager(new LinearLayoutManager(me));
        listView.setAdapter(mineComponAdapter);
        // The position and button are ignored, so any item's button returns the same result (type
        // 111) to the caller and closes this screen.
        mineComponAdapter.setOnButtionClickListener(new MineComponAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int position, View button) {

                setResponse(new JumpParameter().put("type",111));
                finish();
            }
        });

        //默认下拉刷新，上拉加载更多
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Resets to page 1 and empties the list before the request, so the reply replaces
                // the contents rather than adding to them.
                page = 1;
                dataInfos.clear();
                mineComponAdapter.notifyDataSetChanged();
                getComponList(page,1);
                // Re-enables load-more in case an earlier short page had switched it off.
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page is advanced before the request; the callbacks step it back if the
                // request fails.
                page++;
                getComponList(page,1);
            }
        });
    }

    private void getComponList(int page,int state){

        //1.未使用 2.已使用 3.已过期
        httpWorking.list(page,state).enqueue(new Callback<CouponModel.CouPonInfo>() {
            @Override
            public void onResponse(Call<CouponModel.CouPonInfo> call, Response<CouponModel.CouPonInfo> response) {

                dialog.dismiss();
                CouponModel.CouPonInfo dataInfos1 = response.body();
                // Success needs a non-null body with code 200; anything else goes to the else
                // branch.
                if(dataInfos1!=null&&dataInfos1.code==200){

                    LinkedList<CouponModel.CouPonInfoDataInfo> data = dataInfos1.data;
                    dataInfos.addAll(data);
                    mineComponAdapter.notifyDataSetChanged();
                    // The empty view shows only when nothing has been loaded across all pages, not
                    // when the latest page alone is empty.
                    if(dataInfos.size()>0){
                        tv_nomessage.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                    } else{
                        tv_nomessage.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                    }

                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        // Fewer than 20 items marks the last page. For example, 12 items on page 2
                        // shows "no more data", while a full 20 keeps load-more available.
                        if (data.size() < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                } else {
                    // On a failed reply the running gesture is closed; for load-more the page is
                    // stepped back so the same page is asked for next time.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMore();
                        MyComponListActivity.this.page--;
                    }
                }
            }

            @Override
            public void onFailure(Call<CouponModel.CouPonInfo> call, Throwable t) {

                dialog.dismiss();
                // Network failures are handled like unsuccessful replies: close the gesture and,
                // for load-more, roll the page back.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore();
                    MyComponListActivity.this.page--;
                }
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Animation animation= AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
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

        // Opens the used and expired coupon screen; this screen stays underneath it.
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                jump(MyComponHistoryListActivity.class);
            }
        });
    }

    /**
     * 判断是否有兼容问题，在各种API版本  .
     */
    private boolean isTranslucentOrFloating(){
        // Falls back to false when any reflective step throws, which leads initViews to lock
        // portrait.
        boolean isTranslucentOrFloating = false;
        try{
            // Fetches the platform's internal Window styleable array by reflection and passes the
            // resulting attributes to ActivityInfo's hidden static isTranslucentOrFloating.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        }catch(Exception e){
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(dialog!=null){
            dialog.cancel();
        }
    }
}
