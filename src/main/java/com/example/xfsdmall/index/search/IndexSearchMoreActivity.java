/*
 * Shows a paged keyword search result list for one of four kinds of result, chosen by the "type"
 * jump parameter: doctors, articles, question-sharing posts or goods. initDatas reads the type and
 * the search text, attaches the adapter for that kind to its list, requests page 1, and wires
 * pull-to-refresh and load-more to doSearch with the same text. doSearch appends each successful
 * response to the matching LinkedList, closes whichever refresh or load indicator is open, and
 * calls initAdapter, which shows each section whose list has items and hides the others. The page
 * counter is shared by the refresh, load-more and error paths.
 */
package com.example.xfsdmall.index.search;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.category.adapter.CategoryHotQuestionListAdapter;
import com.example.xfsdmall.index.adapter.SearchDoctorListAdapter;
import com.example.xfsdmall.index.adapter.SearchGoodListAdapter;
import com.example.xfsdmall.index.adapter.SearchKePuListAdapter;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.index.doctor.DoctorDetailActivity;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.example.xfsdmall.index.model.IndexInfo;
import com.example.xfsdmall.index.model.IndexModel;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.view.MyListView;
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
 * The class annotations give the base framework the layout resource and the status and navigation
 * bar styling for this screen.
 */
@Layout(R.layout.index_ac_search_more)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class IndexSearchMoreActivity extends BaseActivity {

    /**
     * Hosts both pull-to-refresh and load-more; its current state (Refreshing or Loading) is read
     * in doSearch and finishWithError to decide which indicator to close.
     */
    @BindView(R.id.index_ac_search_more_refresh)
    private SmartRefreshLayout refreshLayout;

    @BindView(R.id.search_more_img_back)
    private ImageView img_back_search_more;

    @BindView(R.id.search_more_more_title)
    private TextView tv_tile;


    /**
     * One list per result type; only the list matching type receives its adapter in initDatas,
     * except tv_recycle4, whose goods adapter is set for every type.
     */
    @BindView(R.id.search_more_flow_recycler_view)
    private MyListView tv_recycle1;
    @BindView(R.id.search_more_flow_recycler_view2)
    private MyListView tv_recycle2;
    @BindView(R.id.search_more_flow_recycler_view3)
    private MyListView tv_recycle3;
    @BindView(R.id.search_more_flow_recycler_view4)
    private MyListView tv_recycle4;

    /**
     * Section containers that initAdapter shows when the backing list has items and hides when it
     * is empty.
     */
    @BindView(R.id.search_more_ll1)
    private LinearLayout ll1;
    @BindView(R.id.search_more_ll2)
    private LinearLayout ll2;
    @BindView(R.id.search_more_ll3)
    private LinearLayout ll3;
    @BindView(R.id.search_more_ll4)
    private LinearLayout ll4;

    private ProgressDialog progressDialog;
    private HttpWorking httpWorking;

    /**
     * The doctor, article and question adapters stay null unless type selects them; initAdapter
     * only calls one of them when its list is non-empty, which only the matching type's responses
     * can cause.
     */
    private SearchDoctorListAdapter indexLiveRecycleAdapter;//医生适配器
    private SearchKePuListAdapter search_moreAdapter;//科普推荐适配器
    private CategoryHotQuestionListAdapter hotQuestionRecycleAdapter;//提问分享
    private SearchGoodListAdapter shoppingGoodListAdapter;//全部商品

    /**
     * Page number of the latest request: refresh resets it to 1, load-more increments it before
     * requesting, and a failed load-more decrements it again.
     */
    private int page = 1;//页码
    /**
     * Set once from the jump parameter; a value outside 1 to 4 starts no request and attaches only
     * the goods adapter.
     */
    private int type = 1;//搜索类型（1：医生，2：科普推荐，3：提问分享，4：商品）
    /**
     * These lists back the adapters directly, grow page by page, and are cleared only by a refresh
     * of the matching type.
     */
    private LinkedList<IndexDetailModel> hotQAInfo = new LinkedList<>();//提问分享信息
    private LinkedList<IndexDetailModel> doctorInfo = new LinkedList<>();//医生信息
    private LinkedList<IndexDetailModel> iectureHall = new LinkedList<>();//文章信息
    private LinkedList<ShopGoodDetailModel> goodsList = new LinkedList<>();//商品信息

    @Override
    public void initViews() {
        // Android 8.0 (API 26) rejects a fixed orientation on a translucent or floating window, so
        // such a window gets an unspecified orientation and every other case is locked to
        // portrait.
        if (Build.VERSION.SDK_INT == 26 && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }
    @Override
    public void initDatas(JumpParameter jumpParameter) {
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);

        type = jumpParameter.getInt("type");
        final String content = jumpParameter.getString("content");
        // Unlike the other three adapters, the goods adapter is created whatever the type is.
        shoppingGoodListAdapter = new SearchGoodListAdapter(me, goodsList);
        tv_recycle4.setAdapter(shoppingGoodListAdapter);

        if (type == 1) {//关键词搜索——医生
            // The request is started before the adapter exists; Retrofit delivers enqueue
            // callbacks on the main thread, so the response cannot be handled until this method
            // has returned and the adapter is set.
            doSearch("doctor", 1, content);
            tv_tile.setText("相关医生");
            indexLiveRecycleAdapter = new SearchDoctorListAdapter(me, doctorInfo, 0);
            tv_recycle1.setAdapter(indexLiveRecycleAdapter);
        }

        if (type == 2) {//关键词搜索——文章
            doSearch("jt", 1, content);
            tv_tile.setText("科普推荐");
            search_moreAdapter = new SearchKePuListAdapter(iectureHall, me);
            tv_recycle2.setAdapter(search_moreAdapter);
        }

        if (type == 3) {//关键词搜索——提问分享
            doSearch("user_tz", 1, content);
            tv_tile.setText("提问分享");
            hotQuestionRecycleAdapter = new CategoryHotQuestionListAdapter(hotQAInfo, me);
            tv_recycle3.setAdapter(hotQuestionRecycleAdapter);
        }

        if (type == 4) {//关键词搜索——商品
            tv_tile.setText("相关商品");
            doSearch("goods", 1, content);
            // The goods section is shown at once; initAdapter hides it again if the search returns
            // no goods.
            ll4.setVisibility(View.VISIBLE);

            // Goods items open their detail page only after the tap animation ends, passing the
            // tapped item's id.
            tv_recycle4.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                    view.startAnimation(myAnim);
                    myAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", goodsList.get(position).id));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

            });
        }

        refreshLayout.setRefreshFooter(new ClassicsFooter(this));
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        // A refresh resets page to 1 and empties and redraws the current list before asking for
        // page 1 again, so rows from earlier pages are not kept alongside the new result.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                page = 1;
                // Re-enables load-more, which a short page may have switched off through
                // setNoMoreData(true).
                refreshLayout.setNoMoreData(false);
                if (type == 1) {//关键词搜索——医生
                    doctorInfo.clear();
                    indexLiveRecycleAdapter.notifyDataSetChanged();
                    doSearch("doctor", 1, content);
                }
                if (type == 2) {//关键词搜索——文章
                    iectureHall.clear();
                    search_moreAdapter.notifyDataSetChanged();
                    doSearch("jt", 1, content);
                }
                if (type == 3) {//关键词搜索——提问分享
                    hotQAInfo.clear();
                    hotQuestionRecycleAdapter.notifyDataSetChanged();
                    doSearch("user_tz", 1, content);
                }
                if (type == 4) {//关键词搜索——商品
                    goodsList.clear();
                    shoppingGoodListAdapter.notifyDataSetChanged();
                    doSearch("goods", 1, content);
                }
            }
        });
        // Load-more asks for the next page. Example: after page 2 has loaded, pulling up requests
        // page 3; if that fails, finishWithError sets page back to 2, so the next pull retries
        // page 3.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                page++;
                if (type == 1) {//关键词搜索——医生
                    doSearch("doctor", page, content);
                }
                if (type == 2) {//关键词搜索——文章
                    doSearch("jt", page, content);
                }
                if (type == 3) {//关键词搜索——提问分享
                    doSearch("user_tz", page, content);
                }
                if (type == 4) {//关键词搜索——商品
                    doSearch("goods", page, content);
                }
            }
        });

    }

    @Override
    public void setEvents() {
        // Back plays the tap animation, then returns an empty result to the caller and closes the
        // screen.
        img_back_search_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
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

        // This listener and the one on tv_recycle3 are attached for every type, but only the list
        // that has an adapter and items can be clicked.
        tv_recycle2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (iectureHall != null) {
                            jump(ArticleDetailActivity.class, new JumpParameter().put("id", iectureHall.get(position).id));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

        });

        tv_recycle3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                view.startAnimation(myAnim);
                myAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Question-sharing items open the same article detail screen as articles,
                        // keyed by the item id.
                        if (hotQAInfo != null) {
                            jump(ArticleDetailActivity.class, new JumpParameter().put("id", hotQAInfo.get(position).id));
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

        });
    }

    /**
     * 网络请求
     */
    private void doSearch(final String dataType, final int page, final String search) {
        // The dialog is shown for each request and dismissed in both onResponse and onFailure.
        progressDialog.show();
        // The dataType passed is "doctor", "jt", "user_tz" or "goods", always the one matching
        // type in every call made by this class.
        httpWorking.searchMore(search, page, dataType).enqueue(new Callback<IndexInfo>() {
            @Override
            public void onResponse(Call<IndexInfo> call, Response<IndexInfo> response) {
                IndexInfo indexInfo = response.body();
                progressDialog.dismiss();
                // A null body (which Retrofit gives for non-2xx responses) or a code other than
                // 200 appends nothing and closes the open indicator as failed.
                if (indexInfo != null && indexInfo.code == 200) {
                    IndexModel indexModel = indexInfo.data;

                    // The list to fill is chosen by the type field, not by the dataType argument;
                    // this matches because each caller passes the dataType that belongs to type.
                    if (type == 1) {//关键词搜索——医生
                        doctorInfo.addAll(indexModel.doctorList);
                    }
                    if (type == 2) {//关键词搜索——文章
                        // Only entries whose dataType is "essay" are kept. The end-of-data check
                        // below uses the unfiltered jtList size, so a page of 20 that contains
                        // non-essay entries still allows further loading.
                        for (int i = 0; i < indexModel.jtList.size(); i++) {
                            if ("essay".equals(indexModel.jtList.get(i).dataType)) {
                                iectureHall.add(indexModel.jtList.get(i));
                            }
                        }

                    }
                    if (type == 3) {//关键词搜索——提问分享
                        hotQAInfo.addAll(indexModel.tzList);
                    }
                    if (type == 4) {//商品信息
                        goodsList.addAll(indexModel.goods);
                    }

                    // A refresh just closes its indicator. For load-more, a page with fewer than
                    // 20 items marks the end: 20 doctors calls finishLoadMore, 7 doctors disables
                    // load-more until the next refresh. The first load from initDatas is in
                    // neither state, so no indicator is touched.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        if (type == 1) {//关键词搜索——医生
                            if (indexModel.doctorList.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        if (type == 2) {//关键词搜索——文章
                            if (indexModel.jtList.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        if (type == 3) {//关键词搜索——提问分享
                            if (indexModel.tzList.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                        if (type == 4) {//关键词搜索——商品
                            if (indexModel.goods.size() < 20) {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                refreshLayout.setNoMoreData(true);
                            } else {
                                refreshLayout.finishLoadMore();
                            }
                        }
                    }
                    // Redraws the lists and updates which sections are visible now that new rows
                    // have been appended.
                    initAdapter();
                } else {
                    finishWithError();
                }
            }

            @Override
            public void onFailure(Call<IndexInfo> call, Throwable t) {
                progressDialog.dismiss();
                finishWithError();
            }
        });
    }

    //请求失败时结束刷新或加载，加载更多失败时页码回退
    private void finishWithError() {
        // A failed refresh only closes its indicator as failed; a failed load-more also steps page
        // back so the same page is requested next time. Nothing happens here for the first load,
        // which runs outside both states.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            refreshLayout.finishRefresh(false);
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            page--;
            refreshLayout.finishLoadMore(false);
        }
    }

    //刷新列表显示
    private void initAdapter() {
        // Each section is shown only while its list has items. The doctor click listener is
        // attached again on every redraw with doctors present, replacing the previous one.
        if (doctorInfo != null && doctorInfo.size() > 0) {//全部医生
            ll1.setVisibility(View.VISIBLE);
            indexLiveRecycleAdapter.notifyDataSetChanged();
            tv_recycle1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    final Animation myAnim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                    view.startAnimation(myAnim);
                    myAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // The doctor detail screen receives both the item id and its userId.
                            jump(DoctorDetailActivity.class, new JumpParameter().put("id", doctorInfo.get(position).id)
                            .put("userId", doctorInfo.get(position).userId));
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }

            });

        } else {
            ll1.setVisibility(View.GONE);
        }

        if (iectureHall != null && iectureHall.size() > 0) {//科普推荐
            ll2.setVisibility(View.VISIBLE);
            search_moreAdapter.notifyDataSetChanged();
        } else {
            ll2.setVisibility(View.GONE);
        }

        if (hotQAInfo != null && hotQAInfo.size() > 0) {//提问分享
            ll3.setVisibility(View.VISIBLE);
            hotQuestionRecycleAdapter.notifyDataSetChanged();
        } else {
            ll3.setVisibility(View.GONE);
        }

        if (goodsList != null && goodsList.size() > 0) {//商品信息
            ll4.setVisibility(View.VISIBLE);
            shoppingGoodListAdapter.notifyDataSetChanged();
        } else {
            ll4.setVisibility(View.GONE);
        }

    }
    /**
     * 通过反射判断当前窗口是否为透明或悬浮样式
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Reads the platform's internal Window styleable array through reflection, resolves
            // those attributes against this activity's theme, and calls the static
            // ActivityInfo.isTranslucentOrFloating(TypedArray) with a null receiver. Any
            // exception, such as a missing class, field or method, leaves the result false, so the
            // caller falls back to portrait.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            // The TypedArray is recycled once the check has read it, and accessibility is reset
            // before returning.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    @Override
    public void onBackPressed() {
        // The dialog is cancelled after the default back handling, and only if initDatas has
        // created it.
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
