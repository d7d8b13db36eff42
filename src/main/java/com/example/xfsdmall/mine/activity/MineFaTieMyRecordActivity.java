/*
 * Shows the user's own posts and replies in one list, switched by a two-tab indicator. A tab click
 * sets type (1 for posts, 2 for replies) and starts the matching request. Each response is applied
 * only if type still matches, so a late answer for the other tab is dropped. An applied response
 * refills the backing list, builds a new adapter and toggles the empty-state text. Pull-down
 * refresh reruns the current tab's request, and every callback ends a running refresh. Tapping a
 * row opens ArticleDetailActivity with that row's article id and reloads the current tab when it
 * returns.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.index.model.CommentModel;
import com.example.xfsdmall.mine.adapter.DiagonseAdapter3;
import com.example.xfsdmall.mine.adapter.DiagonseAdapter4;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The base framework reads these annotations to inflate the layout and style the bars: a white
 * navigation bar, with dark icons on both the navigation bar and the status bar.
 */
@Layout(R.layout.index_fatie_myrecord)
@NavigationBarBackgroundColor(r = 255,g = 255,b = 255, a = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MineFaTieMyRecordActivity extends BaseActivity {

    @BindView(R.id.fatie_my_img_back)
    private ImageView img_back;
    @BindView(R.id.fatie_my_fixed)
    private ScrollIndicatorView fixedIndicatorView;
    @BindView(R.id.fatie_my_listview)
    private ListView listView;
    @BindView(R.id.fatie_my_nomessage)
    private TextView tv_nomessage;
    @BindView(R.id.fatie_my_refresh)
    private SmartRefreshLayout refreshLayout;
    /**
     * Neither adapter is reused: each applied response builds a fresh one over data or repplydata.
     */
    private DiagonseAdapter3 adapter3;
    private DiagonseAdapter4 adapter4;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * Shared by the tab click, refresh, row click and response handlers; it always equals the
     * selected tab position plus one.
     */
    private int type = 1;// 我的发布-1 我的回复-2
    private int page = 1;
    /**
     * Row clicks index these lists by list position, so each must hold exactly the rows its
     * adapter was built from.
     */
    LinkedList<ArticleDetailModel> data = new LinkedList<>();
    LinkedList<CommentModel> repplydata =new LinkedList<>();

    @Override
    public void initViews() {
        // On API 26 a translucent or floating activity may not request a fixed orientation, so it
        // is left unspecified there and forced to portrait everywhere else.
        if(android.os.Build.VERSION.SDK_INT==26&&isTranslucentOrFloating()){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        //刷新UI
        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // Load-more is switched off, so in practice only pull-down refresh reaches the listeners
        // set below.
        refreshLayout.setEnableLoadMore(false);
        //页签
        List<String> tips = new ArrayList<>();
        tips.add("我的发布");
        tips.add("我的回复");
        // The tab order fixes the type mapping: index 0 is posts (type 1) and index 1 is replies
        // (type 2).
        setTitle(fixedIndicatorView, tips);
        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh resets page to 1 and reloads only the tab that is currently selected.
                if (type==1) {
                    page=1;
                    getMyFabu();
                }
                if (type==2) {
                    page=1;
                    getMyReply();
                }
            }
        });
        //加载更多事件
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page+=1;
            }
        });
        httpWorking = new HttpWorking(this);
        dialog = new ProgressDialog(this);
        listView.setAdapter(adapter3);
        // The first load is posts, matching the default type 1 and tab 0, which setTitle selects.
        getMyFabu();
        //点击条目--跳转到详情
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //我的发布跳转
                if (type==1) {
                    // For posts, row i is data.get(i) and its id is passed as the article to open;
                    // on return, posts are fetched again so the list reflects any change made in
                    // the detail screen.
                    jump(ArticleDetailActivity.class,new JumpParameter().put("id",data.get(i).id),new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter parameter) {
                            getMyFabu();
                        }
                    });
                }
                //回复的--我的评论
                if (type==2) {
                    // For replies, the comment's bizKey is passed as the article id, so the detail
                    // screen opens the article the reply belongs to.
                    jump(ArticleDetailActivity.class,new JumpParameter().put("id",repplydata.get(i).bizKey),new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter parameter) {
                            getMyReply();
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the tab titles to the indicator, adds a green underline, and sets the colour fade
     * between tabs; clicking a tab switches type and loads that tab's data.
     */
    private void setTitle(Indicator indicator, List<String> titles) {
        indicator.setAdapter(new MyTitleAdapter(titles));
        //设置滚动条
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 5));
        //设置页签切换时候的颜色渐变
        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_gray);
        // Both sizes are 14, so switching tabs changes only the text colour, not the size.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        indicator.setCurrentItem(0, true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Position 0 gives type 1 and position 1 gives type 2; type is set before the
                // request so the type check in the response accepts it.
                type=position+1;
                if (type==1) {
                    getMyFabu();
                }
                if (type==2) {
                    getMyReply();
                }
                return false;
            }
        });
    }
    //获得我的发布
    private void getMyFabu() {
        // A null body, a code other than 200, or a tab switch to replies while the request is in
        // flight leaves the list untouched, but a running refresh is still stopped below.
        httpWorking.essaypublishList(null).enqueue(new Callback<ArticleInfo>() {
            @Override
            public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                ArticleInfo articleInfo = response.body();
                if (articleInfo != null && articleInfo.code == 200 && type == 1) {
                    ArticleDetailModel.ArticleDetailInfo data1 = articleInfo.data;
                    data.clear();
                    data.addAll(data1.rows);
                    adapter3 = new DiagonseAdapter3(me,data);
                    // A new adapter is built on every response taken while the posts tab is
                    // selected, which also swaps the list back from the replies adapter.
                    listView.setAdapter(adapter3);
                    // For example, zero rows hides the list and shows the no-posts text, while
                    // three rows shows the list and hides the text.
                    if (data.size() > 0) {
                        listView.setVisibility(View.VISIBLE);
                        tv_nomessage.setVisibility(View.GONE);
                    }else{
                        listView.setVisibility(View.GONE);
                        tv_nomessage.setVisibility(View.VISIBLE);
                        tv_nomessage.setText("暂无任何发布哦~~~~");
                    }
                }
                //停止刷新
                if(refreshLayout.getState()==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ArticleInfo> call, Throwable t) {
                //停止刷新
                if(refreshLayout.getState()==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    //我的回复
    private void getMyReply() {
        httpWorking.essaycommentsreplyListList(1).enqueue(new Callback<CommentModel.CommentReplyInfo>() {
            @Override
            public void onResponse(Call<CommentModel.CommentReplyInfo> call, Response<CommentModel.CommentReplyInfo> response) {
                CommentModel.CommentReplyInfo info =response.body();
                if (info != null && info.code == 200 && type == 2) {
                    CommentModel info1 = info.data;
                    // Beyond the code check, a missing data object or rows list keeps the previous
                    // replies and adapter on screen.
                    if (info1 != null && info1.rows != null) {
                        repplydata.clear();
                        repplydata.addAll(info1.rows);
                        adapter4 = new DiagonseAdapter4(me,repplydata) ;
                        listView.setAdapter(adapter4);
                        if (repplydata.size() > 0) {
                            listView.setVisibility(View.VISIBLE);
                            tv_nomessage.setVisibility(View.GONE);
                        }else{
                            listView.setVisibility(View.GONE);
                            tv_nomessage.setVisibility(View.VISIBLE);
                            tv_nomessage.setText("暂无任何回复哦~~~~");
                        }
                    }

                }
                //停止刷新
                if(refreshLayout.getState()==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<CommentModel.CommentReplyInfo> call, Throwable t) {
                //停止刷新
                if(refreshLayout.getState()==RefreshState.Refreshing){
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    //页签适配
    private class MyTitleAdapter extends Indicator.IndicatorAdapter {

        private final List<String> list;

        public MyTitleAdapter(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A view is inflated only when none is recycled; it is not attached to parent
                // here, because the indicator adds it itself.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            // The root of tab_top must be a TextView, or this cast throws.
            TextView textView = (TextView) convertView;
            textView.setText(list.get(position));
            return convertView;
        }
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow first plays the fade animation and finishes the activity only
                // when the animation ends, so the user sees the tap.
                Animation alphaAnimation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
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
     * Reads the platform's internal Window attribute array by reflection, resolves it against this
     * activity's theme, and calls the hidden static ActivityInfo.isTranslucentOrFloating on the
     * result; any reflection failure is printed and yields false, so portrait is requested.
     */
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            // The TypedArray is recycled once the flag is read, since obtainStyledAttributes
            // arrays are meant to be returned after use.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    //避免在弹出对话框过快按返回键造成窗体泄露
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // dialog is created in initDatas, so the null check covers a back press that arrives
        // before that.
        if (dialog!=null){
            dialog.cancel();
        }
    }
}
