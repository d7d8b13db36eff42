/*
 * Shows the user's shopping cart in a RecyclerView and keeps two lists: a local copy of the server
 * cart (shoppingCartModels) and the ticked subset (payList). The displayed total and checkout
 * count are computed from the ticked subset. Adapter callbacks for ticking, quantity changes, spec
 * changes and swipe deletes update both lists and call the cart endpoints through HttpWorking, and
 * a failed update reloads the cart. The type field switches the bottom button between checkout,
 * which posts the ticked rows to the order endpoint and opens the submit-order screen, and batch
 * deletion of the ticked rows. Local broadcasts named "order" and "login" are sent after
 * successful orders and deletes, and when a login has expired.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.we.swipe.helper.WeSwipeCallback;
import cn.we.swipe.helper.WeSwipeHelper;

import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.adapter.ShoppingCartAdapter;
import com.example.xfsdmall.shopping.adapter.ShoppingcartGoodsBottomDialog;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;
import com.example.xfsdmall.shopping.model.SpecificationListModel;
import com.example.xfsdmall.shopping.model.SpecificationModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.CenterDialogWeong;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * ShoppingCartActivity <br>
 * 购物车管理界面
 *
 */
@DarkNavigationBarTheme(true)
@DarkStatusBarTheme(true)
@Layout(R.layout.shopping_ac_cart)
@NavigationBarBackgroundColor(r = 255, b = 255, g = 255, a = 255)
public class ShoppingCartActivity extends BaseActivity implements ShoppingCartAdapter.DeletedItemListener {

    //region **************************1、属性field区********************************
    @BindView(R.id.shopping_ac_cart_list)
    private RecyclerView recyclerView;

    @BindView(R.id.shopping_ac_cart_img_back)
    private ImageView img_back;

    /**
     * Retry panel, shown only when the last cart response had no body; its text view tv_nomsg_get
     * requests the cart again.
     */
    @BindView(R.id.shopping_cart_rl_nomsg)
    private RelativeLayout rl_nomsg;

    /**
     * Bottom bar with select-all, total and action button; hidden when the loaded cart is empty.
     */
    @BindView(R.id.bottome)
    private RelativeLayout ll_bottom;

    /**
     * Empty-cart view; its text tv_notext closes this screen.
     */
    @BindView(R.id.shoping_ac_cart_no_ll)
    private LinearLayout ll_nogoods;

    @BindView(R.id.shopping_cart_msg)
    private TextView tv_nomsg_get;

    @BindView(R.id.shopping_ac_cart_no_txt)
    private TextView tv_notext;

    //管理编辑购物车
    @BindView(R.id.shopping_ac_cart_manager_text)
    private TextView tv_manager;

    /**
     * Select-all toggle whose left drawable shows shop_select1 when not every row is ticked and
     * shop_select2 when every row is ticked.
     */
    @BindView(R.id.shopping_ac_cart_select_all)
    private TextView tv_select;

    //商品总价
    @BindView(R.id.shopping_ac_cart_sum_money)
    private TextView tv_summoney;

    /**
     * Action button: "结算（n）" with n ticked rows in normal mode, "删除" in edit mode.
     */
    @BindView(R.id.shopping_ac_cart_do_text)
    private TextView tv_buy;

    /**
     * Label beside the total, hidden and shown together with it when the edit mode changes.
     */
    @BindView(R.id.shopping_ac_cart_sum_heji)
    private TextView tv_unit;

    private HttpWorking httpWorking;

    //进度加载框
    private ProgressDialog progressDialog;

    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Spec-choice sheet, created once in initDatas and reused for every row; its button listener
     * is replaced on each spec click.
     */
    private ShoppingcartGoodsBottomDialog goodsBottomDialog;

    /**
     * Body of the last cart response, possibly null; the failure paths read it to decide whether
     * the retry panel is shown.
     */
    private GoodsListModel.GoodsListModelInfo goodsListModelInfo;

    private MYPreferenceManager manager;

    /**
     * Swipe-to-delete callback, enabled only while type is 2.
     */
    private WeSwipeCallback weSwipeCallback;

    //判断编辑状态，1正常，2编辑状态
    private int type = 1;

    /**
     * True when every row is ticked; decides whether a select-all click ticks or unticks all rows.
     */
    private boolean isSelecteAll = false;

    /**
     * Ticked rows, holding the same objects as shoppingCartModels; rebuilt from each row's
     * isSelect flag after tick and quantity changes.
     */
    private List<GoodsListModel> payList = new LinkedList<>();

    /**
     * Local cart rows; positions passed by adapter callbacks index into this list, so it must stay
     * aligned with the adapter's rows.
     */
    private LinkedList<GoodsListModel> shoppingCartModels = new LinkedList<>();

    /**
     * Sum of price × number over payList as a float, shown rounded half up to one decimal via
     * BigDecimal, e.g. 2 × 12.5 + 1 × 3.0 = 28.0 → "¥ 28.0".
     */
    private float totalmoney = 0;

    private LocalBroadcastManager localBroadcastManager = null;
    //endregion

    @Override
    public void initViews() {
        // Only on API 26 with a translucent or floating window is the orientation left
        // unspecified; in every other case the screen is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter jumpParameter) {
        // Helpers are built before initView, initData and the first load, because all of those use
        // the progress dialog, the HTTP helper or the sheet.
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        manager = new MYPreferenceManager(me);
        goodsBottomDialog = new ShoppingcartGoodsBottomDialog(me);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        goodsBottomDialog.setType(3);
        // initView must run before initData and getShoppingCartData, since it creates
        // shoppingCartAdapter, which both of them call.
        initView();
        initData();

        getShoppingCartData();

        tv_notext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Retry text in the no-data panel simply repeats the cart request.
        tv_nomsg_get.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShoppingCartData();
            }
        });
    }

    //region **************************2、功能function区********************************

    /**
     * 获取商品列表数据<br>
     */
    private void getShoppingCartData() {
        // Shows progress and fetches the cart. On code 200 it replaces the local rows and clears
        // every tick, payList, the select-all state and the total, so any reload resets the
        // selection.
        progressDialog.show();
        httpWorking.shoppingCart("1").enqueue(new Callback<GoodsListModel.GoodsListModelInfo>() {
            @Override
            public void onResponse(Call<GoodsListModel.GoodsListModelInfo> call, Response<GoodsListModel.GoodsListModelInfo> response) {
                progressDialog.dismiss();
                goodsListModelInfo = response.body();
                if (goodsListModelInfo != null && goodsListModelInfo.code == 200) {
                    rl_nomsg.setVisibility(View.GONE);
                    LinkedList<GoodsListModel> goodsListModels = goodsListModelInfo.data;
                    shoppingCartModels.clear();
                    shoppingCartModels.addAll(goodsListModels);
                    // Server rows are unticked locally, so the total starts at zero after each
                    // load.
                    for (GoodsListModel model : shoppingCartModels) {
                        model.isSelect = false;
                    }
                    payList.clear();
                    isSelecteAll = false;
                    tv_select.setCompoundDrawablesWithIntrinsicBounds(me.getResources().getDrawable(R.mipmap.shop_select1), null, null, null);
                    totalmoney = 0;
                    tv_summoney.setText("¥ " + new BigDecimal(totalmoney).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
                    // In edit mode the button keeps its "删除" text.
                    if (type == 1) {
                        tv_buy.setText("结算（0）");
                    }
                    // The adapter receives the response list while shoppingCartModels holds the
                    // same objects in the same order, so callback positions still match both
                    // lists.
                    shoppingCartAdapter.setList(goodsListModels,true);
                    // An empty cart shows the empty view and hides the bottom bar; the manager
                    // text becomes INVISIBLE, not GONE, so the header keeps its layout.
                    if (shoppingCartModels.size() > 0) {
                        ll_nogoods.setVisibility(View.GONE);
                        ll_bottom.setVisibility(View.VISIBLE);
                        tv_manager.setVisibility(View.VISIBLE);
                    } else {
                        //显示没有商品页面
                        ll_nogoods.setVisibility(View.VISIBLE);
                        ll_bottom.setVisibility(View.GONE);
                        tv_manager.setVisibility(View.INVISIBLE);

                    }
                } else {
                    // Missing body or a non-200 code shows an error dialog; the retry panel
                    // appears only when there was no body at all.
                    CenterDialogWeong dialog = new CenterDialogWeong(me, "请求失败");
                    dialog.setImg(R.mipmap.icon_dialog_delete);
                    dialog.show();
                    if (goodsListModelInfo == null) {
                        rl_nomsg.setVisibility(View.VISIBLE);
                    } else {
                        rl_nomsg.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<GoodsListModel.GoodsListModelInfo> call, Throwable t) {
                progressDialog.dismiss();
                CenterDialogWeong dialog = new CenterDialogWeong(me, "请求失败");
                dialog.setImg(R.mipmap.icon_dialog_delete);
                dialog.show();
                // goodsListModelInfo still holds the body from the last onResponse, so after an
                // earlier successful load a network failure keeps the list and hides the retry
                // panel.
                if (goodsListModelInfo == null) {
                    rl_nomsg.setVisibility(View.VISIBLE);
                } else {
                    rl_nomsg.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 初始化一些数据<br>
     */
    private void initData() {
        // Adapter listeners are registered once here; the initial list is the still-empty local
        // copy until the first load returns.
        shoppingCartAdapter.setList(shoppingCartModels,true);
        shoppingCartAdapter.setOnItemClickListener(new ShoppingCartAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, View view) {

                // Row clicks open the goods detail by the row's id, not its productId.
                jump(ShopGoodsDetailActivity.class, new JumpParameter().put("goodsId", shoppingCartModels.get(position).id));
            }
        });

        shoppingCartAdapter.setmOnCBClickListener(new ShoppingCartAdapter.OnCBClickListener() {
            @Override
            public void onCBClickListener(int position, boolean isSelected, GoodsListModel model) {
                // Rebuilds payList from the flags and compares sizes for select-all: with 3 rows
                // all ticked the toggle turns on; unticking one leaves 2 ≠ 3, so it turns off.
                shoppingCartModels.set(position, model);
                payList.clear();

                for (int i = 0; i < shoppingCartModels.size(); i++) {
                    if (shoppingCartModels.get(i).isSelect) {
                        payList.add(shoppingCartModels.get(i));
                    }
                }
                if(payList.size() != shoppingCartModels.size()){
                    isSelecteAll = false;
                    tv_select.setCompoundDrawablesWithIntrinsicBounds(me.getResources().getDrawable(R.mipmap.shop_select1), null, null, null);
                }else {
                    isSelecteAll = true;
                    tv_select.setCompoundDrawablesWithIntrinsicBounds(me.getResources().getDrawable(R.mipmap.shop_select2), null, null, null);
                }

                //计算总价格
                totalmoney = 0;
                // Worked total: ticked rows 12.5 × 2 and 3.0 × 1 give 28.0, displayed as "¥ 28.0".
                for (GoodsListModel listModel : payList) {
                    totalmoney = totalmoney + listModel.price * listModel.number;
                }

                //编辑中不刷新结算文字
                if (type == 1) {
                    tv_buy.setText("结算（" + payList.size() + "）");
                }
                BigDecimal decimal = new BigDecimal(totalmoney);

                String money = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                System.out.println(money + "===========总价格");
                tv_summoney.setText("¥ " + money);
            }

            @Override
            public void onUpdataModel(int position, GoodsListModel model, boolean isSelected, int buyNum) {
                // Quantity changes are sent to the add-to-cart endpoint with the new buyNum and
                // normsId -1; the row is also replaced locally.
                addShopCart(model.productId, buyNum, position, model, -1);
                shoppingCartModels.set(position, model);

                payList.clear();

                for (int i = 0; i < shoppingCartModels.size(); i++) {
                    if (shoppingCartModels.get(i).isSelect) {
                        payList.add(shoppingCartModels.get(i));
                    }
                }

                // The total is recomputed only when the changed row is ticked, since an unticked
                // row is not in payList.
                if (isSelected) {
                    //计算总价格
                    totalmoney = 0;
                    for (GoodsListModel listModel : payList) {
                        totalmoney = totalmoney + listModel.price * listModel.number;
                    }

                    BigDecimal decimal = new BigDecimal(totalmoney);

                    String money = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
                    tv_summoney.setText("¥ " + money);
                }
            }

            @Override
            public void onSpecViewClick(int position, View view, TextView textView) {
                // Opens the spec sheet for the tapped row, loading specs by the row's id.
                getSpecModel(shoppingCartModels.get(position).id, shoppingCartModels.get(position), position);

            }
        });
    }

    //获取规格model
    private void getSpecModel(int goodid, GoodsListModel detailModel, int position) {
        // On code 200 the sheet gets the spec list, the row model and its position, then is shown;
        // other bodies only dismiss the progress dialog, and failures are printed.
        progressDialog.show();
        httpWorking.norms("" + goodid).enqueue(new Callback<SpecificationModel>() {
            @Override
            public void onResponse(Call<SpecificationModel> call, Response<SpecificationModel> response) {
                progressDialog.dismiss();
                SpecificationModel specificationModel = response.body();
                if (specificationModel != null && specificationModel.code == 200) {
                    LinkedList<SpecificationListModel> specificationListModels = specificationModel.data;
                    goodsBottomDialog.setmData(specificationListModels, detailModel, position);
                    goodsBottomDialog.show();
                }
            }

            @Override
            public void onFailure(Call<SpecificationModel> call, Throwable t) {
                progressDialog.dismiss();
                System.out.println(t.getLocalizedMessage());
            }
        });

        //规格重新加入购物车
        goodsBottomDialog.setOnButtionClickListener(new ShoppingcartGoodsBottomDialog.OnItemButtonClickListener() {
            // This listener is set anew on each spec click, so the captured position refers to the
            // row whose spec sheet was last opened.
            @Override
            public void onItemClicked(View view, List<SpecificationItemModel> mCheckList, String name, int specId, int buyNum, float Price, float VIPPrice, int normsId, int isEjectOrEntity) {
                GoodsListModel model = shoppingCartModels.get(position);
                // Price and spec name (shown without the sheet's "已选", as the other rows) are
                // updated locally first. The item is then re-added with its current quantity and
                // the chosen norms id, and the total is recomputed as selecting a row does.
                model.price = Price;
                model.norms = name.replaceFirst("^已选", "");
                shoppingCartModels.set(position, model);
                //重新加入购物车
                addShopCart(model.productId, model.number, position, model, normsId);
                // productId is set to normsId after the add request is built, so that request
                // carries the previous productId with the new normsId; later deletes and checkout
                // send normsId.
                model.productId = normsId;
                totalmoney = 0;
                // payList is not rebuilt here; because rows are shared objects, the updated price
                // counts if this row is ticked.
                for (GoodsListModel listModel : payList) {
                    totalmoney = totalmoney + listModel.price * listModel.number;
                }
                tv_summoney.setText("¥ " + new BigDecimal(totalmoney).setScale(1, BigDecimal.ROUND_HALF_UP).toString());
            }
        });

    }

    /**
     * Sets up the list, adapter, swipe helper and the select-all and action-button handlers.
     */
    private void initView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shoppingCartAdapter = new ShoppingCartAdapter(this);
        shoppingCartAdapter.setDeletedItemListener(this);
        recyclerView.setAdapter(shoppingCartAdapter);
        weSwipeCallback = new WeSwipeCallback();
        WeSwipeHelper helper = new WeSwipeHelper(weSwipeCallback);
        helper.attachToRecyclerView(recyclerView);
        // Swiping starts disabled and is switched on only by entering edit mode.
        weSwipeCallback.setSwipeEnable(false);

        //全选
        tv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both branches set every flag, sync payList and the select-all state, then hand
                // the list back and notify so every checkbox redraws.
                if (isSelecteAll) {
                    tv_select.setCompoundDrawablesWithIntrinsicBounds(me.getResources().getDrawable(R.mipmap.shop_select1), null, null, null);
                    //全不选
                    for (GoodsListModel model : shoppingCartModels) {
                        model.isSelect = false;
                    }
                    payList.clear();
                    isSelecteAll = false;
                    shoppingCartAdapter.setList(shoppingCartModels,true);
                    shoppingCartAdapter.notifyDataSetChanged();
                } else {
                    tv_select.setCompoundDrawablesWithIntrinsicBounds(me.getResources().getDrawable(R.mipmap.shop_select2), null, null, null);
                    //全选
                    for (GoodsListModel model : shoppingCartModels) {
                        model.isSelect = true;
                    }
                    payList.clear();
                    payList.addAll(shoppingCartModels);
                    isSelecteAll = true;
                    shoppingCartAdapter.setList(shoppingCartModels,true);
                    shoppingCartAdapter.notifyDataSetChanged();
                }
            }
        });

        //结算
        tv_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // type 1 checks out the ticked rows; any other type deletes them.
                if (type == 1) {
                    if (payList.size() > 0) {
                        confirmOrder();
                    } else {
                        toast("请选择购买商品");
                    }
                } else {
                    if (payList.size() > 0) {
                        //拼接要删除的商品id，以逗号分隔
                        String ids = "";
                        // Joins productIds with commas and no trailing comma: ids 11, 12, 15 give
                        // "11,12," from the loop, then "11,12,15" once the last id is appended.
                        for (int i = 0; i < payList.size() - 1; i++) {
                            ids = ids + payList.get(i).productId + ",";
                        }
                        ids = ids + payList.get(payList.size() - 1).productId;
                        // Mode 2 makes deleteShopGoods reload the cart instead of removing by
                        // position, so the position 0 passed here is not used.
                        deleteShopGoods(0, 2, ids);
                    } else {
                        toast("请选择删除商品");
                    }
                }
            }
        });
    }

    /**
     * 确认订单<br>
     */
    private void confirmOrder() {
        // Builds a JSON array with one {buyNum, productId} object per ticked row and posts it to
        // the order endpoint, passing "" and -1 as the remaining arguments.
        progressDialog.show();
        JSONArray jsonArray = new JSONArray();

        try {
            for (int i = 0; i < payList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("buyNum", payList.get(i).number);
                jsonObject.put("productId", payList.get(i).productId);
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        httpWorking.confirmOrder(jsonArray, "", -1).enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                progressDialog.dismiss();
                ShopOrderModel.ShopOrderInfo orderInfo = response.body();
                if (orderInfo != null && orderInfo.code == 200) {
                    ShopOrderModel model = orderInfo.data;
                    //发送order广播
                    localBroadcastManager.sendBroadcast(new Intent("order"));
                    // When the submit-order screen sends a response back, the cart is reloaded,
                    // which also clears the ticks.
                    jump(ShopSubmitOrderActivity.class, new JumpParameter().put("data", model), new OnJumpResponseListener() {
                        @Override
                        public void OnResponse(JumpParameter jumpParameter) {
                            //刷新购物车
                            getShoppingCartData();
                        }
                    });
                } else if (orderInfo != null && orderInfo.code == 401) {
                    // Code 401 shows "登录过期", then after 800 ms opens the login screen and
                    // broadcasts "login".
                    new CenterDialog(me, "登录过期").show();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(LoginActivity.class);
                            //发送login广播
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);
                } else if (orderInfo != null && (orderInfo.code == 30004 || orderInfo.code == 30001 ||
                        orderInfo.code == 30002 || orderInfo.code == 30006 ||
                        orderInfo.code == 40001 || orderInfo.code == 40002 ||
                        orderInfo.code == 40003 || orderInfo.code == 40004 || orderInfo.code == 40005)) {
                    // The listed business codes show the server's own message; any other body, or
                    // a missing one, shows a generic retry message.
                    new CenterDialog(me, orderInfo.msg).show();
                } else {
                    new CenterDialog(me, "操作失败，请稍后重试").show();
                }
            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                progressDialog.dismiss();
                // Network failures only show a toast; the selection is kept.
                toast("购买失败");
            }
        });
    }

    /**
     * 管理编辑商品<br>
     */
    private void goodsManager() {
        // Entering edit mode turns the button into a red "删除", enables swiping and hides the
        // total. Leaving it restores a blue "结算" without a count, which only the next tick change
        // adds back, and recomputes the total from payList.
        if (type == 1) {
            type = 2;
            tv_manager.setText("完成");
            tv_buy.setText("删除");
            weSwipeCallback.setSwipeEnable(true);
            tv_buy.setTextColor(Color.parseColor("#FFFFFF"));
            tv_buy.setBackground(getResources().getDrawable(R.drawable.corners_red));
            tv_summoney.setVisibility(View.GONE);
            tv_unit.setVisibility(View.INVISIBLE);

        } else if (type == 2) {
            weSwipeCallback.setSwipeEnable(false);
            tv_manager.setText("编辑");
            type = 1;
            tv_buy.setText("结算");
            tv_buy.setTextColor(Color.parseColor("#FFFFFF"));
            tv_buy.setBackground(getResources().getDrawable(R.drawable.corners_blue));

            //计算总价格
            totalmoney = 0;
            for (GoodsListModel listModel : payList) {
                totalmoney = totalmoney + listModel.price * listModel.number;
            }

            BigDecimal decimal = new BigDecimal(totalmoney);

            String money = decimal.setScale(1, BigDecimal.ROUND_HALF_UP).toString();
            tv_summoney.setText("¥ " + money);
            tv_summoney.setVisibility(View.VISIBLE);
            tv_unit.setVisibility(View.VISIBLE);
        }
    }

    //删除回调
    @Override
    public void deleted(int position) {
        // Swipe deletion removes one row by its productId in mode 1, which removes it locally on
        // success.
        deleteShopGoods(position, 1, "" + shoppingCartModels.get(position).productId);
    }

    /**
     * 删除购物车数据<br>
     */
    private void deleteShopGoods(int position, int type, String productId) {
        // The type parameter shadows the field: 1 removes the row at position from the adapter and
        // both lists, and any other value reloads the cart.
        progressDialog.show();
        httpWorking.delShoppingCart(productId).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                progressDialog.dismiss();
                HashMap<String, String> map = response.body();
                if (map != null && map.get("code").equals("200")) {
                    //发送order广播
                    localBroadcastManager.sendBroadcast(new Intent("order"));
                    if (type == 1) {
                        shoppingCartAdapter.removeDataByPosition(position);
                        // The row removed from shoppingCartModels is also removed from payList, so
                        // a deleted ticked row leaves the ticked subset.
                        payList.remove(shoppingCartModels.remove(position));
                    } else {
                        getShoppingCartData();
                    }

                } else {
                    // Server errors toast the server message; a network failure only dismisses the
                    // progress dialog.
                    if (map != null) {
                        toast(map.get("msg"));
                    }
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public void setEvents() {
        // The back icon plays the alpha animation and closes the screen only when it ends.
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

        //编辑
        tv_manager.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodsManager();
            }
        });
    }

    /**
     * Sends goodId, number and normsId (-1 for a pure quantity change). On code 200 only the row
     * at position is redrawn, with the model as payload.
     */
    private void addShopCart(int goodId, int number, int position, GoodsListModel model, int normsId) {
        progressDialog.show();
        httpWorking.addShoppingCart("" + goodId, number, normsId).enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                progressDialog.dismiss();
                HashMap<String, String> map = response.body();
                if (map != null && map.get("code").equals("200")) {
                    shoppingCartAdapter.notifyItemChanged(position, model);
                } else {
                    if (map != null) {
                        toast(map.get("msg"));
                    }
                    // Reload so the rows match the server cart again.
                    getShoppingCartData();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                progressDialog.dismiss();
                getShoppingCartData();
            }
        });
    }

    /**
     * 兼容Android8.0系统屏幕方向错误<br>
     */
    private boolean isTranslucentOrFloating() {
        // Reads the internal Window styleable array by reflection, obtains the theme's attributes
        // and calls the hidden static ActivityInfo.isTranslucentOrFloating. Any exception yields
        // false, so the caller falls back to portrait.
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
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
        // After the default back handling, a still-open progress dialog is cancelled.
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    //endregion
}
