/*
 * Shows the user's shop orders as a paged list filtered by four status tabs, and runs per-order
 * actions from each row's buttons. initDatas wires the pull-to-refresh layout, the tab indicator
 * and the adapter. Every reload path sets page to 1, clears the shared order list and the
 * no-more-data flag, then calls getOrderList, which appends the returned page to that same list
 * the adapter reads. Row button handlers wait for a fade animation, then branch on the order
 * status to open another screen, confirm or cancel through HttpWorking, or show after-sales
 * contact via getshouhou. The fields page, type and the order list are shared state that all of
 * these paths change.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingOrderListRecycleAdapter;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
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
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;

import retrofit2.Call;
import retrofit2.Callback;

@Layout(R.layout.shopping_ac_order)
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255,g = 255,b = 255)
public class ShopOrderListActivity  extends BaseActivity {


    @BindView(R.id.shopping_ac_order_img_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_order_fixedIndicatorView)
    private FixedIndicatorView fixedIndicatorView;
    @BindView(R.id.shopping_ac_order_recycle)
    private RecyclerView recyclerView;
    @BindView(R.id.shopping_ac_order_history)
    private TextView tv_history;
    /**
     * Backing list handed to the adapter at construction, so every clear or addAll here must be
     * followed by notifyDataSetChanged for the rows to match.
     */
    private LinkedList<ShopOrderModel> shopOrderModelLinkedList = new LinkedList<>();
    private ShoppingOrderListRecycleAdapter orderListRecycleAdapter;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * One-based page number sent to the server. Reset to 1 on every reload and incremented only by
     * load-more.
     */
    private int page = 1;
    /**
     * Index of the selected tab (0 to 3), also sent as the order filter. It starts from the
     * caller's "type" parameter.
     */
    private int type = 0;
    /**
     * Last response body from getOrderList. The failure paths use it to decide whether the
     * empty/retry layout stays visible.
     */
    private ShopOrderModel.ShopOrderInfo shopOrderLListInfo;
    @BindView(R.id.shopping_ac_order_tvnomsg)
    private TextView tv_nomsg;
    @BindView(R.id.shopping_ac_order_smart_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.shopping_fm_rl_nomsg)
    private RelativeLayout rl_nomsg;
    @BindView(R.id.shopping_fm_refresh)
    private TextView tv_nomsg_get;
    /**
     * Used only to send the local "login" broadcast after a 401 from confirmOrder.
     */
    private LocalBroadcastManager localBroadcastManager = null;



    @Override
    public void initViews() {
        // On API 26 a translucent or floating window keeps an unspecified orientation
        if (Build.VERSION.SDK_INT == 26) {
            // Reads the window style through hidden platform APIs. Any reflection failure yields
            // false, so the screen falls back to portrait.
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

        // The tab index the caller asked for. It drives both the initial tab highlight and the
        // first request's filter.
        type = jumpParameter.getInt("type");
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);

        // Footer and header must be set before the first pull or load-more so the layout can show
        // progress for them.
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull refresh restarts paging from scratch. Clearing the no-more-data flag
                // re-enables load-more after an earlier last page.
                page = 1;
                shopOrderModelLinkedList.clear();
                orderListRecycleAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getOrderList(page,type);
            }
        });
        // Retry button on the empty/error layout. It does the same reset as a pull refresh, but
        // with no refresh state to finish afterwards.
        tv_nomsg_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                page = 1;
                refreshLayout.setNoMoreData(false);
                shopOrderModelLinkedList.clear();
                orderListRecycleAdapter.notifyDataSetChanged();
                getOrderList(page,type);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request. For example, after pages 1 and 2 are
                // loaded, the next load-more asks for page 3 and appends it.
                page++;
                getOrderList(page,type);
            }
        });


        // The first request is enqueued before the adapter exists. Its callback arrives on the
        // main thread only after initDatas returns, so the adapter is set by then.
        getOrderList(page,type);

        // Tab labels in order: all, awaiting payment, awaiting receipt, awaiting review. Their
        // positions are the type values sent to the server.
        LinkedList<String> linkedList = new LinkedList<>();
        linkedList.add("全部");
        linkedList.add("待付款");
        linkedList.add("待收货");
        linkedList.add("待评价");
        set(fixedIndicatorView, linkedList,type);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares shopOrderModelLinkedList rather than copying it. Every later change
        // to the list shows through this adapter.
        orderListRecycleAdapter = new ShoppingOrderListRecycleAdapter(R.layout.shopping_ad_order_list_goods,shopOrderModelLinkedList);
        recyclerView.setAdapter(orderListRecycleAdapter);

        // Each button's action depends on the order status. Button 1: 0 opens details, 2 confirms
        // receipt, 3 opens the review screen, 4 and 5 show after-sales contact, 7 shows logistics.
        // Button 2: 0 cancels, 2 and 3 show logistics, 5 and 7 delete. Button 3: 2 and 7 show
        // after-sales contact, 3 deletes. Button 4 always opens details.
        orderListRecycleAdapter.setOnButtionClickListener(new ShoppingOrderListRecycleAdapter.OnItemButtonClickListener() {
            @Override
            public void onImage1Clicked(final int position, final int status, int extra, View View) {

                Animation animation;
                animation= AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                // The action runs only in onAnimationEnd, so it happens after the fade finishes,
                // not at the moment of the tap.
                View.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(status==0){
                            jump(ShopOrderDetailActivity.class,new JumpParameter()
                                    .put("orderId",shopOrderModelLinkedList.get(position).id),new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter data) {
                                    page = 1;
                                    refreshLayout.setNoMoreData(false);
                                    shopOrderModelLinkedList.clear();
                                    orderListRecycleAdapter.notifyDataSetChanged();
                                    getOrderList(page,type);
                                }
                            });
                        }else if(status==2){

                            //点击确认收货
                            final TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定收货吗？");
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    // Reads the id at click time from the position captured when
                                    // the button was tapped. The list must not have been reloaded
                                    // in between.
                                    confirmOrder(shopOrderModelLinkedList.get(position).id,position);
                                }
                            });
                            dialog.show();
                        }else if(status==3){

                            jump(EvealutionActivity.class,new JumpParameter()
                                    .put("orderId",shopOrderModelLinkedList.get(position).id),new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter data) {
                                    page = 1;
                                    refreshLayout.setNoMoreData(false);
                                    shopOrderModelLinkedList.clear();
                                    orderListRecycleAdapter.notifyDataSetChanged();
                                    getOrderList(page,type);
                                }
                            });
                        }else if(status == 4){


                            getshouhou();


                        }else if(status == 5){

                            getshouhou();
                        }else if(status == 7){

                            jump(ShopWuLiuActivity.class,new JumpParameter()
                                    .put("orderId",shopOrderModelLinkedList.get(position).id));
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }

            @Override
            public void onImage2Clicked(final int position, final int status, int extra, View View) {

                Animation animation;
                animation= AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                View.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        if (status == 0){
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定取消当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    // delType 0 is sent for a cancel, while the delete branches
                                    // below send 1. Both go through the same cancelOrder request.
                                    cancelOrder(shopOrderModelLinkedList.get(position).id,position,0);
                                }
                            });
                        }else if(status==2){

                            jump(ShopWuLiuActivity.class,new JumpParameter()
                                    .put("orderId",shopOrderModelLinkedList.get(position).id));

                        }else if(status==3){

                            jump(ShopWuLiuActivity.class,new JumpParameter()
                                    .put("orderId",shopOrderModelLinkedList.get(position).id));

                        }else if(status == 5){
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(shopOrderModelLinkedList.get(position).id,position,1);
                                }
                            });
                        }else if(status == 7){
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(shopOrderModelLinkedList.get(position).id,position,1);
                                }
                            });
                        }

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }

            @Override
            public void onImage3Clicked(int position, int status, int extra, View View) {
                Animation animation;
                animation= AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                View.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if(status==2){

                            getshouhou();

                        }else if(status==3){
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(shopOrderModelLinkedList.get(position).id,position,1);
                                }
                            });
                        }else if(status==7){

                            getshouhou();
                        }
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            @Override
            public void onImage4Clicked(final int position, final int status, int extra, View View) {

                Animation animation;
                animation= AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                View.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        jump(ShopOrderDetailActivity.class,new JumpParameter()
                                .put("orderId",shopOrderModelLinkedList.get(position).id),new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter data) {
                                shopOrderModelLinkedList.clear();
                                orderListRecycleAdapter.notifyDataSetChanged();
                                page = 1;
                                refreshLayout.setNoMoreData(false);
                                getOrderList(page,type);
                            }
                        });

                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        });

    }

    /**
     * Shows the progress dialog, then posts the confirm request with the id as a string. The
     * outcome depends on the "code" value in the returned map.
     */
    private void confirmOrder(int id, final int position) {

        dialog.show();

        httpWorking.confirm(id+"").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call,retrofit2.Response<HashMap<String, String>> response) {
                dialog.dismiss();
                HashMap<String, String> map = response.body();

                // On code "200" the list is reloaded on tab 3. Both the indicator highlight and
                // the type field are set, so the request filter matches the tab shown.
                if (map != null && "200".equals(map.get("code"))) {
                    shopOrderModelLinkedList.clear();
                    orderListRecycleAdapter.notifyDataSetChanged();
                    page = 1;
                    refreshLayout.setNoMoreData(false);
                    fixedIndicatorView.setCurrentItem(3,true);
                    type = 3;
                    getOrderList(page,type);


                }else if(map != null && "401".equals(map.get("code"))){

                    new CenterDialog(me,"登录过期").show();
                    Handler handler  = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(LoginActivity.class);
                            Intent regIntent = new Intent("login");
                            localBroadcastManager.sendBroadcast(regIntent);
                        }
                    },800);

                }else {

                    // Any other code, or a null body, only shows a generic failure dialog and
                    // leaves the list as it was.
                    new CenterDialog(me,"操作失败，请稍后重试").show();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                dialog.dismiss();
                new CenterDialog(me,"操作失败，请稍后重试").show();
            }
        });
    }

    /**
     * delType is passed through to the server as a string and tells a cancel (0) from a delete
     * (1). On success the screen returns to the "all" tab.
     */
    private void cancelOrder(int id, final int positon, int delType) {

        dialog.show();
        httpWorking.delorder(id+"",delType+"").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call,retrofit2.Response<HashMap<String, String>> response) {

                dialog.dismiss();
                HashMap<String, String> map = response.body();

                if (map != null && "200".equals(map.get("code"))) {
                    shopOrderModelLinkedList.clear();
                    orderListRecycleAdapter.notifyDataSetChanged();
                    page = 1;
                    refreshLayout.setNoMoreData(false);
                    // Setting type to 0 with the indicator moved to item 0 keeps the next request
                    // filter in step with the highlighted tab.
                    type = 0;
                    fixedIndicatorView.setCurrentItem(0,true);
                    getOrderList(page,type);
                }else {
                    // A failure only toasts. Unlike confirmOrder, a "401" code is not handled
                    // separately here.
                    toast("操作失败");
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                dialog.dismiss();
                toast("操作失败");
            }
        });

    }

    /**
     * The page parameter shadows the field. The request uses the value passed in, while the field
     * keeps the paging position for later calls.
     */
    private void getOrderList(final int page, int type) {
        dialog.show();
        httpWorking.myOrder(page+"",type+"").enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, retrofit2.Response<ShopOrderModel.ShopOrderInfo> response) {
                dialog.dismiss();
                // Stored in the field before the null check, so a null body also resets
                // shopOrderLListInfo to null.
                shopOrderLListInfo = response.body();
                if(shopOrderLListInfo != null){

                    // The retry layout is shown first and hidden again at the end of the
                    // non-null-data branch. When data is null it stays visible.
                    rl_nomsg.setVisibility(View.VISIBLE);
                    ShopOrderModel shopOrderModel = shopOrderLListInfo.data;

                    if(shopOrderModel != null){

                        // The history link is visible only while the server reports a nonzero
                        // count of old orders.
                        if(shopOrderModel.oldOrderCount != 0){
                            tv_history.setVisibility(View.VISIBLE);
                        }else {
                            tv_history.setVisibility(View.GONE);
                        }


                        // Rows are appended, never replaced. The callers' clear() calls are what
                        // make a reload start from an empty list.
                        if(shopOrderModel.list != null){
                            shopOrderModelLinkedList.addAll(shopOrderModel.list);
                            orderListRecycleAdapter.notifyDataSetChanged();
                        }

                        // The layout's state tells which gesture started the request. A call from
                        // a tab switch, the retry button or a screen callback is in neither state,
                        // so nothing is finished.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        }else if(refreshLayout.getState() == RefreshState.Loading){
                            // A page shorter than 20 items counts as the last one. For example, 12
                            // rows ends loading with no more data, while exactly 20 leaves
                            // load-more enabled. The check runs only during load-more, not on
                            // refresh.
                            if(shopOrderModel.list == null || shopOrderModel.list.size() < 20){
                                refreshLayout.finishLoadMoreWithNoMoreData();
                                //将不会再次触发加载更多事件
                                refreshLayout.setNoMoreData(true);
                            }else {
                                refreshLayout.finishLoadMore();
                            }
                        }

                        // The "no orders" text depends on the whole accumulated list, not just
                        // this page, so an empty later page keeps earlier rows shown.
                        if(shopOrderModelLinkedList.size()>0){
                            tv_nomsg.setVisibility(View.GONE);
                        }else {
                            tv_nomsg.setVisibility(View.VISIBLE);
                        }

                        rl_nomsg.setVisibility(View.GONE);
                        return;

                    }else {
                        // With a body but no data, the pending refresh or load-more is finished
                        // normally and no-more-data is not set.
                        if (refreshLayout.getState() == RefreshState.Refreshing) {
                            refreshLayout.finishRefresh();
                        }else if(refreshLayout.getState() == RefreshState.Loading){
                            refreshLayout.finishLoadMore();
                        }
                        return;
                    }

                }else {


                    // This local dialog shadows the progress dialog field, which was already
                    // dismissed at the top of onResponse.
                    CenterDialogWeong dialog =   new CenterDialogWeong(me,"请求失败");
                    dialog.setImg(R.mipmap.icon_dialog_delete);
                    dialog.show();

                    // shopOrderLListInfo was just set to this null body, so this branch always
                    // takes the visible case.
                    if(shopOrderLListInfo==null){
                        rl_nomsg.setVisibility(View.VISIBLE);
                    }else {
                        rl_nomsg.setVisibility(View.GONE);
                    }

                }

                // This runs only for a null body. It closes any refresh still pending and ends
                // load-more with no more data.
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }else if(refreshLayout.getState() == RefreshState.Loading){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    //将不会再次触发加载更多事件
                    refreshLayout.setNoMoreData(true);
                }

            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                dialog.dismiss();


                // A network failure during load-more also disables further loading. A pull
                // refresh, a tab switch or a retry clears that again, because each calls
                // setNoMoreData(false).
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                }else if(refreshLayout.getState() == RefreshState.Loading){
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    //将不会再次触发加载更多事件
                    refreshLayout.setNoMoreData(true);
                }

                CenterDialogWeong dialog =   new CenterDialogWeong(me,"请求失败");
                dialog.setImg(R.mipmap.icon_dialog_delete);
                dialog.show();

                // Visibility follows the last successful body. If an earlier request returned
                // data, the retry layout stays hidden and the existing rows remain.
                if(shopOrderLListInfo==null){
                    rl_nomsg.setVisibility(View.VISIBLE);
                }else {
                    rl_nomsg.setVisibility(View.GONE);
                }

            }
        });
    }


    /**
     * Configures the tab indicator: labels, a green underline sized to the text, and green and
     * grey text colors at 14 on both states. It then selects tab id.
     */
    private void set(Indicator indicator, LinkedList<String> linkedList,int id) {
        indicator.setAdapter(new MyAdapter(linkedList));
        indicator.setScrollBar(new TextWidthColorBar(me, indicator, getResources().getColor(R.color.green), 6));

        int selectColor = this.getResources().getColor(R.color.green);
        int unSelectColor = this.getResources().getColor(R.color.text_666);
        indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        indicator.setCurrentItem(id,true);
        indicator.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {

                // The clicked position becomes the new filter, and the list restarts at page 1
                // with load-more re-enabled.
                type = position;
                page = 1;
                refreshLayout.setNoMoreData(false);
                shopOrderModelLinkedList.clear();
                orderListRecycleAdapter.notifyDataSetChanged();
                getOrderList(page,type);

                return false;
            }
        });
    }

    /**
     * Supplies one tab view per label in the given list. The count always matches the labels
     * passed to set.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> linkedList2;
        public MyAdapter(LinkedList<String> linkedList) {

            this.linkedList2=linkedList;
        }

        @Override
        public int getCount() {
            return linkedList2.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a tab only when no view is recycled. The cast below needs the root of
                // tab_top to be a TextView.
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(linkedList2.get(position));
            return convertView;
        }
    }


    @Override
    public void setEvents() {
        // The back arrow finishes the activity only after its fade animation ends.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation animation;
                animation= AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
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

        // Opens the history screen with no parameters and no response listener, so returning does
        // not reload this list.
        tv_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                jump(ShopHistoryOrderActivity.class);

            }
        });

    }



    /**
     * Looks up the internal Window styleable array and the hidden
     * ActivityInfo.isTranslucentOrFloating method by reflection, then applies it to this
     * activity's styled attributes.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // Called with a null receiver because the looked-up method is static. The result is
            // unboxed from the reflective return value.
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
        // Cancels any progress dialog still showing after the activity has begun finishing.
        if (dialog != null) {
            dialog.cancel();
        }
    }

    /**
     * Shows the after-sales contact stored in preferences. It first removes hyphens and tests the
     * rest: only a numeric 11-character value counts as a phone number.
     */
    public void getshouhou(){
        String telPhone = new MYPreferenceManager(me).getTelPhone();
        String s = telPhone.replaceAll("-","");
        // A value like "123-4567-8901" becomes 11 digits and takes the dial branch. Any other
        // length or non-digit content takes the copy-and-open branch.
        if(ToolsUtil.isNumeric(s)&&s.length()==11){

            final TipperDialog dialog = new TipperDialog(me);
            dialog.setTitleText(telPhone+"");
            dialog.setTitleColor(me.getResources().getColor((R.color.green)));
            dialog.setOkText("去拨打");
            dialog.show();
            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // The dial URI uses the stored value with its hyphens intact, not the stripped
                    // copy used for the test.
                    Uri data = Uri.parse("tel:" + telPhone);
                    intent.setData(data);
                    startActivity(intent);
                }
            });

        }else {

            final TipperDialog dialog = new TipperDialog(me);
            dialog.setTitleText(telPhone+"");
            dialog.setTitleColor(me.getResources().getColor((R.color.green)));
            dialog.setOkText("打开微信");
            dialog.show();
            toast("已复制到剪切板");
            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    // The contact value is copied to the clipboard only when OK is pressed, just
                    // before launching the external app.
                    ClipboardManager cm = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("Label", telPhone);
                    cm.setPrimaryClip(mClipData);

                    Intent intent = new Intent();
                    // Targets a specific external app's launcher activity by explicit component.
                    // It starts in a new task as a normal app launch.
                    ComponentName cmp=new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);

                }
            });

        }
    }
}
