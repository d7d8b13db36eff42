/*
 * Shows a paged list of spread records for one of two roles, doctor or user, picked by a two-tab
 * indicator whose labels carry per-role counts. Every fetch goes through getData, which posts the
 * role string and page number and appends the returned rows to the shared list that the list
 * adapter displays. Refresh, load-more, tab clicks and the post-login reload all reset or advance
 * the shared page and type fields before calling getData. The tabs are built once, from the counts
 * in the first page-1 response. On a 401 the user is sent to login, and on return everything
 * reloads from page one.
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
 * 医生推广记录
 */
@Layout(R.layout.mine_ac_tuig_record_doctor)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255,a = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
public class MineSpredRecordDoctorActivity extends BaseActivity {


    @BindView(R.id.mine_tuig_record_img_back)
    private ImageView img_back;
    @BindView(R.id.article_collect_fixedIndicatorView)
    private FixedIndicatorView fixedIndicatorView;
    @BindView(R.id.mine_tuig_record_listview)
    private ListView listView;
    /**
     * Created at the end of initDatas; it wraps the same list instance, so every change to list
     * must be followed by notifyDataSetChanged.
     */
    private MineTuigDoctorAdapter adapter;
    @BindView(R.id.mine_tuig_refresh)
    private RefreshLayout refreshLayout;
    /**
     * One-based page number; it is reset to 1 on refresh, on a tab switch and after re-login, and
     * raised by one on each load-more.
     */
    private int page = 1; //页数
    /**
     * Accumulates the rows of every loaded page for the current type; it is cleared whenever page
     * goes back to 1.
     */
    private LinkedList<SpredListModel> list;
    @BindView(R.id.mine_tuig_record_tv)
    private TextView tv_nomessage;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private MYPreferenceManager myPreferenceManager;
    /**
     * Role key sent to spreadlist: "doctor" for tab 0 and "user" for tab 1.
     */
    private String type = "doctor";
    /**
     * Guards the one-time construction of the indicator tabs; it is set back to true only after a
     * successful re-login, so the tabs are rebuilt with fresh counts.
     */
    private boolean isFirst = true;
    private int usernum;
    private int doctornum;

    /**
     * The list is created here, before any lifecycle callback, so the adapter and the callbacks
     * can share the one instance for the life of the activity.
     */
    public MineSpredRecordDoctorActivity() {
        list = new LinkedList<>();
    }


    /**
     * Android 8.0 throws when a translucent or floating activity requests a fixed orientation, so
     * portrait is forced only when that case is ruled out.
     */
    @Override
    public void initViews() {
        //API 26 上透明或浮动的 Activity 不固定屏幕方向
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        myPreferenceManager = new MYPreferenceManager(me);
        // The request is asynchronous and its callback runs later on the main thread, by which
        // time the adapter below has been assigned.
        getData(page,type);
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout1) {
                // Pull-to-refresh restarts from page 1 and empties the list first, so the response
                // replaces the old rows rather than adding to them.
                page = 1;
                list.clear();
                adapter.notifyDataSetChanged();
                // Clears any earlier no-more-data flag so load-more works again after a refresh.
                refreshLayout1.setNoMoreData(false);
                getData(page,type);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request; the response's row count decides
                // whether further pages are offered.
                page++;
                getData(page,type);
            }
        });
        adapter = new MineTuigDoctorAdapter(me, list);
        listView.setAdapter(adapter);
    }

    /**
     * Shared fetch path: it shows the progress dialog, requests one page, and on success appends
     * rows, toggles the empty-state text and closes whichever refresh gesture is running.
     */
    public void getData(int page, String type) {
        dialog.show();
        httpWorking.spreadlist("" + type, page).enqueue(new Callback<SpredListModel.SpredModelDoctorInfo>() {
            @Override
            public void onResponse(Call<SpredListModel.SpredModelDoctorInfo> call, Response<SpredListModel.SpredModelDoctorInfo> response) {
                dialog.dismiss();
                if (response.isSuccessful()) {
                    SpredListModel.SpredModelDoctorInfo body = response.body();
                    // Code 200 means data; 401 means the login expired; any other code, or a null
                    // body, shows a toast and stops the gesture.
                    if (body != null && body.code == 200) {
                        SpredListModel.SpredModelDoctorData data = body.data;
                        LinkedList<SpredListModel> list1 = data.list;
                        // Reads the outer field, not the parameter, so the check uses the page
                        // current at response time; only the first page-1 response builds the
                        // tabs, for example "医生(3)" and "患者(12)" for doctorNum 3 and userNum 12.
                        if (MineSpredRecordDoctorActivity.this.page == 1 && isFirst) {
                            isFirst = false;
                            //首次加载时设置标签及数量
                            usernum = data.userNum;
                            doctornum = data.doctorNum;
                            LinkedList<String> stringLinkedList = new LinkedList<>();
                            stringLinkedList.add("医生(" + doctornum + ")");
                            stringLinkedList.add("患者(" + usernum + ")");
                            set(fixedIndicatorView, stringLinkedList);
                        }
                        // Rows are appended, so later pages follow earlier ones; resets that empty
                        // the list do so before the request is sent.
                        list.addAll(list1);
                        adapter.notifyDataSetChanged();
                        // An empty list hides the ListView and shows the no-message text instead.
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
                            // Pages hold 20 rows; a short page, for example 12 rows on page 3,
                            // marks the end so load-more stops being offered.
                            if (list1.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }

                    } else if(body != null && body.code == 401){
                        // The gesture is stopped before leaving for the login screen so the
                        // refresh layout does not stay in a loading state.
                        finishGesture();
                        toast("登录超时，请重新登录");
                        jump(LoginActivity.class, new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter result) {
                                // The login screen may be closed without logging in; the reload
                                // runs only when the stored login flag is set.
                                boolean REALONGIN = myPreferenceManager.getIsLogin();
                                if(REALONGIN){
                                    // Resetting isFirst makes the next page-1 response rebuild the
                                    // tabs, and type returns to "doctor" to match tab 0.
                                    isFirst = true;
                                     MineSpredRecordDoctorActivity.this.page = 1; //页数
                                     MineSpredRecordDoctorActivity.this.type = "doctor";
                                    list.clear();
                                    adapter.notifyDataSetChanged();
                                    refreshLayout.setNoMoreData(false);
                                    getData(MineSpredRecordDoctorActivity.this.page,MineSpredRecordDoctorActivity.this.type);
                                }
                            }
                        });
                    }else {
                        finishGesture();
                        if(body != null){
                            toast(body.msg);
                        }else {
                            toast("网络连接超时，请稍后重试");
                        }
                    }
                } else {
                    // An HTTP error status only stops the gesture, with no toast.
                    finishGesture();
                }

            }

            @Override
            public void onFailure(Call<SpredListModel.SpredModelDoctorInfo> call, Throwable t) {
                // On a network failure a pending load-more is treated as the end of the data,
                // while a refresh just finishes.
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

    /**
     * Ends a refresh or load-more gesture in progress without changing the no-more-data state.
     */
    private void finishGesture() {
        // Passing false reports the gesture as unsuccessful to the refresh layout.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            refreshLayout.finishLoadMore(false);
        }
    }

    @Override
    public void setEvents() {
        // A salesman opens an invited doctor's row to edit that doctor's profile.
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                // Only rows whose roleKey is "doctor" open the editor, with the row's id passed
                // under "doctorId"; user rows ignore the click.
                if ("doctor".equals(list.get(position).roleKey)) jump(YwyDoctorAccountManagerActivity.class, new JumpParameter().put("doctorId", list.get(position).id));
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The activity finishes only when the fade animation ends, so the press feedback
                // is seen first.
                final Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                //为动画设置监听
                animation.setAnimationListener(new Animation.AnimationListener() {
                    //当动画开始播放
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    //当动画重复播放
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    //当动画播放结束
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        finish();
                    }
                });
            }
        });
    }

    /**
     * Builds the two tabs from the given labels, colours the selected one green, and on a click
     * resets paging and reloads for that tab's role.
     */
    private void set(Indicator indicator, LinkedList<String> stringLinkedList) {
        indicator.setAdapter(new MyAdapter(stringLinkedList));
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 5));
        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_gray);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        // Tab 0 is selected to match the initial type of "doctor".
        indicator.setCurrentItem(0, true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                // Tab 0 loads doctors and tab 1 loads users; both first empty the list and restart
                // from page 1 so rows from the two roles never mix.
                if (position == 0) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setNoMoreData(false);
                    page = 1;
                    type = "doctor";
                    getData(page, type);
                }
                if (position == 1) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    refreshLayout.setNoMoreData(false);
                    page = 1;
                    type = "user";
                    getData(page, type);
                }

                return false;
            }
        });

    }

    /**
     * Supplies the indicator with one TextView tab per label, in list order.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> titles;

        public MyAdapter(LinkedList<String> linkedList) {
            super();
            this.titles = linkedList;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup container) {
            // Only a missing view is inflated; a recycled view is reused and just relabeled, which
            // relies on the tab_top root being a TextView.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
            }

            TextView textView = (TextView) convertView;
            textView.setText(titles.get(position));

            return convertView;
        }
    }


    /**
     * 判断Activity是否为浮动窗口或使用了透明主题.
     *
     * @return 是则返回true，反之false
     */
    private boolean isTranslucentOrFloating() {
        // Defaults to false, so any reflection failure leads initViews to request portrait.
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window attribute array so the theme's window
            // attributes can be passed to the hidden ActivityInfo.isTranslucentOrFloating check.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating",
                    TypedArray.class);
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
        // The progress dialog is cancelled so a request still running does not leave it showing.
        super.onBackPressed();
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
