/*
 * Shows the user's collected items in one list under three tabs: posts, news and goods. The
 * selected tab index is kept in `type`. Tapping a tab, pulling to refresh, or coming back from a
 * detail screen reloads the list for that tab. Both article tabs fill the shared `mdata` list and
 * the goods tab fills `goodsData`. Each reply puts the matching adapter on the same ListView and
 * switches between the list and the empty-state view. A progress dialog is shown for every request
 * and dismissed on success or failure.
 */
package com.example.xfsdmall.mine.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.mine.adapter.CollectClassArticleAdapter;
import com.example.xfsdmall.mine.adapter.MyCollectListAdapter;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingGoodListAdapter;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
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
 * The base framework reads these annotations for the layout and for a white navigation bar with
 * dark status and navigation bar icons.
 */
@Layout(R.layout.mine_ac_article_collect)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
public class MyCollectListActivity extends BaseActivity {

    @BindView(R.id.article_collectlist_listview)
    private ListView listView;
    @BindView(R.id.article_collectlist_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.article_collectimg_back)
    private ImageView img_back;
    @BindView(R.id.article_collectlist_tv)
    private RelativeLayout tv_nomessage;
    @BindView(R.id.article_collect_fixedIndicatorView)
    private FixedIndicatorView fixedIndicatorView;

    /**
     * Selected tab index: 0 is posts, 1 is news and 2 is goods. It decides which request a refresh
     * or an item tap makes, and whether a reply may update the list.
     */
    private int type = 0;
    private HttpWorking httpWorking;
    /**
     * Rows for both article tabs. Both article adapters are built on this same list, so clearing
     * and refilling it changes what either one shows.
     */
    private LinkedList<ArticleDetailModel> mdata = new LinkedList<ArticleDetailModel>();
    private LinkedList<GoodsListModel> goodsData = new LinkedList<GoodsListModel>();
    /**
     * Put on the list when the article request is made with argument 0, which is the news tab.
     */
    private CollectClassArticleAdapter categoryBigClassArticleAdapter;
    /**
     * Put on the list for argument 2, which is the posts tab, and set on the list at start.
     */
    private MyCollectListAdapter adapter;
    private ShoppingGoodListAdapter shoppingGoodListAdapter;
    private ProgressDialog dialog;
    @Override
    public void initViews() {
        // Android 8.0 rejects a fixed orientation request from a translucent or floating activity
        // with an exception, so that case leaves the orientation unspecified.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);
        // The order of the titles fixes the tab positions 0, 1 and 2 that are stored in `type`.
        LinkedList<String> list = new LinkedList<>();
        list.add("帖子");
        list.add("资讯");
        list.add("商品");
        set(fixedIndicatorView, list);

        shoppingGoodListAdapter = new ShoppingGoodListAdapter(me,goodsData);

        categoryBigClassArticleAdapter = new CollectClassArticleAdapter(mdata, me);
        // The first fetch starts before `adapter` is assigned below. Retrofit delivers the reply
        // on the main thread after initDatas returns, so `adapter` is already set when the
        // callback uses it.
        getArticleList(2);
        adapter = new MyCollectListAdapter(mdata, me);
        listView.setAdapter(adapter);

        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Tab 0 fetches with argument 2 and tab 1 fetches with argument 0. These are the
                // same pairs that the tab tap handler and the item tap handler use.
                if (type == 0){
                    getArticleList(2);
                }
                if (type == 1){
                    getArticleList(0);
                }
                if (type == 2){
                    getGoodsList();
                }

            }
        });
        // Only pull-down refresh is used. Each reply replaces the whole list, so there is no
        // paging.
        refreshLayout.setEnableLoadMore(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // `position` indexes the list filled for the current tab: `mdata` for tabs 0 and
                // 1, `goodsData` for tab 2. When the detail screen returns, the same tab is
                // reloaded so changes made there show up.
                if(type == 0){
                    jump(ArticleDetailActivity.class, new JumpParameter().put("id", mdata.get(position).id).put("userId", mdata.get(position).userId), new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter data) {
                            getArticleList(2);
                        }
                    });
                }if(type == 1){
                    jump(ArticleDetailActivity.class, new JumpParameter().put("id", mdata.get(position).id).put("userId", mdata.get(position).userId), new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter data) {
                            getArticleList(0);
                        }
                    });
                }
                if(type == 2){
                    jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", goodsData.get(position).id), new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter data) {
                            getGoodsList();
                        }
                    });
                }

            }
        });
    }

    private void getGoodsList() {
        dialog.show();
        // Retrofit delivers replies on the main thread, so the callbacks can touch views and the
        // dialog directly.
        httpWorking.essaycollectessays2().enqueue(new Callback<ShopGoodDetailModel.ShopGoodDetailInfoSearch2>() {
            @Override
            public void onResponse(Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch2> call, Response<ShopGoodDetailModel.ShopGoodDetailInfoSearch2> response) {
                dialog.dismiss();
                ShopGoodDetailModel.ShopGoodDetailInfoSearch2 data = response.body();
                // A goods reply that arrives after the user has moved to an article tab is
                // dropped, so it cannot overwrite the article list. A null body or a code other
                // than 200 leaves everything as it was.
                if (data != null && type == 2) {
                    if (data.code == 200) {
                        goodsData.clear();
                        LinkedList<GoodsListModel> rows = data.data;
                        goodsData.addAll(rows);
                        shoppingGoodListAdapter.notifyDataSetChanged();
                        // The adapter is set again on every reply because the same ListView shows
                        // three kinds of rows, and the last reply may have installed an article
                        // adapter.
                        listView.setAdapter(shoppingGoodListAdapter);
                        if (goodsData.size() > 0) {
                            tv_nomessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            tv_nomessage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                // Fetches also start from tab taps and from returns from detail screens, when no
                // pull is running. Finishing is therefore done only while a refresh is in
                // progress, and failures get the same check.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.ShopGoodDetailInfoSearch2> call, Throwable t) {
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * The parameter `type` is the request argument and shadows the tab field. Where the field is
     * needed, it is read through MyCollectListActivity.this.type.
     */
    private void getArticleList(int type) {
        dialog.show();
        httpWorking.essaycollectessays(type).enqueue(new Callback<ArticleInfo>() {
            @Override
            public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                dialog.dismiss();
                ArticleInfo data = response.body();
                // A null body or a code other than 200 leaves the list and the views unchanged.
                // A reply that arrives while the goods tab is selected is not shown.
                if (data != null && MyCollectListActivity.this.type != 2) {
                    if (data.code == 200) {
                        mdata.clear();
                        LinkedList<ArticleDetailModel> rows = data.data.rows;
                        mdata.addAll(rows);
                        // Argument 0, the news tab, uses the collect-class article adapter. Any
                        // other value, here 2 for posts, uses the collect list adapter. Both
                        // adapters show the same `mdata` rows.
                        if (type == 0) {
                            categoryBigClassArticleAdapter.notifyDataSetChanged();
                            listView.setAdapter(categoryBigClassArticleAdapter);
                        } else {
                            adapter.notifyDataSetChanged();
                            listView.setAdapter(adapter);
                        }
                        if (mdata.size() > 0) {
                            tv_nomessage.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                        } else {
                            tv_nomessage.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                    }
                }
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ArticleInfo> call, Throwable t) {
                dialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity finishes only when the animation on the back icon ends, so the tap
                // plays the animation before the screen closes.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {//动画的监听器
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
     * Binds the titles to the tab bar and styles it. Each tab tap then stores its position in
     * `type` and loads that tab's list.
     */
    private void set(Indicator indicator, final LinkedList<String> list) {
        indicator.setAdapter(new MyAdapter(list));
        // The bar under the selected tab is green, and 5 is passed as its height.
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(com.example.xfsdmall.R.color.green),5));
        int normalColorId = com.example.xfsdmall.R.color.green;
        int selectColorId = com.example.xfsdmall.R.color.text_gray;
        int normalColor = getResources().getColor(normalColorId);
        int selectColor = getResources().getColor(selectColorId);
        // The text colour is passed as green first, then gray, with size 14 for both states.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(normalColor, selectColor).setSize(14, 14));
        // Starting at tab 0 matches the initial `type` of 0 and the posts fetch made in initDatas.
        indicator.setCurrentItem(0, true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                type = position;
                if(type == 0){
                    getArticleList(2);
                }if(type == 1){
                    getArticleList(0);
                }
                if(type == 2){
                    getGoodsList();
                }
                return false;
            }
        });
    }
    /**
     * Supplies one tab view per title. Recycled views are reused and only their text is reset. The
     * cast assumes the root of the tab_top layout is a TextView.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {

        LinkedList<String> list;

        public MyAdapter(LinkedList<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(list.get(position));
            return convertView;
        }
    }
    /**
     * Reads the platform's internal Window attribute array through reflection and passes the
     * theme's values to ActivityInfo's hidden static isTranslucentOrFloating check.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            try {
                Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
                m.setAccessible(true);
                // The method is static, so it is invoked with a null receiver. Any failure along
                // the way, such as a missing class, field or method, is caught, and the result
                // stays false.
                isTranslucentOrFloating = (boolean) m.invoke(null, ta);
                m.setAccessible(false);
            } finally {
                // The styled attributes are recycled even when the reflective call throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // A request may still be in flight with the dialog showing, so it is cancelled as the
        // activity closes. The null check covers a back press before initDatas has created the
        // dialog.
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
