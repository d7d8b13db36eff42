/*
 * Shows a paged list of recommendation records fetched from the server for one record type, with
 * pull-to-refresh and load-more. initDatas builds the HTTP, dialog and preference helpers,
 * requests page 1 and wires the refresh and load-more listeners. Those listeners share the page,
 * type and list fields with getData, which appends each returned page to the list behind the
 * adapter and closes whichever refresh state is active. A 401 reply sends the user to login and
 * reloads page 1 of "user" after a successful return. set configures a tab indicator whose two
 * tabs switch the type between "doctor" and "user".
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
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.adapter.MineTuigDoctorAdapter;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.SpredListModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.lang.reflect.Method;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * function:推荐记录
 */
@Layout(R.layout.mine_ac_tuig_record_doctor2)
@NavigationBarBackgroundColor(a = 0xff, r = 0xff, g = 0xff, b = 0xff)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class MineSpredRecordDoctorActivity2 extends BaseActivity {

    @BindView(R.id.mine_tuig_record_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_tuig_record_listview)
    private ListView listView;
    @BindView(R.id.mine_tuig_refresh)
    private RefreshLayout refreshLayout;
    @BindView(R.id.mine_tuig_record_tv)
    private TextView tv_nomessage;

    /**
     * One-based page number sent with each request; load-more increments it, and refresh, tab
     * switches and re-login reset it to 1.
     */
    private int page = 1;
    /**
     * Backing list shared with the adapter; getData only appends to it, so callers clear it first
     * when starting again from page 1.
     */
    private LinkedList<SpredListModel> list = new LinkedList<>();
    private MineTuigDoctorAdapter adapter;
    /**
     * Record type sent with every request, either "user" (the default) or "doctor" as set by the
     * tab clicks.
     */
    private String type = "user";

    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    private MYPreferenceManager myPreferenceManager;

    @Override
    public void initViews() {
        // On API 26, a translucent or floating window gets no fixed orientation. Every other case,
        // including a reflection failure that returns false, is locked to portrait.
        if(Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//实现强制竖屏
        }

    }

    @Override
    public void initDatas(JumpParameter parameter) {
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        myPreferenceManager = new MYPreferenceManager(me);

        // Page 1 is requested before the listeners and adapter are set up below.
        getData(page,type);

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh clears the list and notifies the adapter so old rows vanish at once.
                // setNoMoreData(false) re-enables load-more after an earlier short page or failure
                // switched it off.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getData(page,type);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                page++;
                getData(page,type);
            }
        });

        adapter = new MineTuigDoctorAdapter(me, list);
        listView.setAdapter(adapter);
    }

    public void getData(int page,String type) {
        dialog.show();
        httpWorking.spreadlist(type + "", page).enqueue(new Callback<SpredListModel.SpredModelDoctorInfo>() {
            // Kept per callback instance, so each getData call re-sends its request at most once;
            // the clone is needed because a Retrofit Call cannot be enqueued twice.
            private boolean retried;
            @Override
            public void onResponse(Call<SpredListModel.SpredModelDoctorInfo> call, Response<SpredListModel.SpredModelDoctorInfo> response) {
                dialog.dismiss();
                // Any HTTP error, empty body or non-200 code stops the spinning header or footer.
                // The branches below then only decide which message to show. An unsuccessful HTTP
                // response shows no toast at all.
                if (!response.isSuccessful() || response.body() == null || response.body().code != 200) {
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMore();
                    }
                }
                if (response.isSuccessful()) {
                    SpredListModel.SpredModelDoctorInfo smdi = response.body();
                    if (smdi != null && smdi.code == 200) {
                        // The returned page is appended, not swapped in, so load-more pages
                        // accumulate after the earlier ones.
                        LinkedList<SpredListModel> wskList = smdi.data.list;
                        list.addAll(wskList);
                        adapter.notifyDataSetChanged();

                        // The empty-state text depends on the accumulated list, not on this page.
                        // An empty page 3 after two full pages still shows the list.
                        if (list.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            tv_nomessage.setVisibility(View.GONE);
                        } else {
                            listView.setVisibility(View.GONE);
                            tv_nomessage.setVisibility(View.VISIBLE);
                        }

                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            // A page shorter than 20 rows is taken as the last one. For example,
                            // 13 rows returned while loading ends loading and disables further
                            // load-more until a refresh re-enables it.
                            if (wskList.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }

                    } else if(smdi != null && smdi.code == 401) {
                        toast("登录超时，请重新登录");
                        // The callback runs when the login screen returns. The reload happens only
                        // if preferences now report a logged-in user, and it resets to page 1 of
                        // "user" whatever type was shown before.
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                if (myPreferenceManager.getIsLogin()) {
                                    MineSpredRecordDoctorActivity2.this.page = 1;
                                    MineSpredRecordDoctorActivity2.this.type = "user";
                                    getData(MineSpredRecordDoctorActivity2.this.page, MineSpredRecordDoctorActivity2.this.type);
                                }
                            }
                        });
                    } else if(smdi != null){
                        // Any other code shows the server's message; a successful HTTP reply with
                        // no body falls to the timeout text.
                        toast(smdi.msg);
                    }else{
                        toast("网络连接超时，请稍后重试");
                    }
                }
            }

            @Override
            public void onFailure(Call<SpredListModel.SpredModelDoctorInfo> call, Throwable t) {
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    // A failure during load-more also marks no more data, so the footer stays
                    // disabled until a pull-to-refresh calls setNoMoreData(false).
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setNoMoreData(true);
                }
                // The retry check only runs when the throwable carries a localized message; a null
                // message just ends the request with the states closed above.
                if(t.getLocalizedMessage() != null){
                    if(!retried && t.getLocalizedMessage().contains("not found")){
                        // When the failure message contains "not found", the same page and type
                        // are requested again, once.
                        retried = true;
                        call.clone().enqueue(this);
                    }
                }
            }
        });
    }

    @Override
    public void setEvents() {

        // The back arrow plays the alpha animation first, and the activity finishes only in
        // onAnimationEnd, after it completes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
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
     * Sets up a two-colour tab indicator: a green bar 5 units high under the selected text, green
     * selected text against gray, with both states at size 14. Item 0 is selected on setup.
     */
    private void set(Indicator indicator, LinkedList<String> strings) {
        indicator.setAdapter(new MyAdapter(strings));
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 5));
        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_gray);
        indicator.setOnTransitionListener(new OnTransitionTextListener()
                .setColor(selectColor, unSelectColor).setSize(14, 14));
        indicator.setCurrentItem(0, true);

        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Tab 0 loads "doctor" records and tab 1 loads "user" records. Each click clears
                // the list and restarts from page 1, so pages of the two types never mix. Other
                // positions do nothing.
                if(position == 0){
                    list.clear();
                    page = 1;
                    type = "doctor";
                    getData(page,type);
                }
                if(position == 1){
                    list.clear();
                    page = 1;
                    type = "user";
                    getData(page,type);
                }
                return false;
            }
        });

    }


    /**
     * Indicator adapter that shows one tab per string, in list order, using the tab_top layout.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {

        LinkedList<String> items;

        public MyAdapter(LinkedList<String> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = null;
            // A recycled convertView is reused as the TextView. A new one is inflated only when
            // none is passed, and the parent is given without attaching.
            if (convertView == null) {
                textView = (TextView) getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(items.get(position));
            return textView;
        }

    }

    /**
     * 适配安卓8.0
     */
    private boolean isTranslucentOrFloating() {
        // Stays false unless the reflective call succeeds, so any exception on the way means "not
        // translucent".
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window attribute array and passes the resolved
            // attributes to ActivityInfo.isTranslucentOrFloating by reflection. The TypedArray is
            // recycled only after a successful invoke.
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
        // The dialog is only created in initDatas, so the null check covers a back press that
        // comes before it exists.
        if(dialog != null){
            dialog.cancel();
        }
    }
}
