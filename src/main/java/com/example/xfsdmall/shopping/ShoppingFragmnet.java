/*
 * Shopping tab screen that loads a page configuration (banner slides and department sections), a
 * grid of goods categories, and a paged goods list filtered by the selected sub-department.
 * getAppGoods starts both configuration requests; a config response builds the banner and the top
 * section tabs through initIndicationview. The section tabs fill keshilist and currentKeshi, and
 * stackLabelView measures how many labels fit before calling onViewEnd. onViewEnd builds the
 * selectable row in stackLabelView2, sets keshiid and leshilevel, and calls getGoodsList.
 * Load-more, label clicks and tab clicks all reuse page, keshiid and leshilevel, and goodsRequest
 * makes sure only the newest goods request updates the list.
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

import androidx.recyclerview.widget.LinearLayoutManager;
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
import com.example.xfsdmall.shopping.activity.ShoppingListActivity;
import com.example.xfsdmall.shopping.activity.ShoppingSearchIndexActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingCategoryGdAdapter;
import com.example.xfsdmall.shopping.adapter.ShoppingIndexGoodAdapter;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopGoodInfo;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.MYGridView;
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
 * Implements OnViewEndListener so that stackLabelView can report, through onViewEnd, how many
 * sub-department labels fit in its two lines.
 */
@Layout(R.layout.shopping_fm_layout)
public class ShoppingFragmnet extends BaseFragment<MainActivity> implements OnViewEndListener {

    @BindView(R.id.shopping_fm_fixedindicationView)
    private FixedIndicatorView fixedIndicatorView;  //科室类型

    private MYPreferenceManager manager;

    @BindView(R.id.shopping_fm_cart)
    private ImageView img_shopcart;    //购物车

    @BindView(R.id.shopping_fm_smartlayout) //刷新
    private SmartRefreshLayout refreshLayout;

    private HttpWorking httpWorking;

    @BindView(R.id.shopping_fm_recycle)
    private RecyclerView recycleview;          //列表容器

    private ShoppingIndexGoodAdapter shoppingIndexGoodAdapter;

    /**
     * Goods shown in the recycler; the adapter is built over this list, and every reset or append
     * mutates it in place and then notifies the adapter.
     */
    private LinkedList<GoodsListModel> shopGoodDetailModels = new LinkedList<>();

    /**
     * Page number of the current goods list; it is reset to 1 on every filter change, incremented
     * by load-more and moved back by one when a later page fails.
     */
    private int page = 1;        //分页要用

    /**
     * Counter bumped by every getGoodsList call; each callback compares its own captured value
     * against it and ignores stale responses.
     */
    private int goodsRequest = 0;

    /**
     * Last successful page configuration; on a later failure, being non-null keeps the "no data"
     * panel hidden because content is already on screen.
     */
    private ShopGoodDetailModel.APPShopModel shopGoodModelData;

    /**
     * Sub-departments of the current section tab, starting with a "全部科室" placeholder; labels are
     * matched back to entries here by name.
     */
    private LinkedList<ShopGoodDetailModel.APPShopKeshiModel> currentKeshi = new LinkedList<>();

    /**
     * Label names shown for the current section; it starts in the same order as currentKeshi, but
     * the overflow swap reorders it, so code looks entries up by name, not by index.
     */
    private LinkedList<String> keshilist = new LinkedList<>();

    @BindView(R.id.shopping_fm_search)
    private TextView tv_search;

    private ProgressDialog progressDialog;

    @BindView(R.id.shopping_fm_banner)
    private Banner banner;

    @BindView(R.id.shopping_fm_gridview_category)
    private MYGridView gridview_category;   //类别

    @BindView(R.id.shopping_fm_pinpai)
    private ImageView img_pinpai;           //品牌：全部商品


    @BindView(R.id.index_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;   //获取不到

    @BindView(R.id.index_fm_refresh)
    private TextView tv_nomsg;         //刷新

    @BindView(R.id.shoping_fm_no_goods)
    private TextView tv_nogoods;    //无商品状态

    @BindView(R.id.stackLabelView)
    StackLabel stackLabelView;     //科室子级

    @BindView(R.id.stackLabelView2)
    StackLabel2 stackLabelView2;

    /**
     * Labels currently shown in stackLabelView2, either all of keshilist or a collapsed prefix
     * that ends in "更多".
     */
    private List<String> visibleLabels  = new ArrayList<>();

    /**
     * Last label count received in onViewEnd; an equal count is ignored, so code that re-labels
     * stackLabelView sets this to 0 to force a rebuild.
     */
    private int lastViewEndCount = 0;//折叠数量

    /**
     * Index of the selected label within visibleLabels; the overflow swap sets it to 1 and a
     * visible-label click sets it to that label's index.
     */
    private int SelectIndex = 0;

    /**
     * Size of the collapsed label row including "更多"; clicked indexes at or past visiblesize - 1
     * were hidden in the collapsed row.
     */
    private int visiblesize = 0;

    @Override
    public void initDatas() {
        manager = new MYPreferenceManager(me);
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);

        refreshLayout.setRefreshHeader(new ClassicsHeader(me));  //设置刷新
        // Paging is handled by the adapter's load-more, so the refresh layout only does
        // pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);   //不显示加载

        CustomLayoutManager layoutManager = new CustomLayoutManager(2,LinearLayoutManager.VERTICAL);

        recycleview.setLayoutManager(layoutManager);

        shoppingIndexGoodAdapter = new ShoppingIndexGoodAdapter(R.layout.shopping_ad_index_goods,shopGoodDetailModels);

        recycleview.setAdapter(shoppingIndexGoodAdapter);

        shoppingIndexGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes shopGoodDetailModels directly because the adapter displays
                // that same list.
                jump(ShopGoodsDetailActivity.class,new JumpParameter().put("goodsId",shopGoodDetailModels.get(position).id));
            }
        });

        //获取配置数据
        getAppGoods();


        shoppingIndexGoodAdapter.setEnableLoadMore(true);

        // Requests the next page for the current filter (leshilevel, keshiid); getGoodsList moves
        // page back by one if this page fails.
        shoppingIndexGoodAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;

                getGoodsList(leshilevel,keshiid,page);

            }
        }, recycleview);

        // The "no data" panel's refresh text re-runs the whole configuration load.
        tv_nomsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppGoods();
            }
        });

        // Pull-to-refresh reloads the configuration, which rebuilds tabs and labels and so reloads
        // page 1 of the goods; the spinner is finished by whichever callback sees the Refreshing
        // state.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                getAppGoods();
            }
        });

    }

    /**
     * Current goods filter: the selected sub-department's id as a string and its level, set from
     * currentKeshi whenever a label is selected.
     */
    private String keshiid;
    private String leshilevel;
    //类别：appGoods 的分类格子，点开分类商品列表（同 ShoppingFragmnet2）
    private void getCategory(){
        // Failures and non-200 or incomplete responses return without touching the grid, so an
        // earlier category grid stays as it was.
        httpWorking.appGoods().enqueue(new Callback<ShopGoodInfo>() {
            @Override
            public void onResponse(Call<ShopGoodInfo> call, Response<ShopGoodInfo> response) {
                ShopGoodInfo info = response.body();
                if (info == null || info.code != 200 || info.data == null || info.data.category == null || info.data.category.children == null) return;
                final LinkedList<ShopGoodDetailModel> setdata = new LinkedList<>();
                for (ShopGoodDetailModel child : info.data.category.children) {
                    // Only children whose dataType is "goodsCategory" become grid cells; other
                    // child types are skipped.
                    if ("goodsCategory".equals(child.dataType)) setdata.add(child);
                }
                ShoppingCategoryGdAdapter adapter = new ShoppingCategoryGdAdapter(me, setdata);
                gridview_category.setNumColumns(4);
                gridview_category.setAdapter(adapter);
                // Position indexes setdata, the same filtered list the grid adapter was built
                // from, so the id and name passed on match the tapped cell.
                adapter.setOnButtionClickListener((position, v) -> afterFade(v, () -> jump(ShoppingListActivity.class,
                        new JumpParameter().put("typeId", "" + setdata.get(position).id).put("title", setdata.get(position).name))));
            }

            @Override
            public void onFailure(Call<ShopGoodInfo> call, Throwable t) {
            }
        });
    }

    /** Fades the tapped view, then acts, as the tab's other entries do. */
    private void afterFade(View v, Runnable then) {
        Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
        v.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The action runs only once the fade has ended, so navigation waits for the
                // animation.
                then.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //获取页面配置数据
    private void getAppGoods(){
        // The category grid and the page configuration are requested in parallel; neither waits
        // for the other.
        getCategory();

        httpWorking.shoppingCenterIndex("1").enqueue(new Callback<ShopGoodDetailModel.APPShopGoodsInfo>() {
            // Belongs to this callback instance; the retry re-enqueues the same instance, so the
            // flag limits the "not found" retry to one.
            private boolean retried;
            @Override
            public void onResponse(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Response<ShopGoodDetailModel.APPShopGoodsInfo> response) {
                ShopGoodDetailModel.APPShopGoodsInfo shopGoodDetailModel = response.body();

                // Only a 200 response with a body replaces shopGoodModelData; missing slideList or
                // sectionList leave the banner or tabs as they were.
                if(shopGoodDetailModel != null && shopGoodDetailModel.code == 200){
                    shopGoodModelData = shopGoodDetailModel.data;

                    if(shopGoodModelData!= null){
                        if(shopGoodModelData.slideList!= null){
                            //配置轮播
                            initbanner(shopGoodModelData.slideList);
                        }
                        if(shopGoodModelData.sectionList != null){
                            //配置顶部科室
                            initIndicationview(shopGoodModelData.sectionList);
                        }
                    }
                    // Any 200 response hides the "no data" panel, even when data is null.
                    rl_nomsg.setVisibility(View.GONE);
                }else {
                    CenterDialogWeong dialog = new CenterDialogWeong(me,"请求失败");
                    dialog.setImg(R.mipmap.icon_dialog_delete);
                    dialog.show();
                    // Failure shows a dialog every time, but the "no data" panel only when no
                    // configuration has loaded before.
                    if(shopGoodModelData == null){
                        rl_nomsg.setVisibility(View.VISIBLE);
                    }else {
                        rl_nomsg.setVisibility(View.GONE);
                    }

                }

                // The pull-down spinner is stopped only when a refresh started this request.
                if(refreshLayout.getState()== RefreshState.Refreshing){
                    // 下拉框消失
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Throwable t) {
                    t.printStackTrace();
                //请求失败
                if(!retried && t.getLocalizedMessage()!=null && t.getLocalizedMessage().contains("not found")){
                    // A "not found" failure is retried once through a clone of the call, reusing
                    // this callback, before falling through to the failure handling below.
                    retried = true;
                    call.clone().enqueue(this);
                    return ;
                }

                if(refreshLayout.getState()== RefreshState.Refreshing){
                    // 下拉框消失
                    refreshLayout.finishRefresh();
                }

                CenterDialogWeong dialog = new CenterDialogWeong(me,"请求失败");
                dialog.setImg(R.mipmap.icon_dialog_delete);
                dialog.show();

                // Same rule as the non-200 branch: the panel appears only when nothing has been
                // shown yet.
                if(shopGoodModelData == null){
                    rl_nomsg.setVisibility(View.VISIBLE);
                }else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });

    }

    //设置顶部科室导航栏

    private void initIndicationview(LinkedList<ShopGoodDetailModel.APPShopKeshiInfo> shopdata){

        // Top tab titles, one per section, in the same order as shopdata so tab positions index
        // shopdata.
        LinkedList<String> linkedList2 = new LinkedList<>();
        // The label state is cleared so that onViewEnd rebuilds the sub-labels from
        // scratch for the new configuration.
        visibleLabels.clear();
        lastViewEndCount = 0;
        SelectIndex = 0;
        visiblesize = 0;
        keshilist = new LinkedList<>();

        for(int i = 0;i<shopdata.size();i++){
            linkedList2.add(shopdata.get(i).name);
        }

        // Reads shopdata.get(0), so sectionList is expected to hold at least one section; the
        // first tab starts selected.
        final LinkedList<ShopGoodDetailModel.APPShopKeshiModel> shopKeshiModels = shopdata.get(0).children;

        currentKeshi.clear();

        ShopGoodDetailModel shopGoodDetailModel = new ShopGoodDetailModel();
        // The third constructor argument is -1 for the first section; the tab click handler passes
        // the clicked section's id there instead.
        ShopGoodDetailModel.APPShopKeshiModel appShopKeshiModel = shopGoodDetailModel.new APPShopKeshiModel("全部科室","0",-1);
        currentKeshi.add(appShopKeshiModel);
        currentKeshi.addAll(shopdata.get(0).children);

        for(int i = 0;i<currentKeshi.size();i++){
            keshilist.add(currentKeshi.get(i).name);
        }
        // Goods are cleared here; page 1 is fetched later, once onViewEnd picks the first label.
        page = 1;
        shopGoodDetailModels.clear();
        //数据重置
        shoppingIndexGoodAdapter.notifyDataSetChanged();

        set(fixedIndicatorView,linkedList2,shopdata);


        //设置子级
        setKeshiView(keshilist);

    }

    private void setKeshiView(LinkedList<String> keshilist){
        // Two lines here decide how many labels count as visible; the reported count drives the
        // collapsed row in onViewEnd.
        stackLabelView.setMaxLines(2);
        stackLabelView.setOnViewEndListener(this);

        // The row the user taps: single selection with at most one selected label.
        stackLabelView2.setMaxLines(12);
        //设置选择模式
        stackLabelView2.setSelectMode(true);
        //设置能选中的最大数
        stackLabelView2.setMaxSelectNum(1);
        // Setting labels on the measuring view is what leads to the onViewEnd callback.
        stackLabelView.setLabels(keshilist);
    }

    private void set(Indicator indicator,LinkedList<String> linkedList2,LinkedList<ShopGoodDetailModel.APPShopKeshiInfo> shopdata){
        // Tab titles come from linkedList2; a tab's position also indexes shopdata in the click
        // handler.
        indicator.setAdapter(new MyAdapter(linkedList2));
        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_black);
        //设置滚动条
        indicator.setScrollBar(new ColorBar(me,selectColor, unSelectColor));

        // Text size is 14 in both states, so only the color changes between selected and
        // unselected tabs.
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor,unSelectColor).setSize(14,14));
        indicator.setCurrentItem(0, true);


        // A tab click rebuilds the sub-department labels for that section and starts measuring
        // again; the goods themselves load from onViewEnd.
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {

                // setNewData hands the adapter the same cleared list, keeping adapter and field
                // pointing at one list.
                page = 1;
                shopGoodDetailModels.clear();
                //数据重置
                shoppingIndexGoodAdapter.setNewData(shopGoodDetailModels);
                keshilist.clear();

                // shopKeshiModels is not read; the children are added from shopdata below.
                final LinkedList<ShopGoodDetailModel.APPShopKeshiModel> shopKeshiModels = shopdata.get(position).children;
                currentKeshi.clear();
                //全部添加所属的
                if(position == 0){
                    ShopGoodDetailModel shopGoodDetailModel = new ShopGoodDetailModel();
                    ShopGoodDetailModel.APPShopKeshiModel appShopKeshiModel = shopGoodDetailModel.new APPShopKeshiModel("全部科室","0",-1);
                    currentKeshi.add(appShopKeshiModel);
                }else {
                    ShopGoodDetailModel shopGoodDetailModel = new ShopGoodDetailModel();
                    // For a section other than the first, the placeholder carries that section's
                    // id as its third argument.
                    ShopGoodDetailModel.APPShopKeshiModel appShopKeshiModel = shopGoodDetailModel.new APPShopKeshiModel("全部科室","0",shopdata.get(position).id);
                    currentKeshi.add(appShopKeshiModel);
                }
                currentKeshi.addAll(shopdata.get(position).children);

                for(int i = 0;i<currentKeshi.size();i++){
                    keshilist.add(currentKeshi.get(i).name);
                }
                // Re-measures the new labels so that onViewEnd builds the row for this section.
                stackLabelView.setLabels(keshilist);

                // Counters are reset so that the next onViewEnd is not skipped as a duplicate and
                // starts with the first label selected.
                lastViewEndCount = 0;
                SelectIndex = 0;
                // The click result is returned to the indicator library as false.
                return false;
            }
        });
    }

    /**
     * Adapter for the top section tabs: one view per title, reusing convertView when given.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter{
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
            if(convertView == null){
                convertView = getLayoutInflater().inflate(R.layout.shopping_tab_top,parent,false);
            }

            // The root of shopping_tab_top is cast straight to TextView, so that layout's root
            // must be a TextView.
            TextView textView = (TextView) convertView;

            textView.setText(linkedList2.get(position));

            return convertView;
        }
    }
    @Override
    public void initViews() {

    }


    @Override
    public void setEvents() {

        // The brand image opens the goods list with no typeId or title, after the same fade used
        // by the category cells.
        img_pinpai.setOnClickListener(v -> afterFade(v, () -> jump(ShoppingListActivity.class)));

        // The cart icon fades, then opens the cart when logged in and the login screen otherwise;
        // the login state is read only after the animation ends.
        img_shopcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation action = AnimationUtils.loadAnimation(me,R.anim.alpha_action);//获取动画资源
                v.startAnimation(action);
                action.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if(manager.getIsLogin()){
                            //表示已经登录，跳转到购物车
                            jump(ShoppingCartActivity.class);

                        }else {
                            jump(LoginActivity.class);
                        }

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });


        // Search jumps right away, with no fade.
        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump(ShoppingSearchIndexActivity.class);
            }
        });

    }

    @Override
    public void onViewEnd(int initSize) {

        // Runs after stackLabelView reports initSize, the number of labels that fit in its two
        // lines.
        System.out.println(initSize+"================"+keshilist.size());
        // Repeated reports of the same count return early. A count of 0 is also ignored while
        // lastViewEndCount is still 0.
        if(lastViewEndCount != initSize){
            lastViewEndCount = initSize;
        }else {
            return;
        }

         //全部标签都能显示时
        if(lastViewEndCount == keshilist.size()){
            // Every label fits, so the full list is shown without "更多" and the first label
            // ("全部科室") is selected.
            visibleLabels.clear();

            visibleLabels.addAll(keshilist);

            stackLabelView2.setLabels(visibleLabels);

            // The first label is selected in this branch; SelectIndex is not used here.
            List<String> labels = new ArrayList<>();
            labels.add(keshilist.get(0));
            stackLabelView2.setSelectMode(true, labels);

            // Finds the first sub-department whose name equals the selected label; with no match
            // keshiid and leshilevel keep their previous values.
            for(int i = 0;i<currentKeshi.size();i++){
                if(visibleLabels.get(0).equals(currentKeshi.get(i).name)){
                    page = 1;
                    keshiid = currentKeshi.get(i).id + "";
                    leshilevel = currentKeshi.get(i).level;
                    break;
                }
            }

            // The list is cleared before page 1 is fetched, so results for the new filter do not
            // mix with the old ones.
            shopGoodDetailModels.clear();
            //数据重置
            shoppingIndexGoodAdapter.notifyDataSetChanged();

            //调用分类刷新
            getGoodsList(leshilevel,keshiid+"",page);


            // When every label is visible a click just selects it by name and reloads page 1;
            // there is no collapse or swap.
            stackLabelView2.setOnLabelClickListener(new OnLabelClickListener() {
                @Override
                public void onClick(int index, View v, String data) {
                    //默认是单选  初始化科室标签点击操作（一级导航类表标签）
                    for(int i = 0;i<currentKeshi.size();i++){
                        if(data.equals(currentKeshi.get(i).name)){
                            page = 1;
                            keshiid = currentKeshi.get(i).id + "";
                            leshilevel = currentKeshi.get(i).level;
                            break;
                        }
                    }

                    shopGoodDetailModels.clear();
                    //数据重置
                    shoppingIndexGoodAdapter.notifyDataSetChanged();

                    //调用分类刷新
                    getGoodsList(leshilevel,keshiid+"",page);
                }
            });

            return;
        }

        //其他情况(一级导航栏)
        visibleLabels.clear();
        // Collapsed row: the first initSize - 1 labels, then "更多" in the last visible slot. For
        // example, with 8 labels and initSize 4 the row is [label0, label1, label2, 更多] and
        // visiblesize becomes 4.
        for(int i= 0;i<initSize-1;i++){
            visibleLabels.add(keshilist.get(i));
        }

        // Index initSize - 1 equals the list size after the loop, so this appends "更多" at the end.
        visibleLabels.add(initSize-1,"更多");

        stackLabelView2.setLabels(visibleLabels);

        visiblesize = visibleLabels.size();

        List<String> labels = new ArrayList<>();
        // SelectIndex is 1 after an overflow swap and 0 after a reset, so the selection survives
        // the rebuild.
        labels.add(visibleLabels.get(SelectIndex));

        stackLabelView2.setSelectTextColor(R.color.white);
        stackLabelView2.setSelectMode(true, labels);

        // Same lookup by name as above; the goods for the selected label are loaded for page 1
        // below.
        for(int i = 0;i<currentKeshi.size();i++){
            if(visibleLabels.get(SelectIndex).equals(currentKeshi.get(i).name)){
                page = 1;
                keshiid = currentKeshi.get(i).id + "";
                leshilevel = currentKeshi.get(i).level;
                break;
            }
        }

        shopGoodDetailModels.clear();
        //数据重置
        shoppingIndexGoodAdapter.notifyDataSetChanged();

        //调用分类刷新
        getGoodsList(leshilevel,keshiid+"",page);


        // Replaces any earlier listener, so clicks are handled by the rules of the current
        // collapsed row.
        stackLabelView2.setOnLabelClickListener(new OnLabelClickListener() {
            @Override
            public void onClick(int index, View v, String data) {

                System.out.println(SelectIndex+"==========="+visiblesize);
                //默认是单选  初始化科室标签点击操作（一级导航类表标签）
                if(data.equals("更多")){
                    // "更多" expands the row to every label and keeps the current selection; no
                    // goods are fetched, and onViewEnd is not triggered because stackLabelView is
                    // not re-labelled.
                    visibleLabels.clear();
                    visibleLabels.addAll(keshilist);
                    stackLabelView2.setLabels(visibleLabels);

                    List<String> labels = new ArrayList<>();
                    labels.add(visibleLabels.get(SelectIndex));
                    stackLabelView2.setSelectTextColor(R.color.white);
                    stackLabelView2.setSelectMode(true, labels);

                }else {

                    // An index at or past visiblesize - 1 is a label that was hidden in the
                    // collapsed row, so it can only be clicked after expanding.
                    if(index >= (visiblesize-1)){
                        // The clicked label swaps places with the label at index 1. With keshilist
                        // [全部, A, B, C, D, E] and visiblesize 4, tapping E (index 5) gives [全部, E,
                        // B, C, D, A], so the next collapsed row is [全部, E, B, 更多] with E
                        // selected.
                        String cunstr = keshilist.get(1);

                        keshilist.set(index,cunstr);

                        keshilist.set(1,data);

                        // Re-measures the reordered list; with lastViewEndCount at 0 onViewEnd
                        // rebuilds the collapsed row and selects index 1.
                        stackLabelView.setLabels(keshilist);

                        lastViewEndCount = 0;

                        SelectIndex = 1;

                        // Goods are fetched here for the swapped label, and onViewEnd fetches
                        // again; goodsRequest makes the later request's response the one that is
                        // applied.
                        for(int i = 0;i<currentKeshi.size();i++){
                            if(data.equals(currentKeshi.get(i).name)){
                                page = 1;
                                keshiid = currentKeshi.get(i).id + "";
                                leshilevel = currentKeshi.get(i).level;
                                break;
                            }
                        }

                        shopGoodDetailModels.clear();
                        //数据重置
                        shoppingIndexGoodAdapter.notifyDataSetChanged();

                        //调用分类刷新
                        getGoodsList(leshilevel,keshiid+"",page);


                        return ;
                    }

                    // For a label that is already visible, no goods are fetched here. Re-labeling
                    // and clearing lastViewEndCount let onViewEnd select visibleLabels.get(SelectIndex) and
                    // load its goods.
                    SelectIndex = index;

                    stackLabelView.setLabels(keshilist);

                    lastViewEndCount = 0;

                }

            }
        });

    }


    /**
     * Loads one page of goods for a sub-department level and id and appends it to the list;
     * callers clear the list first when page is 1.
     */
    private void getGoodsList(String level,String id,int page){

        progressDialog.show();
        // Captures this request's number so that responses from older requests are ignored.
        final int request = ++goodsRequest;

        httpWorking.goodsListBySectionId(level,page,id+"").enqueue(new Callback<ShopGoodDetailModel.APPShopGoodsInfo>() {
            private boolean retried;
            @Override
            public void onResponse(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Response<ShopGoodDetailModel.APPShopGoodsInfo> response) {
                // A stale response returns before dismissing the dialog; the newest request's
                // callback dismisses it.
                if(request != goodsRequest) return;
                progressDialog.dismiss();
                ShopGoodDetailModel.APPShopGoodsInfo shopGoodDetailModel = response.body();
                if(shopGoodDetailModel != null) {
                    if (shopGoodDetailModel.code == 200) {
                        ShopGoodDetailModel.APPShopModel shopModel = shopGoodDetailModel.data;
                        // Appends rather than replaces: filter changes clear the list before
                        // calling, while load-more keeps the earlier pages.
                        shopGoodDetailModels.addAll(shopModel.goodsList);

                        // The "no goods" text depends on the whole list, not just this page, so an
                        // empty later page does not show it.
                        if(shopGoodDetailModels.size()>0){
                            tv_nogoods.setVisibility(View.GONE);
                        }else {
                            tv_nogoods.setVisibility(View.VISIBLE);
                        }
                        shoppingIndexGoodAdapter.notifyDataSetChanged();

                        if(refreshLayout.getState()== RefreshState.Refreshing){
                            // 下拉框消失
                            refreshLayout.finishRefresh();
                        }

                        // Fewer than 30 items means the last page: 12 items ends load-more, while
                        // exactly 30 lets the adapter request another page.
                        if(shopModel.goodsList.size()<30){
                            shoppingIndexGoodAdapter.loadMoreEnd();
                        }else {
                            shoppingIndexGoodAdapter.loadMoreComplete();
                        }
                        return;
                    }
                }
                // Here page is the parameter; the field is moved back by one so the next load-more
                // asks for the same page again. A failed first page changes nothing.
                if(page > 1){
                    ShoppingFragmnet.this.page = page - 1;
                    shoppingIndexGoodAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.APPShopGoodsInfo> call, Throwable t) {
                // Stale failures are ignored just like stale responses.
                if(request != goodsRequest) return;
                progressDialog.dismiss();
                if(refreshLayout.getState()== RefreshState.Refreshing){
                    // 下拉框消失
                    refreshLayout.finishRefresh();
                }
                // A "not found" failure repeats the request once, with the same level, id and page.
                if(!retried && t.getLocalizedMessage()!=null && t.getLocalizedMessage().contains("not found")){
                    // The retry reuses this callback and its captured request number, so it is
                    // dropped if a newer request has started since.
                    retried = true;
                    call.clone().enqueue(this);
                }else if(page > 1){
                    ShoppingFragmnet.this.page = page - 1;
                    shoppingIndexGoodAdapter.loadMoreFail();
                }
            }
        });

    }


    /**
     * Configures and starts the banner; the parameter shadows the goods-list field, so inside this
     * method the name means the slides.
     */
    private void initbanner(final LinkedList<ShopGoodDetailModel> shopGoodDetailModels){
        DisplayMetrics dm = me.getResources().getDisplayMetrics();
        int width = dm.widthPixels;

        ViewGroup.LayoutParams layoutParams =   banner.getLayoutParams();

        // Banner height is two fifths of the screen width: 1080 pixels wide gives 432.
        layoutParams.height = width*2/5;
        banner.setLayoutParams(layoutParams);

        banner.setImageLoader(new XKImageLoader(width,layoutParams.height,1));

        // Slides advance every 3000 ms.
        banner.setDelayTime(3000);

        List<String> stringList = new ArrayList<>();
        // An empty or null slide list gives the banner an empty image list.
        if(shopGoodDetailModels!= null && shopGoodDetailModels.size()>0){
            for(int i = 0;i<shopGoodDetailModels.size();i++){
                stringList.add(shopGoodDetailModels.get(i).url);
            }
        }

        banner.setImages(stringList);

        banner.start();

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Position indexes the slide list passed in, which is in the same order as the
                // image URLs.
                ShopGoodDetailModel shopGoodDetailModel = shopGoodDetailModels.get(position);
                // linkType picks the target: 1 opens linkAddress in a web view, 2 a goods detail,
                // 3 an article; other values and empty addresses do nothing.
                if(shopGoodDetailModel.linkType == 1){

                    if(shopGoodDetailModel.linkAddress!=null && !"".equals(shopGoodDetailModel.linkAddress)){
                        jump(WebViewActivity.class,new JumpParameter().put("url",shopGoodDetailModel.linkAddress).put("title","详情"));
                    }

                }else if (shopGoodDetailModel.linkType == 2){

                    if(shopGoodDetailModel.linkAddress!=null && !"".equals(shopGoodDetailModel.linkAddress)){
                        // For types 2 and 3 linkAddress must be a decimal integer, since it is
                        // parsed into the goods or article id.
                        jump(ShopGoodsDetailActivity.class,new JumpParameter().put("goodsId",Integer.parseInt(shopGoodDetailModel.linkAddress)));
                    }

                }else if(shopGoodDetailModel.linkType == 3){

                    if(shopGoodDetailModel.linkAddress!=null && !"".equals(shopGoodDetailModel.linkAddress)){
                        jump(ArticleDetailActivity.class,new JumpParameter().put("id",Integer.parseInt(shopGoodDetailModel.linkAddress)));
                    }

                }
            }
        });
    }

}
