/*
 * Lists articles for one category at a time. It fetches the category list, shows one tab per
 * category, and loads 20 articles per page for the chosen tab into a pull-to-refresh list. Tab
 * taps, refresh, load-more and the filter panel all work through the shared fields listids, page
 * and articleDetailModels, resetting or advancing them before calling getArticlelist. Each new
 * query gets a fresh listids object, and a response is applied only if its id list is still that
 * object, so late answers for an earlier query are dropped. The filter text opens
 * BigClassSelectDialog, asks the server for filter options of the current tab, and on confirm
 * queries with the tab id plus the picked values.
 */
package com.example.xfsdmall.index.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.category.adapter.CategoryBigClassArticleAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.index.model.ArticleInfo;
import com.example.xfsdmall.index.model.CategoryKPModel;
import com.example.xfsdmall.index.model.CategorySelectModel;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@Layout(R.layout.category_ac_class)
public class CategoryBigClassActivity extends BaseActivity {

    @BindView(R.id.bigclass_fixedIndicatorView)
    private FixedIndicatorView fixedIndicatorView;
    @BindView(R.id.category_ac_class_img_back)
    private ImageView img_back;
    @BindView(R.id.category_ac_class_title1)
    private TextView tv_title1;
    @BindView(R.id.category_ac_class_title2)
    private TextView tv_title2;
    @BindView(R.id.category_ac_class_tv_select)
    private TextView tv_select;
    @BindView(R.id.category_ac_class_tv_select_img)
    private ImageView tv_select_img;
    @BindView(R.id.category_ac_class_ll)
    private LinearLayout ll_view;
    @BindView(R.id.category_ac_class_tv_no)
    private TextView tv_no;


    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;


    @BindView(R.id.category_ac_class_recycle_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.category_ac_class_recycle_artile)
    private RecyclerView articleRecycleView;
    /**
     * 1-based page for kpposarticle. It is set to 1 for every new query and raised before a
     * load-more request. It is lowered again when that request gets a non-200 answer, so the same
     * page is asked for next time.
     */
    private int page = 1;
    private CategoryBigClassArticleAdapter articleAdapter;
    /**
     * Backing list shared with articleAdapter: cleared before page 1, appended to on each accepted
     * page, and indexed by item clicks to find the article id.
     */
    private LinkedList<ArticleDetailModel> articleDetailModels = new LinkedList<>();
    /**
     * Category ids of the current query. It is always replaced by a new list rather than changed
     * in place, which is what the identity check in getArticlelist depends on.
     */
    private List<Integer> listids=new ArrayList<>();
    private BigClassSelectDialog selectDialog;

    /**
     * Tab currently selected. It stays null until the category list arrives with at least one
     * entry, and the filter button only fetches options once it is set.
     */
    private CategoryKPModel categoryKPModel;



    @Override
    public void initViews() {
        // On Android 8.0 translucent or floating windows keep an unspecified orientation
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // Only API 26 reaches this check; on every other version, and for opaque windows on
            // 26, portrait is locked.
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

        initSelectDialog();
        // getCategoryList only enqueues the request. Its callback runs later on the main thread,
        // after the adapter and refresh layout set up below exist, and it uses both.
        getCategoryList();

        LinearLayoutManager linManager = new LinearLayoutManager(me, LinearLayoutManager.VERTICAL, false);
        articleRecycleView.setLayoutManager(linManager);
        articleRecycleView.setNestedScrollingEnabled(false);

        articleAdapter = new CategoryBigClassArticleAdapter(articleDetailModels,me);
        articleRecycleView.setAdapter(articleAdapter);


        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down starts the current query again from page 1 and re-enables load-more
                // that an earlier short page may have switched off.
                page = 1;
                articleDetailModels.clear();
                articleAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getArticlelist(listids, page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is raised before the request; getArticlelist lowers it again on a non-200
                // answer.
                page++;
                getArticlelist(listids, page);
            }
        });
        articleAdapter.setOnItemClickListener(new CategoryBigClassArticleAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The clicked position indexes articleDetailModels, the same list the
                        // adapter shows, to get the article id passed to the detail screen.
                        jump(ArticleDetailActivity.class, new JumpParameter().put("id", articleDetailModels.get(position).id));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
    }

    private void initSelectDialog() {
        selectDialog = new BigClassSelectDialog(me);
        selectDialog.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full width and half the display height; the panel is shown below the tab strip.
        selectDialog.setHeight(me.getDisplayHeight() / 2);
        selectDialog.setBackground(0);
    }

    private void getCategoryList() {
        httpWorking.essayzq().enqueue(new Callback<CategoryKPModel.CategoryKPInfo>() {
            @Override
            public void onResponse(Call<CategoryKPModel.CategoryKPInfo> call, Response<CategoryKPModel.CategoryKPInfo> response) {
                CategoryKPModel.CategoryKPInfo info = response.body();
                // Only a body with code 200 is used; any other answer leaves the screen unchanged,
                // while a network failure shows the empty-state view.
                if (info != null && info.code == 200) {
                    LinkedList<CategoryKPModel> data = info.data;
                    List<String> s = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        s.add(data.get(i).categoryName);
                    }
                    // The first category becomes the starting query. With an empty list, listids
                    // and categoryKPModel keep their previous values and no articles are
                    // requested.
                    if (data.size() > 0) {
                        listids = new ArrayList<>();
                        listids.add(data.get(0).categoryId);
                        page = 1;
                        articleDetailModels.clear();
                        refreshLayout.setNoMoreData(false);
                        getArticlelist(listids, page);
                        categoryKPModel = data.get(0);
                    }
                    set(fixedIndicatorView, data);
                }

            }

            @Override
            public void onFailure(Call<CategoryKPModel.CategoryKPInfo> call, Throwable t) {
                ll_view.setVisibility(View.GONE);
                tv_no.setVisibility(View.VISIBLE);
            }
        });
    }

    private void set(Indicator indicator, LinkedList<CategoryKPModel> data) {
        indicator.setAdapter(new MyAdapter(data));

        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 5));

        final int selectColor = getResources().getColor(R.color.green);
        final int unSelectColor = getResources().getColor(R.color.text_gray);
        // Text size is 14 in both states, so only the colour changes between selected green and
        // unselected gray.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        indicator.setCurrentItem(0, true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View v, int position) {
                // A fresh list object for the tapped category makes any request still pending for
                // the previous tab fail the identity check when it answers.
                listids = new ArrayList<>();
                listids.add(data.get(position).categoryId);
                categoryKPModel = data.get(position);
                page = 1;
                articleDetailModels.clear();
                articleAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getArticlelist(listids, page);
                return false;
            }
        });
    }

    private void getSelectList(int id) {


        // Fetches filter options for the given category id. Only the children of the first
        // returned entry go to the dialog, and since setData replaces the dialog's map, each
        // successful fetch resets the recorded picks. A non-200 answer, an empty list or a failure
        // leaves whatever the dialog held before.
        httpWorking.kpcondition(id).enqueue(new Callback<CategorySelectModel.CategorySelecInfo>() {
            @Override
            public void onResponse(Call<CategorySelectModel.CategorySelecInfo> call, Response<CategorySelectModel.CategorySelecInfo> response) {
              CategorySelectModel.CategorySelecInfo info=response.body();
              if (info!=null&&info.code==200){
                  LinkedList<CategorySelectModel> data=info.data;
                  if (data.size()>0){
                      LinkedList<CategorySelectModel> children=data.get(0).children;
                      selectDialog.setData(children);

                  }
              }
            }

            @Override
            public void onFailure(Call<CategorySelectModel.CategorySelecInfo> call, Throwable t) {

            }
        });
    }

    private void getArticlelist(List<Integer> categoryIds, int page) {
        // Shown for every request; an answer discarded as stale leaves it open for the newer
        // request's answer to dismiss.
        progressDialog.show();
        httpWorking.kpposarticle(categoryIds, page, 20, 2).enqueue(new Callback<ArticleInfo>() {
            @Override
            public void onResponse(Call<ArticleInfo> call, Response<ArticleInfo> response) {
                // Compares references, not contents. Tab A sets list L1 and sends R1, then tab B
                // sets L2 and sends R2; if R1 answers last, L1 != L2 and its rows are not mixed
                // into tab B's list.
                if (categoryIds != listids) {
                    return;
                }
                ArticleInfo articleInfo = response.body();
                progressDialog.dismiss();
                if (articleInfo != null && articleInfo.code == 200) {
                    LinkedList<ArticleDetailModel> rows = articleInfo.data.rows;

                    articleDetailModels.addAll(rows);

                    // The empty-state decision uses the whole accumulated list, so a short or
                    // empty later page keeps earlier rows visible.
                    if (articleDetailModels.size() > 0) {
                        ll_view.setVisibility(View.VISIBLE);
                        tv_no.setVisibility(View.GONE);
                        articleAdapter.notifyDataSetChanged();
                    } else {
                        ll_view.setVisibility(View.GONE);
                        tv_no.setVisibility(View.VISIBLE);
                    }

                    // Refresh and load-more gestures are finished here. Requests started by tab
                    // taps, the filter or the first load pass through neither branch unless a
                    // gesture is under way.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        // 20 matches the page size sent in the request, so a short page means the
                        // end: 20 rows and then 7 rows stops further load-more.
                        if (rows.size() < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }

                    }

                } else if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    // Undoes the page++ from onLoadMore so the next load-more asks for the same
                    // page again.
                    CategoryBigClassActivity.this.page--;
                    refreshLayout.finishLoadMore();
                }

            }

            @Override
            public void onFailure(Call<ArticleInfo> call, Throwable t) {
                progressDialog.dismiss();
                // A network failure during load-more turns load-more off, and a later pull-down
                // refresh turns it back on.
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
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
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
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                // One Animation instance runs on both the label and its icon.
                tv_select.startAnimation(animation);
                tv_select_img.startAnimation(animation);
                // Shown anchored to the tab strip before the options arrive; setData fills it when
                // getSelectList's response comes back.
                selectDialog.showPopupWindow(fixedIndicatorView);

                if (categoryKPModel!=null){
                    getSelectList(categoryKPModel.categoryId);
                }

                // The listener is replaced on every opening. It rebuilds the query as the tab's id
                // followed by the picked values in map iteration order: tab 5 with picks {0→12,
                // 3→40} gives 5, then 12 and 40.
                selectDialog.setOnAddClickListener(new BigClassSelectDialog.OnAddClickListener() {
                    @Override
                    public void onItemClick(Map<Integer, Integer> inds) {
                        listids = new ArrayList<>();
                        listids.add(categoryKPModel.categoryId);
                        Collection<Integer> values = inds.values();
                        for (Integer value : values) {
                            listids.add(value);
                        }
                        page = 1;
                        articleDetailModels.clear();
                        articleAdapter.notifyDataSetChanged();
                        refreshLayout.setNoMoreData(false);
                        // The new listids object built above also makes pending answers for the
                        // old query stale.
                        getArticlelist(listids, 1);

                    }
                });

            }
        });

    }

    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the framework's hidden Window styleable array and calls
            // ActivityInfo.isTranslucentOrFloating with the activity's window attributes; it is a
            // static method, hence the null receiver. Any reflection or invocation error falls
            // back to false, which makes initViews lock portrait.
            Class<?> styleableClass = Class.forName("com.android.internal.R$styleable");
            Field windowField = styleableClass.getField("Window");
            int[] windowStyle = (int[]) windowField.get(null);
            final TypedArray ta = obtainStyledAttributes(windowStyle);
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
        // Closes the loading dialog if a request was still showing it.
        if (progressDialog != null) {
            progressDialog.cancel();
        }

    }


    /**
     * One tab per category. The root of the tab_top layout is cast to TextView, so it must be a
     * TextView, and recycled views are reused and only retitled.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<CategoryKPModel> data;

        public MyAdapter(LinkedList<CategoryKPModel> data) {
            this.data = data;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(data.get(position).categoryName);
            return convertView;
        }


    }
}
