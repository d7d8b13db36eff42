/*
 * Builds a shopping home screen from one home request: a banner, a category grid, two paged goods
 * grids, and a row of tabs above a two-column staggered goods list. initDatas wires
 * pull-to-refresh, the list adapter and its load-more listener, then calls getAppGoods; a
 * successful response fills each section whose data is present, and the goods section selects the
 * first tab and loads page 1 of the list through getDoodsList. The fields page, typeid and tagid
 * are shared state: tab clicks reset them, load-more increments page, and a failed later page
 * rolls it back. Item and icon clicks play an alpha animation and open their target screen only
 * when the animation ends.
 */
package com.example.xfsdmall.shopping;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.XKImageLoader;
import com.example.xfsdmall.index.article.ArticleDetailActivity;
import com.example.xfsdmall.mine.activity.WebViewActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.activity.PageGridView2;
import com.example.xfsdmall.shopping.activity.ShopGoodsDetailActivity;
import com.example.xfsdmall.shopping.activity.ShoppingCartActivity;
import com.example.xfsdmall.shopping.activity.ShoppingListActivity;
import com.example.xfsdmall.shopping.activity.ShoppingSearchIndexActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingCategoryGdAdapter;
import com.example.xfsdmall.shopping.adapter.ShoppingIndexGoodAdapter;
import com.example.xfsdmall.shopping.model.CustomModel;
import com.example.xfsdmall.shopping.model.CustomModel2;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopGoodInfo;
import com.example.xfsdmall.shopping.model.ShopGoodModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.ProgressDialog;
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
 * The framework inflates this layout and fills each BindView field from its view id; initDatas and
 * setEvents use those views directly, so they must already be bound when these methods run.
 */
@Layout(R.layout.shopping_fm_layout)
public class ShoppingFragmnet2 extends BaseFragment<MainActivity> {

    @BindView(R.id.shopping_fm_banner)
    private Banner banner;

    @BindView(R.id.shopping_fm_fixedindicationView)
    private FixedIndicatorView fixedIndicatorView;

    @BindView(R.id.shopping_fm_gridview_category)
    private MYGridView gridview_category;

    @BindView(R.id.shopping_fm_recycle)
    private RecyclerView recycleview;
    @BindView(R.id.shopping_fm_smartlayout)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.index_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;
    @BindView(R.id.index_fm_refresh)
    private TextView tv_nomsg;
    private HttpWorking httpWorking;

    private ShopGoodModel shopGoodModel;

    /**
     * The same list instance is handed to the goods adapter and later to setNewData, so clearing
     * or appending here and then notifying the adapter is what changes the visible list; item
     * clicks also read goods ids from it by position.
     */
    private LinkedList<GoodsListModel> shopGoodDetailModels = new LinkedList<>();

    private ShoppingIndexGoodAdapter shoppingIndexGoodAdapter;

    /**
     * Tag filter for the goods list: the first tab's actionId, or an empty string while any other
     * tab is selected.
     */
    private String tagid;

    /**
     * One-based page number of the goods list; set to 1 on a first load or tab click, incremented
     * by load-more, and decremented when a page above 1 fails.
     */
    private int page = 1;

    /**
     * Type filter for tabs after the first, empty for tab 0; it starts null and the initial load
     * in initIndicationview passes an empty string without assigning it.
     */
    private String typeid;
    @BindView(R.id.shopping_fm_pggridview_goods_miaosha)
    private PageGridView2<CustomModel> pageGridView;

    @BindView(R.id.shopping_fm_pggridview_goods_pinpai)
    private PageGridView2<CustomModel2> pageGridView2;
    @BindView(R.id.shopping_fm_pinpai)
    private ImageView img_pinpai;
    @BindView(R.id.shopping_fm_cart)
    private ImageView img_shopcart;
    private MYPreferenceManager manager;

    @BindView(R.id.shopping_fm_search)
    private TextView tv_search;

    private ProgressDialog progressDialog;

    /**
     * Guards the single automatic re-request of the home data; it is set before that re-request
     * and cleared after a success or after a failure that is handled.
     */
    private boolean homeRetried;




    @Override
    public void initDatas() {
        // The helpers below are built on the host activity's context, me.
        manager = new MYPreferenceManager(me);
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        //下拉
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));

        // The refresh layout only handles pull-down; paging is driven by the adapter's own
        // load-more instead.
        refreshLayout.setEnableLoadMore(false);

        //数据列表
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // Two vertical columns of staggered cells.
        recycleview.setLayoutManager(staggeredGridLayoutManager);
        // The adapter shares shopGoodDetailModels rather than copying it, so later mutations of
        // that list must be followed by a notify or setNewData.
        shoppingIndexGoodAdapter = new ShoppingIndexGoodAdapter(R.layout.shopping_ad_index_goods,shopGoodDetailModels);
        recycleview.setAdapter(shoppingIndexGoodAdapter);
        shoppingIndexGoodAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes shopGoodDetailModels directly, and that item's id
                // is passed as goodsId.
                jump(ShopGoodsDetailActivity.class,new JumpParameter().put("goodsId",shopGoodDetailModels.get(position).id));
            }
        });

        //请求主页
        getAppGoods();
        //加载更多
        shoppingIndexGoodAdapter.setEnableLoadMore(true);
        // Fires when the list scrolls to its end. page is bumped before the request so the next
        // page is fetched; for example, after page 1 holds 20 items, scrolling down requests page
        // 2 with the current typeid and tagid, and a failure sets page back to 1.
        shoppingIndexGoodAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                getDoodsList(page,typeid,tagid);
            }
        },recycleview);

        // The empty-state text reloads the whole home page, not just the list.
        tv_nomsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getAppGoods();
            }
        });



        // Pull-to-refresh reloads every home section; the header is closed in getAppGoods'
        // callbacks once its state is Refreshing.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getAppGoods();
            }
        });





    }

    /**
     * Requests the home data asynchronously and renders it. On success each non-null section is
     * rebuilt; on failure a dialog is shown and the empty placeholder appears only when no home
     * data was ever loaded.
     */
    private void getAppGoods(){
        httpWorking.appGoods().enqueue(new Callback<ShopGoodInfo>() {
            @Override
            public void onResponse(Call<ShopGoodInfo> call, Response<ShopGoodInfo> response) {
                ShopGoodInfo shopGoodInfo = response.body();
                // Success needs a parsed body and code 200; Retrofit leaves body() null for a
                // non-2xx HTTP status, so that case takes the failure branch too.
                if(shopGoodInfo!=null&&shopGoodInfo.code==200){
                    homeRetried = false;
                    // Kept after this call: later failures check it to decide whether earlier
                    // content is still on screen.
                    shopGoodModel = shopGoodInfo.data;

                    // Each section is rebuilt only when present, so a section missing from this
                    // response keeps whatever it showed before.
                    if(shopGoodModel!=null){
                        if(shopGoodModel.banner!=null){
                            //banner
                            initbanner(shopGoodModel.banner);
                        }

                        if(shopGoodModel.category!=null){
                            //类别
                            initcategory(shopGoodModel.category);
                        }

                        if(shopGoodModel.seckill!=null){
                            //秒杀
                            initmiaosha(shopGoodModel.seckill);
                        }
                        if(shopGoodModel.brand!=null){
                            //品牌
                            initbrand(shopGoodModel.brand);
                        }

                        // Rebuilding the goods section also clears the goods list and requests its
                        // first page again.
                        if(shopGoodModel.goods!=null){
                            //猜你喜欢
                            initIndicationview(shopGoodModel.goods);
                        }


                    }



                    // Data arrived, so the empty placeholder is hidden.
                    rl_nomsg.setVisibility(View.GONE);
                }else {
                    // The failure dialog is shown on every unsuccessful response, including during
                    // a refresh.
                    CenterDialogWeong dialog = new CenterDialogWeong(me,"请求失败");
                    dialog.setImg(R.mipmap.icon_dialog_delete);
                    dialog.show();

                    // The placeholder appears only when nothing has ever loaded; otherwise the
                    // earlier content stays visible beneath the dialog.
                    if(shopGoodModel==null){
                        rl_nomsg.setVisibility(View.VISIBLE);
                    }else {
                        rl_nomsg.setVisibility(View.GONE);
                    }
                }

                // Only a pull-to-refresh puts the layout in Refreshing; the first load and the
                // retry button do not, so the check avoids finishing a refresh that never started.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onFailure(Call<ShopGoodInfo> call, Throwable t) {
                t.printStackTrace();
                if(!homeRetried&&t.getLocalizedMessage()!=null&&t.getLocalizedMessage().contains("not found")){
                    // A failure whose message contains "not found" re-issues the home request
                    // straight away, once. It returns before finishing the refresh or showing the
                    // dialog; a second matching failure falls through to the handling below.
                    homeRetried = true;
                    getAppGoods();
                    return;
                }
                // Clearing the flag lets a later refresh get its own single automatic retry.
                homeRetried = false;
                // Writes a fixed marker line to standard output for debugging.
                System.out.println("===============error4");
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
                CenterDialogWeong dialog = new CenterDialogWeong(me,"请求失败");
                dialog.setImg(R.mipmap.icon_dialog_delete);
                dialog.show();
                // Same placeholder rule as the unsuccessful-response branch above.
                if(shopGoodModel==null){
                    rl_nomsg.setVisibility(View.VISIBLE);
                }else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fetches one page of the goods list filtered by typeId and tagId and appends it to
     * shopGoodDetailModels. The progress dialog is shown for every call, load-more included, and
     * dismissed first thing in both callbacks.
     */
    private void getDoodsList(int page, String typeId, String tagId){
        progressDialog.show();
        // The fixed null and "1" arguments are sent unchanged on every call; only page and the two
        // filters vary.
        httpWorking.goodsList(null,page,"1",null,typeId,tagId).enqueue(new Callback<GoodsListModel.GoodsListModelInfo>() {
            @Override
            public void onResponse(Call<GoodsListModel.GoodsListModelInfo> call, Response<GoodsListModel.GoodsListModelInfo> response) {
                progressDialog.dismiss();
                GoodsListModel.GoodsListModelInfo listModelInfo = response.body();
                if(listModelInfo!=null&&listModelInfo.code==200){
                    LinkedList<GoodsListModel> data = listModelInfo.data;
                    // Items are appended, never replaced; callers clear the list before asking for
                    // page 1 so a new filter does not mix with old results.
                    shopGoodDetailModels.addAll(data);
                    shoppingIndexGoodAdapter.notifyDataSetChanged();
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    }
                    // A page shorter than 20 is treated as the last one. For example, 20 items
                    // leaves load-more active, while 13 ends it; a final page of exactly 20 causes
                    // one more request whose short result then ends it.
                    if(data.size()<20){
                        shoppingIndexGoodAdapter.loadMoreEnd();
                    }else {
                        shoppingIndexGoodAdapter.loadMoreComplete();
                    }
                }else if(page > 1){
                    ShoppingFragmnet2.this.page = page - 1;
                    shoppingIndexGoodAdapter.loadMoreFail();
                }
            }

            @Override
            public void onFailure(Call<GoodsListModel.GoodsListModelInfo> call, Throwable t) {
                progressDialog.dismiss();
                // A failed first page leaves page at 1 and does not mark load-more as failed.
                if(page > 1){
                    ShoppingFragmnet2.this.page = page - 1;
                    shoppingIndexGoodAdapter.loadMoreFail();
                }
                // Closes the pull-to-refresh header if this request ran while it was open.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Gathers the goods section's children whose dataType is "model": their names become the tab
     * labels and the items themselves go into data, both in the same order, so tab i matches data
     * item i.
     */
    private void initIndicationview(ShopGoodDetailModel.ShopGoodDetailInfo goodDetailModel) {
        LinkedList<String> strings = new LinkedList<>();
        LinkedList<String> pinpai = new LinkedList<>();
        LinkedList<ShopGoodDetailModel> children = goodDetailModel.children;
        LinkedList<ShopGoodDetailModel> data = new LinkedList<>();
        if(children!=null&&children.size()>0){
            for (int i=0;i<children.size();i++){
                if("model".equals(children.get(i).dataType)){
                    strings.add(children.get(i).name);
                    pinpai.add(children.get(i).title);
                    data.add(children.get(i));
                }
            }
            // Runs only when the goods section has at least one "model" child. The first "model"
            // child's actionId becomes the tag for the initial page, matching tab 0 as selected in set().
            if(!data.isEmpty()){
                tagid = data.get(0).actionId;
                page = 1;
                shopGoodDetailModels.clear();
                getDoodsList(page,"",tagid);
            }
        }
        set(fixedIndicatorView,strings,pinpai,data);
    }


    /**
     * top nav
     * */
    private void set(Indicator indicator,LinkedList<String> list2,LinkedList<String> list3,
                     LinkedList<ShopGoodDetailModel> data) {
        // Tab labels come from list2; set reads data by the clicked tab position, which relies on
        // list2 and data having matching order and length.
        indicator.setAdapter(new MyAdapter(list2));

        int selectColor = getResources().getColor(R.color.green);
        int unSelectColor = getResources().getColor(R.color.text_black);

        int normalTextColor = getResources().getColor(R.color.text_gray);
        int selectedTextColor = getResources().getColor(R.color.white);

        // Colored scroll bar under the selected tab.
        indicator.setScrollBar(new ColorBar(me, selectColor, unSelectColor));
        float unSelectSize = 14;
        // Both sizes are 14, so selecting a tab changes only its color, not its size.
        float selectSize = unSelectSize;

        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(selectSize, unSelectSize));

        // Tab 0 is selected to match the first page that initIndicationview already requested for
        // that tab.
        indicator.setCurrentItem(0,true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Every tab click restarts paging from page 1.
                page = 1;
                // Tab 0 filters by tag with an empty type; any other tab filters by type with an
                // empty tag. For example, clicking tab 2 sets typeid to data.get(2).actionId and
                // tagid to "".
                if(position==0){
                    tagid = data.get(position).actionId;
                    shopGoodDetailModels.clear();
                    // setNewData with the cleared shared list resets the adapter's contents and
                    // load-more state before the new page arrives.
                    shoppingIndexGoodAdapter.setNewData(shopGoodDetailModels);
                    typeid = "";
                    getDoodsList(page,typeid,tagid);
                }else {
                    tagid = "";
                    typeid = data.get(position).actionId;
                    shopGoodDetailModels.clear();
                    shoppingIndexGoodAdapter.setNewData(shopGoodDetailModels);
                    getDoodsList(page,typeid,tagid);
                }
                return false;
            }
        });
    }

    /**
     * Supplies one TextView tab per label, in list order.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> linkedList2;
        public MyAdapter(LinkedList<String> strings2) {
            linkedList2 = strings2;

        }

        @Override
        public int getCount() {
            return linkedList2.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // An existing view is reused and only its text is changed; the shopping_tab_top layout
            // root must be a TextView for the cast below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopping_tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(linkedList2.get(position));
            return convertView;
        }
    }






     /**
      * Wraps each brand child whose dataType is "goods" in a CustomModel2 and shows them in
      * pageGridView2; children of other types are skipped.
      */
     private void initbrand(ShopGoodDetailModel.ShopGoodDetailInfo goodDetailModel) {
         LinkedList<ShopGoodDetailModel> children = goodDetailModel.children;
         final List<CustomModel2> data = new ArrayList<>();
         if(children!=null){
             for (int i=0;i<children.size();i++){
                 if("goods".equals(children.get(i).dataType)){
                     data.add(new CustomModel2(children.get(i),me));

                 }
             }
         }
         pageGridView2.setData(data);

         pageGridView2.setOnItemClickListener(new PageGridView2.OnItemClickListener() {
             @Override
             public void onItemClick(final int position, View v) {
                 // The alpha animation plays first, and the goods screen opens only when it ends.
                 Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                 v.startAnimation(anim);
                 anim.setAnimationListener(new Animation.AnimationListener() {
                     @Override
                     public void onAnimationStart(Animation animation) {

                     }
                     @Override
                     public void onAnimationEnd(Animation animation) {
                         // position indexes the filtered data list, which is effectively final and
                         // captured by this listener.
                         jump(ShopGoodsDetailActivity.class,new JumpParameter().put("goodsId",data.get(position).model.id));
                     }
                     @Override
                     public void onAnimationRepeat(Animation animation) {                    }
                 });

             }
         });



     }

    /**
     * Same flow as initbrand for the seckill section, using CustomModel and pageGridView.
     */
    private void initmiaosha(ShopGoodDetailModel.ShopGoodDetailInfo goodDetailModel) {
        LinkedList<ShopGoodDetailModel> children = goodDetailModel.children;
        final List<CustomModel> data = new ArrayList<>();
        if(children!=null){
            for (int i=0;i<children.size();i++){
                if("goods".equals(children.get(i).dataType)){
                    data.add(new CustomModel(children.get(i),me));

                }
            }
        }
        pageGridView.setData(data);

        pageGridView.setOnItemClickListener(new PageGridView2.OnItemClickListener() {
            @Override
            public void onItemClick(final int position, View v) {
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        jump(ShopGoodsDetailActivity.class,new JumpParameter().put("goodsId",data.get(position).model.id));
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {                    }
                });

            }
        });

    }

    /**
     * Shows the section's "goodsCategory" children in a four-column grid; a click opens the goods
     * list filtered by that category.
     */
    private void initcategory(ShopGoodDetailModel.ShopGoodDetailInfo goodDetailModel) {
        LinkedList<ShopGoodDetailModel> children = goodDetailModel.children;
        final LinkedList<ShopGoodDetailModel> setdata = new LinkedList<>();
        if (children != null && children.size() > 0) {
            for (int i = 0; i < children.size(); i++) {
                if ("goodsCategory".equals(children.get(i).dataType)) {
                    setdata.add(children.get(i));
                }
            }
        }

        ShoppingCategoryGdAdapter adapter = new ShoppingCategoryGdAdapter(me,setdata);
        gridview_category.setNumColumns(4);
        gridview_category.setAdapter(adapter);

        adapter.setOnButtionClickListener(new ShoppingCategoryGdAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(final int position, View v) {
                Animation anim = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(anim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The category id is turned into a string by concatenation with "", and
                        // its name becomes the list screen's title.
                        jump(ShoppingListActivity.class,new JumpParameter().put("typeId",""+setdata.get(position).id).put("title",setdata.get(position).name));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {                    }
                });


            }
        });

    }
    /**
     * Sizes the banner from the screen width, loads the section's "slide" images, starts autoplay
     * and routes slide clicks by link type.
     */
    private void initbanner(ShopGoodDetailModel.ShopGoodDetailInfo goodDetailModel) {
        int screenWidth = me.getResources().getDisplayMetrics().widthPixels; // 屏幕宽度（像素）
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        // Height is two fifths of the width; multiplying before dividing keeps integer precision.
        // For a 1080-pixel-wide screen: 1080 * 2 / 5 = 432.
        int height = screenWidth * 2 / 5;
        layoutParams.height =height ;// 屏幕宽度*(宽:高)
        banner.setLayoutParams(layoutParams);

        //设置图片加载器
        banner.setImageLoader(new XKImageLoader(screenWidth,layoutParams.height,1));
        // Each slide stays for 3000 milliseconds before advancing.
        banner.setDelayTime(3000);

        LinkedList<ShopGoodDetailModel> children = goodDetailModel.children;
        List<String> strings = new ArrayList<>();
        final List<ShopGoodDetailModel> slides = new ArrayList<>();

        if(children!=null&&children.size()>0){
            for (int i=0;i<children.size();i++){
                if("slide".equals(children.get(i).dataType)){
                    strings.add(children.get(i).url);
                    slides.add(children.get(i));
                }
            }
        }
        // Image URLs follow child order, filtered to dataType "slide".
        banner.setImages(strings);

        //开始轮播
        banner.start();
        //banner监听
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) { //1跳转web 2跳转商品 3跳转资讯
                // slides holds only the "slide" children, in the same order as the image URLs, so
                // the banner position indexes the right item.
                ShopGoodDetailModel shopGoodDetailModel = slides.get(position);//跳转链接
                // A click acts only with a non-empty linkAddress: type 1 opens it in a web view,
                // type 2 opens a goods detail, type 3 opens an article; any other type does
                // nothing.
                if (shopGoodDetailModel.linkType == 1 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {
                    jump(WebViewActivity.class, new JumpParameter()
                            .put("url", shopGoodDetailModel.linkAddress)
                            .put("title", "详情")
                    );

                } else if (shopGoodDetailModel.linkType == 2 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {

                    // For types 2 and 3, linkAddress must hold a decimal integer for
                    // Integer.parseInt.
                    jump(ShopGoodsDetailActivity.class, new JumpParameter()
                            .put("goodsId", Integer.parseInt(shopGoodDetailModel.linkAddress)));
                } else if (shopGoodDetailModel.linkType == 3 && shopGoodDetailModel.linkAddress != null && !"".equals(shopGoodDetailModel.linkAddress)) {
                    jump(ArticleDetailActivity.class, new JumpParameter()
                            .put("id", Integer.parseInt(shopGoodDetailModel.linkAddress)));
                }
            }
        });




    }

    /**
     * Wires the header controls: the brand icon, the cart icon and the search field.
     */
    @Override
    public void setEvents() {

        img_pinpai.setOnClickListener(new View.OnClickListener() {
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
                        // The brand icon opens the goods list with no filter parameters.
                        jump(ShoppingListActivity.class);
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {                    }
                });

            }
        });

        img_shopcart.setOnClickListener(new View.OnClickListener() {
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
                        // The login state is read when the animation ends, not at tap time;
                        // logged-out users are sent to the login screen instead of the cart.
                        if(manager.getIsLogin()){
                            jump(ShoppingCartActivity.class);
                        }else {
                            jump(LoginActivity.class);
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {                    }
                });
            }
        });

        tv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search opens right away, without the alpha animation the other controls play.
                jump(ShoppingSearchIndexActivity.class);
            }
        });


    }

    /**
     * Left empty; all view setup for this screen happens in initDatas and setEvents.
     */
    @Override
    public void initViews() {



    }



}
