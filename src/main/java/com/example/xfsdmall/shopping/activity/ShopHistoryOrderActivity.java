/*
 * Shows a paged list of past orders with pull-to-refresh and load-more, and opens the order detail
 * screen when a row or its fourth image is tapped. initDatas connects the adapter to the shared
 * order list. Refresh restarts at page 1 and load-more asks for the next page; both go through
 * getOrderList, which appends each returned page and closes the refresh header or footer. During
 * load-more, a page shorter than 20 orders, a null body or a failure stops further loading; a null
 * body or failure also shows an error dialog. The back button dismisses the progress dialog and
 * cancels the call in flight before finishing.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.adapter.ShoppingOrderHIstoryListRecycleAdapter;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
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

@Layout(R.layout.shopping_ac_order_history)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class ShopHistoryOrderActivity extends BaseActivity {

    @BindView(R.id.shopping_ac_order_history_smart_refresh)
    private SmartRefreshLayout refreshLayout;
    @BindView(R.id.shopping_ac_history_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_order_history_recycle)
    private RecyclerView recyclerView;
    /**
     * This list is passed to the adapter, and every change to it is followed by
     * notifyDataSetChanged so the rows match the list.
     */
    private LinkedList<ShopOrderModel> shopOrderModelLinkedList = new LinkedList<>();
    private ShoppingOrderHIstoryListRecycleAdapter orderListRecycleAdapter;
    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    /**
     * Holds only the most recent request, because each getOrderList call overwrites it; the back
     * button cancels whatever is stored here.
     */
    private Call<ShopOrderModel.ShopOrderLListInfo> orderListCall;
    /**
     * 1-based number of the last page requested; refresh resets it and load-more increments it.
     */
    private int page = 1;


    @Override
    public void initViews() {
        // On API 26 a fixed portrait orientation is requested only when the window is neither
        // translucent nor floating; otherwise the orientation is left unspecified. On every other
        // API level it is always portrait.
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
        httpWorking = new HttpWorking(me);
        dialog = new ProgressDialog(me);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderListRecycleAdapter = new ShoppingOrderHIstoryListRecycleAdapter(R.layout.shopping_ad_order_list_goods, shopOrderModelLinkedList);
        recyclerView.setAdapter(orderListRecycleAdapter);
        refreshLayout.setRefreshFooter(new ClassicsFooter(me));
        refreshLayout.setRefreshHeader(new ClassicsHeader(me));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh rebuilds from scratch: page 1, an empty list shown at once, and
                // load-more re-enabled in case an earlier short page had switched it off.
                page = 1;
                shopOrderModelLinkedList.clear();
                orderListRecycleAdapter.notifyDataSetChanged();
                refreshLayout.setNoMoreData(false);
                getOrderList(page);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and is not rolled back on failure.
                page = page + 1;
                getOrderList(page);
            }
        });
        // The first page is loaded directly, not through the refresh listener, so neither the
        // Refreshing nor the Loading branch in the callback applies to it.
        getOrderList(1);
        orderListRecycleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail screen with the order id at the tapped position; isHistory=true
                // tells the detail screen the order comes from this history list.
                jump(ShopOrderDetailActivity.class, new JumpParameter().put("orderId", shopOrderModelLinkedList.get(position).id).put("isHistory", true));
            }
        });
        orderListRecycleAdapter.setOnButtionClickListener(new ShoppingOrderHIstoryListRecycleAdapter.OnItemButtonClickListener() {
            @Override
            public void onImage4Clicked(int position, int viewType, int id, View view) {
                jump(ShopOrderDetailActivity.class, new JumpParameter().put("orderId", shopOrderModelLinkedList.get(position).id).put("isHistory", true));
            }

            @Override
            public void onImage1Clicked(int position, int viewType, int id, View view) {

            }

            @Override
            public void onImage2Clicked(int position, int viewType, int id, View view) {

            }

            @Override
            public void onImage3Clicked(int position, int viewType, int id, View view) {

            }
        });
    }

    /**
     * The parameter shadows the page field, so the request always uses the value the caller
     * passed. Orders are added only to the end of the list, which is why refresh must clear the
     * list first.
     */
    private void getOrderList(int page) {
        // The dialog is dismissed first thing in both callbacks, so it closes whatever the
        // outcome.
        dialog.show();
        orderListCall = httpWorking.oldOrderListV1(page + "");
        orderListCall.enqueue(new Callback<ShopOrderModel.ShopOrderLListInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderLListInfo> call, Response<ShopOrderModel.ShopOrderLListInfo> response) {
                dialog.dismiss();
                ShopOrderModel.ShopOrderLListInfo info = response.body();
                if (info != null) {
                    LinkedList<ShopOrderModel> shopOrderModels = info.data;
                    if (shopOrderModels != null) {
                        shopOrderModelLinkedList.addAll(shopOrderModels);
                        orderListRecycleAdapter.notifyDataSetChanged();
                    }

                    // The layout state tells which gesture started this request. A page of fewer
                    // than 20 orders during load-more is taken as the last one; for example, 13
                    // orders ends paging, while 20 keeps the footer active.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        if (shopOrderModels != null && shopOrderModels.size() < 20) {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                            refreshLayout.setNoMoreData(true);
                        } else {
                            refreshLayout.finishLoadMore();
                        }
                    }
                } else {
                    // A null body is treated as a failure: refresh is closed normally, but
                    // load-more is shut off until the next refresh re-enables it.
                    if (refreshLayout.getState() == RefreshState.Refreshing) {
                        refreshLayout.finishRefresh();
                    } else if (refreshLayout.getState() == RefreshState.Loading) {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                        refreshLayout.setNoMoreData(true);
                    }
                    CenterDialogWeong centerDialogWeong = new CenterDialogWeong(me, "请求失败");
                    centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                    centerDialogWeong.show();
                }
            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderLListInfo> call, Throwable t) {
                dialog.dismiss();
                // A call cancelled by the back button returns here, after the dialog is closed, so
                // no error dialog appears while the activity is finishing.
                if (call.isCanceled()) {
                    return;
                }
                if (refreshLayout.getState() == RefreshState.Refreshing) {
                    refreshLayout.finishRefresh();
                } else if (refreshLayout.getState() == RefreshState.Loading) {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    refreshLayout.setNoMoreData(true);
                }
                CenterDialogWeong centerDialogWeong = new CenterDialogWeong(me, "请求失败");
                centerDialogWeong.setImg(R.mipmap.icon_dialog_delete);
                centerDialogWeong.show();
            }
        });
    }

    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed and the pending call cancelled before finish(), so its
                // callback takes the cancelled path instead of touching views of a finished
                // screen.
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (orderListCall != null) {
                    orderListCall.cancel();
                }
                finish();
            }
        });
    }

    /**
     * Reads the platform's internal Window styleable array by reflection, fills it from the
     * activity theme, and passes it to the hidden static ActivityInfo.isTranslucentOrFloating. Any
     * reflection or invocation error is caught and yields false, which leads initViews to request
     * portrait.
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
                // Recycled in finally, so the TypedArray is released even if the reflective call
                // throws.
                ta.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    @Override
    public void onBackPressed() {
        // The system back path closes the progress dialog after the default back handling; unlike
        // the back image, it does not cancel orderListCall.
        super.onBackPressed();
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
