/*
 * Shows the user's used and expired coupons in one paged list, with two tabs that change the
 * coupon state sent to the server. A tab click, pull-to-refresh or load-more calls getComponList,
 * which enqueues a request and keeps it in currentCall. When the reply belongs to that call, its
 * items are appended to dataInfos and the adapter for the requested state is told to redraw. Both
 * adapters are built from the same dataInfos list. The page, type and currentCall fields are the
 * state that refresh, load-more and tab switching all read and change.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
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
import com.example.xfsdmall.mine.adapter.MineComponAdapterUse;
import com.example.xfsdmall.mine.adapter.MineComponAdapterUsed;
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
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 历史优惠券列表
 */
@Layout(R.layout.mine_ac_compon_history)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MyComponHistoryListActivity extends BaseActivity {

    @BindView(R.id.mine_compon_history_back)
    private ImageView img_back;
    @BindView(R.id.mine_compon_history_fixedIndicatorView)
    private FixedIndicatorView fixedIndicatorView;
    @BindView(R.id.mine_compon_history_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.mine_compon_history_recycle)
    private RecyclerView listView;
    @BindView(R.id.mine_compon_history_nulltv)
    private RelativeLayout tv_nomessage;

    /**
     * Created in initDatas and dismissed by every reply or failure callback, so requests must not
     * start before initDatas has run.
     */
    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    /**
     * Attached and notified while the state is 2, as the checks in getComponList and the tab click
     * handler show.
     */
    private MineComponAdapterUsed mineComponAdapter;
    /**
     * Attached and notified while the state is 3.
     */
    private MineComponAdapterUse historyAdapter;
    /**
     * Starts at 2 so the first load matches tab 0, which is selected by default; tab clicks set it
     * to position + 2.
     */
    private int type=2;//1.未使用 2.已使用 3.已过期
    /**
     * One-based page number. It is incremented before a load-more request and decremented again
     * when that request fails, so the next pull asks for the same page.
     */
    private int page=1;
    private LinkedList<CouponModel.CouPonInfoDataInfo> dataInfos = new LinkedList<>();
    /**
     * The most recently enqueued request. Callbacks compare their own call against it to drop
     * replies from requests that a newer one has replaced, for example after a quick tab switch.
     */
    private Call<CouponModel.CouPonInfo> currentCall;

    @Override
    public void initViews() {
        // On API level 26, requesting a fixed orientation for a translucent or floating activity
        // can throw. So only in that case is the orientation left unspecified; every other case
        // locks the screen to portrait.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        tv_nomessage.setVisibility(View.GONE);
        //init
        httpWorking=new HttpWorking(this);
        dialog=new ProgressDialog(this);

        // The tab order fixes the state mapping: position 0 gives type 2 and position 1 gives type
        // 3.
        LinkedList<String> titles=new LinkedList<>();
        titles.add("已使用");
        titles.add("已过期");
        set(fixedIndicatorView, titles);

        historyAdapter =new MineComponAdapterUse(R.layout.mine_ad_compon,dataInfos);
        mineComponAdapter =new MineComponAdapterUsed(R.layout.mine_ad_compon,dataInfos);
        listView.setLayoutManager(new LinearLayoutManager(me));
        // The used-coupons adapter goes first because type starts at 2.
        listView.setAdapter(mineComponAdapter);

        // First load of page 1 for type 2. No gesture is active, so the reply finds the layout
        // neither Refreshing nor Loading and only updates the list and the empty view.
        getComponList(page,type);

        //默认下拉刷新，上拉加载更多
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // The page and the list are reset before the request, so the reply replaces the
                // rows instead of being appended to stale ones.
                page = 1;
                dataInfos.clear();
                // getAdapter() reaches whichever adapter the current tab attached.
                listView.getAdapter().notifyDataSetChanged();
                getComponList(page,type);
                // Re-enables load-more in case an earlier short page switched it off.
                refreshLayout.setNoMoreData(false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

                // The page is advanced before the request; both callbacks step it back if the
                // request does not succeed.
                page++;
                getComponList(page,type);
            }
        });
    }

    private void getComponList(int page,int state){
        //1.未使用 2.已使用 3.已过期
        currentCall = httpWorking.list(page,state);
        // currentCall is stored before enqueue, so the callbacks, which Retrofit delivers later on
        // the main thread, treat this call as current until another request replaces it.
        currentCall.enqueue(new Callback<CouponModel.CouPonInfo>() {
            @Override
            public void onResponse(Call<CouponModel.CouPonInfo> call, Response<CouponModel.CouPonInfo> response) {

                // The dialog is dismissed even for a stale reply, because this runs before the
                // currentCall check.
                dialog.dismiss();
                if (call != currentCall) {
                    return;
                }
                CouponModel.CouPonInfo dataInfos1 = response.body();
                // Only a body with code 200 counts as success. A null body, which Retrofit returns
                // for a non-2xx response, or any other code goes to the else branches.
                if(dataInfos1!=null&&dataInfos1.code==200){

                    LinkedList<CouponModel.CouPonInfoDataInfo> data = dataInfos1.data;
                    dataInfos.addAll(data);
                    // state is the value captured when the request was made, so only the adapter
                    // for that state is notified.
                    if(state==2){
                        mineComponAdapter.notifyDataSetChanged();
                    }
                    if(state==3){
                        historyAdapter.notifyDataSetChanged();
                    }
                    // The empty view depends on the whole accumulated list, not on this page
                    // alone. For example, page 2 returning 0 items after 20 on page 1 keeps the
                    // list visible.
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
                        // A page with fewer than 20 items is treated as the last one. With 7 items
                        // on page 3 the footer shows no more data, while exactly 20 items leaves
                        // load-more open.
                        if (data.size() < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }

                } else if (refreshLayout.getState() == RefreshState.Refreshing) {
                    // A non-200 or empty reply closes whichever gesture is running; for load-more
                    // the page is also stepped back.
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore();
                    MyComponHistoryListActivity.this.page--;
                }
            }

            @Override
            public void onFailure(Call<CouponModel.CouPonInfo> call, Throwable t) {

                dialog.dismiss();
                // Failures of calls that a newer request has replaced are ignored once the dialog
                // is closed.
                if (call != currentCall) {
                    return;
                }
                // Failure handling mirrors the non-success reply: close the gesture, and for
                // load-more step the page back.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMore();
                    MyComponHistoryListActivity.this.page--;
                }
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The back button plays the alpha animation first and only finishes the activity
                // when the animation ends.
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
    }

    /**
     * Supplies the tab titles to the indicator, one view per title inflated from tab_top.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> items;

        public MyAdapter(LinkedList<String> items) {

            this.items=items;
        }

        @Override
        public int getCount() {

            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Reuses convertView when one is given. The cast below assumes that tab_top's root
            // view is a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(items.get(position));
            return textView;
        }
    }

    /**
     * Sets up the tab strip: a title adapter, a green bar under the selected text, a colour fade
     * between green and gray at a fixed size of 14, the first tab selected, and a click handler
     * that reloads the list.
     */
    private void set(Indicator indicator, LinkedList<String> linkedList) {
        indicator.setAdapter(new MyAdapter(linkedList));
        //设置滑动条
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 5));//滑动条
        //设置颜色渐变
        final int selectColor = getResources().getColor(R.color.green);
        final int unSelectColor = getResources().getColor(R.color.text_gray);
        indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectColor, unSelectColor)
                .setSize(14, 14));
        // Selecting tab 0 matches the initial type of 2.
        indicator.setCurrentItem(0, true);//默认选中第一个

        //设置点击事件
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {

                // Tab 0 becomes state 2 and tab 1 becomes state 3.
                type=position+2;

                // The list and page are reset before the new request, so the reply is not appended
                // to the previous tab's rows.
                dataInfos.clear();
                page=1;
                getComponList(page,type);
                // The adapter for the chosen state is attached after the request is enqueued; the
                // reply cannot arrive before this handler returns, because callbacks run on the
                // main thread.
                if(type==2){
                    listView.setAdapter(mineComponAdapter);
                }
                if(type==3){
                    listView.setAdapter(historyAdapter);
                }
                return false;
            }
        });
    }

    /**
     * 判断是否有兼容问题，在各种API版本  .
     */
    private boolean isTranslucentOrFloating(){
        // Returns false if any reflective step throws, which sends initViews to the portrait lock.
        boolean isTranslucentOrFloating = false;
        try{
            // Reads the platform's internal Window styleable array by reflection. It then calls
            // ActivityInfo's hidden static isTranslucentOrFloating with this activity's styled
            // attributes to learn whether the window is translucent or floating.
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
        // Cancels the progress dialog if one was created, so it does not stay on screen while the
        // activity closes.
        if(dialog!=null){
            dialog.cancel();
        }
    }
}
