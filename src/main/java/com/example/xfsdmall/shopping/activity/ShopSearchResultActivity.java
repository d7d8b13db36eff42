/*
 * Runs a goods search for the query passed in under "content" and shows the results in a list with
 * pull-to-refresh and load-more paging; tapping a row opens the goods detail screen. A query
 * entered with the keyboard's search action is added to the saved search history. That action and
 * refresh both reset to page 1, clear the results and bump searchGen before calling doSearch.
 * doSearch stamps each request with the current searchGen and ignores any response from an older
 * generation, so rows from an abandoned query never mix into the new list. A failed or rejected
 * page after the first rolls the page counter back, so the next load-more asks for the same page
 * again.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.SearchGoodListAdapter;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.KeyboardUtils;
import com.example.xfsdmall.utils.ShopHistoryCache;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.shopping_ac_search_result)///搜索结果页面
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class ShopSearchResultActivity extends BaseActivity {
    @BindView(R.id.shopping_list_detail_refresh_search)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_ed)
    private EditText ed_search;
    @BindView(R.id.search_img_back)
    private ImageView img_back_search;
    @BindView(R.id.search_null_tv)
    private TextView tv_no;
    @BindView(R.id.shopping_list_detail_recycle_search)
    private ListView tv_recycle1;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    private LinkedList<ShopGoodDetailModel> goodsHall = new LinkedList<>();
    /**
     * 1-based page of the latest request; doSearch may step it back by one when that page fails.
     */
    private int page = 1;
    /**
     * Generation counter for searches. For example, while page 2 of generation 0 is in flight, a
     * refresh raises it to 1, and the page-2 reply arriving later is dropped because 0 ≠ 1.
     */
    private int searchGen;
    /**
     * The current query; load-more and refresh reuse it, and the keyboard search action replaces
     * it.
     */
    private String content;
    SearchGoodListAdapter searchAdapter;

    @Override
    public void initViews() {
        // On API 26 portrait is requested only for windows that are neither translucent nor
        // floating; every other API level always gets portrait.
        if (Build.VERSION.SDK_INT == 26) {
            if (isTranslucentOrFloating()) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(this);
        progressDialog = new ProgressDialog(this);
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        // The query from the launching screen fills the search box and starts the page-1 search
        // before the paging listeners are attached.
        content = jumpParameter.getString("content");
        ed_search.setText(content);
        searchAdapter = new SearchGoodListAdapter(me, goodsHall);
        tv_recycle1.setAdapter(searchAdapter);
        doSearch(content, page);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more does not bump searchGen, so a reply for an earlier page of the same
                // query is still accepted.
                refreshLayout.setNoMoreData(false);
                page++;
                doSearch(content, page);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshLayout.setNoMoreData(false);
                page = 1;
                // Bumping the generation before clearing makes any reply still in flight for the
                // old list get discarded instead of appended to the emptied list.
                searchGen++;
                goodsHall.clear();
                searchAdapter.notifyDataSetChanged();
                doSearch(content, page);
            }
        });
    }

    @Override
    public void setEvents() {
        img_back_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving the screen waits for the fade animation to end, then returns an empty
                // result to the caller and finishes.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        setResponse(new JumpParameter());
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // The history is read once when events are set up; every later search appends to this same
        // list and saves the whole list back as JSON.
        final List<String> history = ShopHistoryCache.toArray(me);
        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    content = ed_search.getText().toString();
                    // An empty query is rejected with a toast, and returning true keeps the
                    // keyboard action consumed without searching.
                    if (isNull(content)) {
                        toast("请输入搜索内容");
                        return true;
                    }
                    // A term is added only if it is not already in the history, so repeating a
                    // search leaves no duplicate entries.
                    if (!history.contains(content) && !TextUtils.isEmpty(content)) {
                        history.add(content);
                    }
                    ShopHistoryCache.saveHistory(getApplicationContext(), ShopHistoryCache.toJsonArray(history));
                    KeyboardUtils.hideKeyboard(me);
                    page = 1;
                    refreshLayout.setNoMoreData(false);
                    searchGen++;
                    goodsHall.clear();
                    searchAdapter.notifyDataSetChanged();
                    doSearch(content, page);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The page parameter shadows the field. The callbacks use this captured value both for the
     * request and to compute any rollback, so a later change to the field does not affect them.
     */
    private void doSearch(String content, int page) {
        progressDialog.show();
        final int gen = searchGen;
        httpWorking.searchMore(content, page, "goods").enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(Call<IndexInfo> call, Response<IndexInfo> response) {
                // Stale replies return before the dialog is dismissed or the refresh state is
                // touched, leaving those to the current request.
                if (gen != searchGen) {
                    return;
                }
                IndexInfo indexInfo = response.body();
                progressDialog.dismiss();
                // Only code 200 counts as success. Any other code or a null body on page 3, for
                // example, sets the field back to 2, so the next load-more increments it to 3 and
                // retries that page.
                if (indexInfo != null && indexInfo.code == 200) {
                    IndexModel indexModel = indexInfo.data;
                    goodsHall.addAll(indexModel.goods);
                    initAdapter();
                } else if (page > 1) {
                    ShopSearchResultActivity.this.page = page - 1;
                }
                // During load-more, fewer than 20 goods on the page marks the end; with a null
                // body or no data, the footer closes normally so paging can be retried.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    if (indexInfo != null && indexInfo.data != null && indexInfo.data.goods.size() < 20) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.setNoMoreData(true);
                    } else {
                        refreshLayout.finishLoadMore();
                    }
                }
            }

            @Override
            public void onFailure(Call<IndexInfo> call, Throwable t) {
                if (gen != searchGen) {
                    return;
                }
                // The same rollback as a rejected reply: page 1 is never rolled back, because
                // refresh or a new search always restarts there.
                if (page > 1) {
                    ShopSearchResultActivity.this.page = page - 1;
                }
                progressDialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    // The footer is closed in its no-more-data form, but the flag is then cleared,
                    // so load-more stays available for the rolled-back page.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setNoMoreData(false);
                }
            }
        });
    }

    /**
     * Shows the empty-text view when there are no results, and refreshes the list either way so
     * that no old rows stay. setOnItemClickListener replaces the previous listener on each call.
     */
    private void initAdapter() {
        searchAdapter.notifyDataSetChanged();
        if (goodsHall.size() > 0) {
            tv_no.setVisibility(View.GONE);
        } else {
            tv_no.setVisibility(View.VISIBLE);
        }
        tv_recycle1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is captured here, and the detail screen opens only when the
                // fade animation ends, using the goods id at that position in goodsHall.
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", goodsHall.get(position).id));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Reflection reads the internal Window styleable array, fills it from the theme, and passes it
     * to the hidden static ActivityInfo.isTranslucentOrFloating; any exception yields false, so
     * initViews falls back to portrait. The TypedArray is recycled in finally either way.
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

    @Override
    public void onBackPressed() {
        // The progress dialog is cancelled after default back handling; an in-flight search is not
        // cancelled here.
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
