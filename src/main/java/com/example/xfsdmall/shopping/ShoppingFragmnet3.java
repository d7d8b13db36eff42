/*
 * Shopping tab screen: it fetches an index payload of banner slides and sections, shows the slides
 * in a banner and the sections as top tabs, and turns the chosen section's children into a row of
 * selectable labels. The two-line stackLabelView lays out keshilist and calls onViewEnd with a
 * count. onViewEnd copies either all labels or a cut row ending in "更多" into stackLabelView2,
 * selects one and loads page 1 of its goods. Goods go into shopGoodDetailModels, the list behind
 * the grid adapter, and load-more fetches later pages for the same selection. The fields page,
 * keshiid, leshilevel, keshilist, currentKeshi, SelectIndex and lastViewEndCount are shared by all
 * these callbacks, and initDatas must run before any request.
 */
package com.example.xfsdmall.shopping;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.XKImageLoader;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.activity.ShoppingCartActivity;
import com.example.xfsdmall.shopping.activity.ShoppingSearchIndexActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingIndexGoodAdapter;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.flaw.OnLabelClickListener;
import com.example.xfsdmall.utils.view.flaw.OnViewEndListener;
import com.example.xfsdmall.utils.view.flaw.StackLabel;
import com.example.xfsdmall.utils.view.flaw.StackLabel2;
import com.kongzue.baseframework.BaseFragment;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.util.JumpParameter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The layout annotation supplies the content view, and each BindView field is filled from it
 * before the fragment's setEvents and initDatas callbacks use them.
 */
@Layout(R.layout.shopping_fm_layout)
public class ShoppingFragmnet3 extends BaseFragment<MainActivity> implements OnViewEndListener {

    @BindView(R.id.shopping_fm_smartlayout)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.shopping_fm_recycle)
    private RecyclerView recycleview;
    @BindView(R.id.shopping_fm_search)
    private TextView tv_search;
    @BindView(R.id.shopping_fm_cart)
    private ImageView img_shopcart;
    @BindView(R.id.shopping_fm_banner)
    private Banner banner;
    /**
     * Read only for the login check behind the cart button; created in initDatas.
     */
    private MYPreferenceManager manager;
    @BindView(R.id.stackLabelView)
    StackLabel stackLabelView;
    @BindView(R.id.stackLabelView2)
    StackLabel2 stackLabelView2;
    @BindView(R.id.shoping_fm_no_goods)
    private TextView tv_nogoods;

    /**
     * The same list object is handed to the adapter, so every clear and addAll here changes what
     * the grid shows once notifyDataSetChanged runs.
     */
    private LinkedList<GoodsListModel> shopGoodDetailModels = new LinkedList<>();

    //无信息显示
    @BindView(R.id.index_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;
    @BindView(R.id.index_fm_refresh)
    private TextView tv_nomsg;
    /**
     * Next goods page for the current label; it is set back to 1 whenever the selection or the tab
     * changes, and raised by load-more.
     */
    private int page = 1;

    private HttpWorking httpWorking;
    /**
     * Last index payload that came back with code 200; while it is still null, a failed index
     * request shows the no-data panel instead of hiding it.
     */
    private ShopGoodDetailModel.APPShopModel shopGoodModelData;
    /**
     * Keshi entries for the current tab, with a synthetic "全部科室" entry first; labels are matched
     * back to entries by name, not by position.
     */
    private LinkedList<ShopGoodDetailModel.APPShopKeshiModel> currentKeshi = new LinkedList<>();
    /**
     * Label names for stackLabelView; they start in currentKeshi order, but the swap in the label
     * click handler reorders only this list.
     */
    private LinkedList<String> keshilist = new LinkedList<>();
    /**
     * What stackLabelView2 shows: either all of keshilist or its first labels plus "更多".
     */
    private List<String> visibleLabels = new ArrayList<>();
    private ShoppingIndexGoodAdapter shoppingIndexGoodAdapter;
    private @BindView(R.id.shopping_fm_fixedindicationView)
    FixedIndicatorView fixedIndicatorView;

    /**
     * Selection used by every goods request, including load-more; both keep their old values when
     * a label name matches no entry.
     */
    private String keshiid;
    private String leshilevel;
    private ProgressDialog progressDialog;
    /**
     * Last count seen by onViewEnd, used to drop repeated calls.
     */
    private int lastViewEndCount = 0;
    /**
     * Index into visibleLabels of the label to highlight and load on the next onViewEnd.
     */
    private int SelectIndex = 0;
    /**
     * Size of the cut row including "更多"; label clicks at or beyond its last slot are treated as
     * hidden labels.
     */
    private int visiblesize = 0;
    /**
     * Each flag allows one silent resend of its request and is cleared after any response or final
     * failure.
     */
    private boolean appGoodsRetried = false;
    private boolean goodsListRetried = false;

    @Override
    public void initViews() {
    }

    @Override
    public void setEvents() {


        img_shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation waits for onAnimationEnd, so the fade plays before the next screen
                // opens.
                Animation anim = AnimationUtils.loadAnimation(me,
                        R.anim.alpha_action);
                v.startAnimation(anim);

                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        //跳转到购物车
                        if (manager.getIsLogin()) {
                            jump(ShoppingCartActivity.class);

                        } else {
                            jump(LoginActivity.class);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ShoppingSearchIndexActivity.class);
            }
        });

    }

    /**
     * Creates the helpers that the request methods and the cart button need, so these lines must
     * stay ahead of getAppGoods.
     */
    @Override
    public void initDatas() {
        manager = new MYPreferenceManager(me);
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        // Pull-up loading on the refresh layout stays off because paging is driven by the
        // adapter's own load-more listener.
        refreshLayout.setEnableLoadMore(false);
        CustomLayoutManager layoutManager = new CustomLayoutManager(2, 1);
        recycleview.setLayoutManager(layoutManager);
        shoppingIndexGoodAdapter = new ShoppingIndexGoodAdapter(R.layout.shopping_ad_index_goods, shopGoodDetailModels);
        recycleview.setAdapter(shoppingIndexGoodAdapter);

        // The position indexes straight into shopGoodDetailModels, so the adapter must not add
        // rows ahead of the goods.
        shoppingIndexGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //跳转到商品详情
                jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", shopGoodDetailModels.get(position).id));
            }
        });
        //获取首页信息
        getAppGoods();

        // Load-more reuses the current keshiid and leshilevel, so it always fetches further pages
        // of the selected label.
        shoppingIndexGoodAdapter.setEnableLoadMore(true);
        shoppingIndexGoodAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; getGoodsList lowers it again if this
                // request finally fails.
                page++;
                getGoodsList(leshilevel, keshiid, page);
            }
        }, recycleview);

        tv_nomsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新网络请求，获取数据信息
                getAppGoods();
            }
        });
        // Pull-to-refresh clears the label state and reloads the index; the goods list itself is
        // cleared only once initIndicationview runs on a good response.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                keshilist.clear();
                visibleLabels.clear();
                lastViewEndCount = 0;
                SelectIndex = 0;
                visiblesize = 0;
                getAppGoods();
            }
        });

    }

    /**
     * The index is always requested with the argument "1"; a good response rebuilds the banner and
     * tabs, which in turn trigger the first goods load.
     */
    private void getAppGoods() {

        Call<ShopGoodDetailModel.APPShopGoodsInfo> call = httpWorking.shoppingCenterIndex("1");
        call.enqueue(new Callback<ShopGoodDetailModel.APPShopGoodsInfo>() {
            @Override
            public void onResponse(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Response<ShopGoodDetailModel.APPShopGoodsInfo> response) {
                appGoodsRetried = false;
                ShopGoodDetailModel.APPShopGoodsInfo shopGoodsInfo = response.body();
                // A null body or any code other than 200 counts as failure and shows the error
                // dialog.
                if (shopGoodsInfo != null && shopGoodsInfo.code == 200) {
                    shopGoodModelData = shopGoodsInfo.data;
                    if (shopGoodModelData != null) {
                        if (shopGoodModelData.slideList != null) {
                            initbanner(shopGoodModelData.slideList);
                        }
                        if (shopGoodModelData.sectionList != null) {
                            initIndicationview(shopGoodModelData.sectionList);
                        }
                    }
                    rl_nomsg.setVisibility(View.GONE);
                } else {
                    CenterDialogWeong centerDialog = new CenterDialogWeong(me, "请求失败");
                    centerDialog.setImg(R.mipmap.icon_dialog_delete);
                    centerDialog.show();
                    // Earlier data stays on screen after a failed reload, so the panel appears
                    // only when nothing has loaded yet.
                    if (shopGoodModelData == null) {
                        rl_nomsg.setVisibility(View.VISIBLE);
                    } else {
                        rl_nomsg.setVisibility(View.GONE);
                    }

                }

                // getAppGoods also runs from initDatas and the retry text, so the refresh is
                // finished only when a pull-to-refresh is actually running.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Throwable t) {
                t.printStackTrace();
                // A failure whose message contains "not found" re-sends the index request once,
                // with no dialog and no change to the no-data panel.
                if (!appGoodsRetried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    appGoodsRetried = true;
                    getAppGoods();
                    return;
                }
                // Reset here so that a later, separate failure can use its one resend again.
                appGoodsRetried = false;

                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
                CenterDialogWeong centerDialog = new CenterDialogWeong(me, "请求失败");
                centerDialog.setImg(R.mipmap.icon_dialog_delete);
                centerDialog.show();
                if (shopGoodModelData == null) {
                    rl_nomsg.setVisibility(View.VISIBLE);
                } else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * shopdata must hold at least one section, because the first tab's children are read before
     * any tab is clicked. Example: sections A (children a1, a2) and B give tabs [A, B] and labels
     * ["全部科室", a1, a2].
     */
    private void initIndicationview(LinkedList<ShopGoodDetailModel.APPShopKeshiInfo> shopdata) {
        LinkedList<String> linkedList2 = new LinkedList<>();
        //科室列表
        keshilist = new LinkedList<>();
        for (int i = 0; i < shopdata.size(); i++) {
            linkedList2.add(shopdata.get(i).name);
        }
        currentKeshi.clear();

        // The synthetic first entry is built with -1 here and on tab 0, and with the tab's section
        // id on other tabs.
        ShopGoodDetailModel.APPShopKeshiModel first = new ShopGoodDetailModel().new APPShopKeshiModel("全部科室", "0", -1);
        currentKeshi.add(first);
        currentKeshi.addAll(shopdata.get(0).children);
        for (int j = 0; j < currentKeshi.size(); j++) {
            keshilist.add(currentKeshi.get(j).name);
        }
        // Goods are not requested here; the request comes from onViewEnd once stackLabelView has
        // laid out the new labels.
        page = 1;
        shopGoodDetailModels.clear();
        set(fixedIndicatorView, linkedList2, shopdata);
        setKeshiView(keshilist);
    }

    /**
     * 科室展示
     */
    private void setKeshiView(LinkedList<String> keshilist) {
        // 注意性能，尽量不要同时显示太多标签
        stackLabelView.setMaxLines(2);
        // The listener is attached before the labels are set.
        stackLabelView.setOnViewEndListener(this);

        // The second label view allows exactly one selected label at a time.
        stackLabelView2.setMaxLines(12);
        stackLabelView2.setSelectMode(true);
        stackLabelView2.setMaxSelectNum(1);

        stackLabelView.setLabels(keshilist);
    }

    /**
     * Tab adapter over the section names; the inflated tab layout's root must be a TextView,
     * because getView casts it.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> linkedList2;

        public MyAdapter(LinkedList<String> linkedList2) {
            this.linkedList2 = linkedList2;
        }

        @Override
        public int getCount() {
            return linkedList2.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopping_tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(linkedList2.get(position));
            return convertView;
        }

    }

    /**
     * Fills the tab bar and sets up tab clicks; shopdata is kept by the listener so each click can
     * read the children of the tapped section.
     */
    private void set(Indicator indicator, LinkedList<String> linkedList2, LinkedList<ShopGoodDetailModel.APPShopKeshiInfo> shopdata) {
        indicator.setAdapter(new MyAdapter(linkedList2));

        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_black);
        indicator.setScrollBar(new ColorBar(me, selectColor, unSelectColor));
        // Both sizes are 14, so a tab change alters only the color between green and black.
        float selectSize = 14;

        float unSelectSize = 14;
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));
        indicator.setCurrentItem(0, true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // A tab switch rebuilds currentKeshi and keshilist from shopdata[position].
                // lastViewEndCount and SelectIndex are zeroed so the first label is selected after layout.
                page = 1;
                shopGoodDetailModels.clear();
                keshilist.clear();
                currentKeshi.clear();
                if (position == 0) {
                    ShopGoodDetailModel.APPShopKeshiModel first = new ShopGoodDetailModel().new APPShopKeshiModel("全部科室", "0", -1);
                    currentKeshi.add(first);
                } else {
                    ShopGoodDetailModel.APPShopKeshiModel first = new ShopGoodDetailModel().new APPShopKeshiModel("全部科室", "0", shopdata.get(position).id);
                    currentKeshi.add(first);
                }

                currentKeshi.addAll(shopdata.get(position).children);
                for (int i = 0; i < currentKeshi.size(); i++) {
                    keshilist.add(currentKeshi.get(i).name);

                }
                stackLabelView.setLabels(keshilist);
                lastViewEndCount = 0;
                SelectIndex = 0;
                return false;
            }
        });
    }

    /**
     * 科室信息标签计算的
     */
    @Override
    public void onViewEnd(int state) {
        // Recomputes the second label row from the count it is given, selects one label and starts
        // a page-1 goods request for it; label clicks only change keshilist or SelectIndex and
        // then re-lay stackLabelView, so loading comes back through here.
        System.out.println(state + "================" + keshilist.size());
        // onViewEnd can fire again with the same count. A repeated state is dropped here, so
        // callers reset lastViewEndCount to 0 before re-laying labels if they want the next call to go
        // through.
        if (lastViewEndCount != state) {
            lastViewEndCount = state;
        } else {
            return;
        }
        // In this case no "更多" is needed, and the first label is always the one selected, whatever
        // SelectIndex holds.
        if (state == keshilist.size()) {//全部显示出来了
            visibleLabels.clear();
            visibleLabels.addAll(keshilist);
            stackLabelView2.setLabels(visibleLabels);
            List<String> labels = new ArrayList<>();
            labels.add(keshilist.get(0));
            stackLabelView2.setSelectMode(true, labels);
            // The match is by name because keshilist can be reordered by the swap; with no match,
            // the previous keshiid and leshilevel are sent.
            int i = 0;
            for (; i < currentKeshi.size(); i++) {
                if (visibleLabels.get(0).equals(currentKeshi.get(i).name)) {
                    page = 1;
                    keshiid = currentKeshi.get(i).id + "";
                    leshilevel = currentKeshi.get(i).level;
                    break;
                }
            }
            shopGoodDetailModels.clear();
            getGoodsList(leshilevel, keshiid + "", page);
            // With every label visible, a click loads that label's goods straight away, without a
            // new layout pass.
            stackLabelView2.setOnLabelClickListener(new OnLabelClickListener() {
                @Override
                public void onClick(int position, View v, String text) {
                    for (int i = 0; i < currentKeshi.size(); i++) {
                        if (text.equals(currentKeshi.get(i).name)) {
                            page = 1;
                            keshiid = currentKeshi.get(i).id + "";
                            leshilevel = currentKeshi.get(i).level;
                            break;
                        }
                    }
                    shopGoodDetailModels.clear();
                    getGoodsList(leshilevel, keshiid + "", page);
                }
            });

            return;
        }
        // Here the count is smaller than the label total, so the row must be cut.
        visibleLabels.clear();
        // The row is cut to the first state - 1 labels, and "更多" takes slot state - 1. For
        // example, with 10 keshi and state 4, visibleLabels becomes [k0, k1, k2, "更多"] and visiblesize is
        // 4.
        for (int j = 0; j < state - 1; j++) {
            visibleLabels.add(keshilist.get(j));
        }
        // The list already holds state - 1 items, so this insert appends; a count of 1 gives a row
        // holding only "更多".
        visibleLabels.add(state - 1, "更多");
        stackLabelView2.setLabels(visibleLabels);

        visiblesize = visibleLabels.size();

        List<String> labels = new ArrayList<>();
        // SelectIndex must be below visibleLabels.size(). It is reset to 0 on a tab change and on
        // pull-to-refresh, and set to 1 after a swap.
        labels.add(visibleLabels.get(SelectIndex));
        stackLabelView2.setSelectTextColor(R.color.white);
        stackLabelView2.setSelectMode(true, labels);
        int i = 0;
        for (; i < currentKeshi.size(); i++) {
            if (visibleLabels.get(SelectIndex).equals(currentKeshi.get(i).name)) {
                page = 1;
                keshiid = currentKeshi.get(i).id + "";
                leshilevel = currentKeshi.get(i).level;
                break;
            }
        }
        shopGoodDetailModels.clear();
        getGoodsList(leshilevel, keshiid + "", page);
        // Clicks act on whichever row is showing: the cut row or, after "更多", the full list, whose
        // positions equal keshilist indexes.
        stackLabelView2.setOnLabelClickListener(new OnLabelClickListener() {
            @Override
            public void onClick(int position, View v, String text) {
                System.out.println(SelectIndex + "===========" + visiblesize);
                // Expanding shows every label and keeps the current highlight but sends no
                // request; "更多" is not in the full list, so it cannot be pressed again until the
                // row is rebuilt.
                if (text.equals("更多")) {
                    visibleLabels.clear();
                    visibleLabels.addAll(keshilist);
                    stackLabelView2.setLabels(visibleLabels);
                    List<String> labels = new ArrayList<>();
                    labels.add(visibleLabels.get(SelectIndex));
                    stackLabelView2.setSelectTextColor(R.color.white);
                    stackLabelView2.setSelectMode(true, labels);
                    return;
                }
                // Example: keshilist [全部, a, b, c, d, e] with count 4 shows [全部, a, b, 更多]; after
                // expanding, tapping d (position 4) gives [全部, d, b, c, a, e], and the rebuilt row
                // highlights d at index 1.
                if (position >= visiblesize - 1) {
                    String shaff = keshilist.get(1);
                    keshilist.set(position, shaff);
                    keshilist.set(1, text);
                    stackLabelView.setLabels(keshilist);
                    lastViewEndCount = 0;
                    SelectIndex = 1;
                    int i = 0;
                    for (; i < currentKeshi.size(); i++) {
                        if (text.equals(currentKeshi.get(i).name)) {
                            page = 1;
                            keshiid = currentKeshi.get(i).id + "";
                            leshilevel = currentKeshi.get(i).level;
                            break;
                        }
                    }
                    // The re-fired onViewEnd loads the goods for the swapped label.
                } else {
                    // A label already in the cut row keeps its place; only the highlight index
                    // changes, and the layout pass reloads its goods.
                    SelectIndex = position;
                    stackLabelView.setLabels(keshilist);
                    lastViewEndCount = 0;
                }

            }
        });
    }


    /**
     * Appends one page of goods for the given level and id to the shared list; the parameter page
     * shadows the field, so the field is reached through the outer instance.
     */
    private void getGoodsList(String leshilevel, String keshiid, int page) {
        progressDialog.show();
        Call<ShopGoodDetailModel.APPShopGoodsInfo> call = httpWorking.goodsListBySectionId(leshilevel, page, keshiid + "");
        call.enqueue(new Callback<ShopGoodDetailModel.APPShopGoodsInfo>() {
            @Override
            public void onResponse(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Response<ShopGoodDetailModel.APPShopGoodsInfo> response) {
                progressDialog.dismiss();
                goodsListRetried = false;
                ShopGoodDetailModel.APPShopGoodsInfo shopGoodsInfo = response.body();
                // Other codes fall through silently: the dialog is dismissed, but no goods are
                // added and the adapter's load-more state is not updated.
                if (shopGoodsInfo != null && shopGoodsInfo.code == 200) {
                    ShopGoodDetailModel.APPShopModel appShopModel = shopGoodsInfo.data;
                    shopGoodDetailModels.addAll(appShopModel.goodsList);
                    if (shopGoodDetailModels.size() > 0) {
                        tv_nogoods.setVisibility(View.GONE);
                    } else {
                        tv_nogoods.setVisibility(View.VISIBLE);
                    }
                    shoppingIndexGoodAdapter.notifyDataSetChanged();
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    }
                    // Thirty items count as a full page. Example: 30 items leave load-more on for
                    // the next page, while 12 items end it.
                    if (appShopModel.goodsList.size() < 30) {
                        shoppingIndexGoodAdapter.loadMoreEnd();
                    } else {
                        shoppingIndexGoodAdapter.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Throwable t) {
                progressDialog.dismiss();
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
                // A failure whose message contains "not found" sends the same request again once.
                if (!goodsListRetried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    goodsListRetried = true;
                    getGoodsList(leshilevel, keshiid + "", page);
                    return;
                }
                goodsListRetried = false;
                // Only the page that failed is undone. Example: load-more raised the field to 3,
                // page 3 fails, the field becomes 2, and the next load-more asks for 3 again; a
                // page-1 failure or a field already changed by a newer request is left alone.
                if (page > 1 && ShoppingFragmnet3.this.page == page) {
                    ShoppingFragmnet3.this.page = page - 1;
                }
                shoppingIndexGoodAdapter.loadMoreFail();
                CenterDialogWeong centerDialog = new CenterDialogWeong(me, "请求失败");
                centerDialog.setImg(R.mipmap.icon_dialog_delete);
                centerDialog.show();
            }
        });
    }

    /**
     * 初始化 banner
     */
    private void initbanner(LinkedList<ShopGoodDetailModel> bannerdata) {
        // The variable named height holds the screen width; the banner is made 2/5 as tall as that
        // width, e.g. 1080 px gives 432 px.
        DisplayMetrics displayMetrics = me.getResources().getDisplayMetrics();
        int height = displayMetrics.widthPixels;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        int mheight = height * 2 / 5;
        layoutParams.height = mheight;
        banner.setLayoutParams(layoutParams);
        XKImageLoader mimgloader = new XKImageLoader(height, mheight, 1);
        banner.setImageLoader(mimgloader);
        // Slides advance every 3000 ms.
        banner.setDelayTime(3000);
        List<String> imgs = new ArrayList<>();
        if (bannerdata != null && bannerdata.size() > 0) {
            for (int i = 0; i < bannerdata.size(); i++) {
                imgs.add(bannerdata.get(i).url);
            }
        }
        banner.setImages(imgs);
        banner.start();
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Link type 1 opens linkAddress as a web page, 2 a goods detail and 3 an article;
                // types 2 and 3 need a numeric linkAddress, because Integer.parseInt throws
                // NumberFormatException otherwise. Other types or an empty address do nothing.
                ShopGoodDetailModel shopGoodDetailModel = bannerdata.get(position);
                if (shopGoodDetailModel.linkType == 1 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {
                    //跳转H5详情
                    jump(WebViewActivity.class, new JumpParameter().put("url", shopGoodDetailModel.linkAddress).put("title", "详情"));
                } else if (shopGoodDetailModel.linkType == 2 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {
                    //跳转商品详情
                    jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", Integer.parseInt(shopGoodDetailModel.linkAddress)));
                } else if (shopGoodDetailModel.linkType == 3 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {
                    //跳转h文章详情
                    jump(ArticleDetailActivity.class, new JumpParameter().put("id", Integer.parseInt(shopGoodDetailModel.linkAddress)));
                }
            }
        });
    }


}
