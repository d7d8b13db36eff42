/*
 * Shows a paged list of promotion records with pull-to-refresh and load-more. `initDatas` requests
 * page 1, wires the refresh listeners and attaches `MineTuigAdapter` to the shared `list`. Each
 * reply from `getData` is appended to that list. The refresh layout's current state decides
 * whether old rows are cleared and how the spinner ends, and a short page marks the end of the
 * data. `page` is the shared counter: refresh resets it and load-more advances it.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.adapter.MineTuigAdapter;
import com.example.xfsdmall.mine.login.model.SpredListModel;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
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
 * Both the status bar and the navigation bar use the dark theme, and the navigation bar is opaque
 * white.
 */
@Layout(R.layout.mine_ac_tuig_record)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class MineSpredRecordActivity extends BaseActivity {
    @BindView(R.id.mine_tuig_record_img_back)
    private ImageView img_back;
    @BindView(R.id.mine_tuig_record_tv)
    private TextView tv_nomessage;
    @BindView(R.id.mine_tuig_refresh)
    private RefreshLayout refreshLayout;
    @BindView(R.id.mine_tuig_record_listview)
    private ListView listView;

    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    /**
     * The adapter wraps this same `list` instance. The code changes `list` in place and calls
     * `notifyDataSetChanged` rather than replacing it, so the view stays in step with the data.
     */
    private MineTuigAdapter adapter;

    /**
     * A 1-based page number. Load-more increments it before requesting, so after the initial page
     * 1 the first load-more asks for page 2. The parameter of `getData` shadows it.
     */
    private int page = 1;
    private LinkedList<SpredListModel> list = new LinkedList<>();

    @Override
    public void initViews() {
        // Android 8.0 crashes when a translucent/floating activity requests a fixed orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        //请求网络
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);

        //请求数据
        getData(page);

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and the no-more-data flag before the request, and clearing the
                // list when the reply arrives, means page 1 rows are not appended to old ones. It
                // also lets load-more work again after the end was reached.
                page = 1;
                refreshLayout.setNoMoreData(false);
                getData(page);
            }
        });

        // 上拉加载
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                getData(page);
            }
        });

        adapter = new MineTuigAdapter(me,list);
        listView.setAdapter(adapter);
    }

    /**
     * Shows the dialog, requests the given page and merges the rows into `list`. It then toggles
     * between the list and the empty-message view and ends whichever spinner is active.
     */
    public void getData(int page){
        dialog.show();
        httpWorking.recordlist(page).enqueue(new Callback<SpredListModel.SpredListInfo>() {
            @Override
            public void onResponse(Call<SpredListModel.SpredListInfo> call, Response<SpredListModel.SpredListInfo> response) {
                dialog.dismiss();
                if(response.isSuccessful()){
                    SpredListModel.SpredListInfo info = response.body();
                    // Non-200 or unsuccessful replies leave the list and visibility untouched.
                    if(info != null && info.code==200){
                        // Only a pull-to-refresh reply clears old rows; load-more replies append.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            list.clear();
                        }
                        // `data` and `rows` are used without null checks when the code is 200.
                        LinkedList<SpredListModel> data = info.data.rows;
                        list.addAll(data);
                        adapter.notifyDataSetChanged();
                        if(list.size()>0){
                            listView.setVisibility(View.VISIBLE);
                            tv_nomessage.setVisibility(View.GONE);
                        }else{
                            listView.setVisibility(View.GONE);
                            tv_nomessage.setVisibility(View.VISIBLE);
                        }
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        } else if (refreshLayout.getState() == RefreshState.Loading) {
                            // 如果加载的数量小于 20 ,则没有更多数据
                            if(data.size()<20){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            }else{
                                refreshLayout.finishLoadMore();
                            }
                        }
                    } else {
                        // A reply with a code other than 200 still has to stop the spinner, or the
                        // layout would stay in its refreshing or loading state.
                        finishPending();
                    }
                } else {
                    finishPending();
                }
            }

            @Override
            public void onFailure(Call<SpredListModel.SpredListInfo> call, Throwable t) {
                // A failed refresh just stops. A failed load-more is treated as the end of data,
                // which blocks further load-more until a refresh clears the flag.
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setNoMoreData(true);
                }
            }
        });
    }

    @Override
    public void setEvents() {
        // The activity closes only after the fade animation finishes.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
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
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // `dialog` exists only after `initDatas`, hence the null check.
        if (dialog != null)dialog.cancel();
    }

    /**
     * Ends whichever spinner is active without touching the list. In the Loading state it also
     * marks the data as finished.
     */
    private void finishPending() {
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh();
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMoreWithNoMoreData();
            refreshLayout.setNoMoreData(true);
        }
    }

    /**
     * Performs the same reflective check of the window theme as the status screen. Any exception
     * gives false, and the `TypedArray` is recycled only when every reflective step succeeds.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
}
