/*
 * Runs the checkout screen for an order that arrives as a ShopOrderModel under "data". The user
 * picks an address, a coupon and a payment method, then the order is created and WeChat or Alipay
 * payment is launched. initDatas builds the list adapter, fills prices and items through initData,
 * then shows the address. Any change to an item, the address or the coupon calls confirmOrder,
 * which reprices on the server and, on success, replaces shopOrderModel and reruns initData.
 * Submit runs sunmitOrder and then singOrder, which saves the order id in preferences so the
 * Alipay result handler can open the order detail screen.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.alipay.sdk.app.PayTask;
import com.example.xfsdmall.Pay.PayResult;
import com.example.xfsdmall.Pay.WXPayInfo;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.CouponModel;
import com.example.xfsdmall.mine.activity.MyActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.adapter.GoodsComponDialog;
import com.example.xfsdmall.shopping.adapter.SubmitOrderAdapter;
import com.example.xfsdmall.shopping.model.AddressModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.TypeCode;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Layout(R.layout.shopping_ac_sumbit_order)
@DarkStatusBarTheme( true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255,b = 255,a = 255)
public class ShopSubmitOrderActivity extends BaseActivity {

    @BindView(R.id.shopping_ac_submit_img_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_submit_address_ll)
    private LinearLayout ll_address;
    @BindView(R.id.shopping_ac_submit_address_ll_no)
    private LinearLayout ll_no_address;
    @BindView(R.id.shopping_ac_submit_address1)
    private TextView tv_address1;
    @BindView(R.id.shopping_ac_submit_address2)
    private TextView tv_address2;
    @BindView(R.id.shopping_ac_submit_address3)
    private TextView tv_address3;

    @BindView(R.id.shopping_ac_submit_good_list)
    private RecyclerView recyclerView;//列表
    @BindView(R.id.shoping_ac_sumbit)
    private TextView tv_submit;
    @BindView(R.id.tv_compon_has_back)
    private ImageView tv_compon_has_back;

    @BindView(R.id.ll_compon)
    private RelativeLayout ll_compon;
    @BindView(R.id.tv_compon_has)
    private TextView tv_compon_has;
    @BindView(R.id.tv_compon_price)
    private TextView tv_compon_price;
    @BindView(R.id.tv_compon_quanchang)
    private TextView tv_compon_quanchang;
    @BindView(R.id.tv_compon_price_des)
    private TextView tv_compon_price_des;

    @BindView(R.id.shopping_ac_submit_order_good_price)
    private TextView tv_price;
    @BindView(R.id.shopping_ac_submit_order_good_kuaidi)
    private TextView tv_kuaidi;
    @BindView(R.id.shopping_ac_submit_order_good_youhui)
    private TextView tv_youhui;
    @BindView(R.id.shoping_ac_sumbit_totalcount)
    private TextView tv_total;
    @BindView(R.id.shopping_ac_submit_order_total_kuaidi)
    private TextView tv_total_kuaidi;

    @BindView(R.id.shopping_ac_submit_order_wx)
    private TextView tv_wx;
    @BindView(R.id.shopping_ac_submit_order_zfb)
    private TextView tv_zfb;
    @BindView(R.id.shopping_ac_submit_order_wx_rl)
    private RelativeLayout rl_wx;
    @BindView(R.id.shopping_ac_submit_order_zfb_rl)
    private RelativeLayout rl_zfb;
    @BindView(R.id.shopping_ac_submit_order_zfb_img)
    private ImageView tv_zfb_img;
    @BindView(R.id.shopping_ac_submit_order_wx_img)
    private ImageView tv_wx_img;

    /**
     * The whole priced order from the server; every successful confirmOrder replaces it, and the
     * totals, shipping and kyCoupon flag shown on screen are read from it.
     */
    private ShopOrderModel shopOrderModel;
    private GoodsComponDialog goodsComponDialog;

    private AddressModel addressModel;
    private HttpWorking httpWorking;
    private Intent intent;
    private ProgressDialog dialog;

    /**
     * Reset on every initData from kyCoupon; the coupon row's click handler returns at once while
     * this is false.
     */
    private boolean isCompon=false;//检查是否有优惠
    /**
     * Sent as the string "0" or "1" to both signOrder and payResult, and chosen by the rl_wx /
     * rl_zfb rows.
     */
    private  int zftype=1;//默认微信支付 0为支付宝1为微信支付
    /**
     * A copy of the order's items, refilled by each initData; submission and the reconfirmations
     * after an address or coupon change read their buyNum/productId from here.
     */
    private LinkedList<ShopGoodDetailModel> shoppingCartModels = new LinkedList<>();
    private SubmitOrderAdapter shoppingCartAdapter; 	//购物车列表内容适配器

    private MYPreferenceManager manager;
    private MyActivity myActivity=MyActivity.getInstance();
      /**
       * Cached coupon list for the current total; cleared when an item changes so the next coupon
       * tap fetches a fresh list.
       */
      private LinkedList<CouponModel> dataInfos = new LinkedList<>();
    /**
     * Selected coupon; while null, requests send couponId -1.
     */
    private CouponModel couponModel=null;
    private LocalBroadcastManager localBroadcastManager = null;


    /**
     * Receives the Alipay result on the main thread, posted as what == 1 by the pay thread in
     * singOrder; the result map is wrapped in PayResult to read its status.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    final Intent successIntent = new Intent(ShopSubmitOrderActivity.this, ShopOrderDetailActivity.class);
                    if (TextUtils.equals(resultStatus, "9000")) {
                        successIntent.putExtra("orderId",manager.getString("orderId"));
                        // On success the server is told about the payment first, and the detail
                        // screen opens only if that call returns a successful HTTP response; a
                        // network failure leaves the user on this screen.
                        httpWorking.payResult(manager.getString("orderId"),zftype+"").enqueue(new retrofit2.Callback<HashMap<String, String>>() {
                            @Override
                            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                dialog.dismiss();
                                HashMap<String, String> map = response.body();
                                if(response.isSuccessful()){
                                    startActivity(successIntent);
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        //未支付成功也跳转到订单详情
                        successIntent.putExtra("orderId",manager.getString("orderId"));
                        startActivity(successIntent);
                        finish();
                    }
                    break;
                }
                default:
                    break;
            }
        };
    };

    @Override
    public void initViews() {
        // On API 26 the platform rejects a fixed orientation for translucent or floating
        // activities, so orientation is left unspecified there and locked to portrait everywhere
        // else.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void initDatas(JumpParameter parameter) {
        // Order matters: initView must create the adapter before initData calls setList on it, and
        // the "data" parameter must hold a ShopOrderModel or initData fails on its fields.
        intent=getIntent();
         httpWorking = new HttpWorking(me);
        dialog=new ProgressDialog(me);
        manager=new MYPreferenceManager(me);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        initView();
        shopOrderModel = (ShopOrderModel) parameter.get("data");

        initData();
        initAddress(shopOrderModel.userAddressDto);

        // Created last because only the coupon row's click handlers use it.
        goodsComponDialog=new GoodsComponDialog(me);

    }
    //初始化地址
    private void initAddress(AddressModel addressModel) {
        this.addressModel=addressModel;
        if(addressModel==null){
            ll_address.setVisibility(View.GONE);
            ll_no_address.setVisibility(View.VISIBLE);
        }else {
            tv_address1.setText(this.addressModel.address);
            tv_address2.setText(this.addressModel.deliveryAddress);
            tv_address3.setText(this.addressModel.receiverName + " " +this.addressModel.receiverTel);
            ll_address.setVisibility(View.VISIBLE);
            ll_no_address.setVisibility(View.GONE);
        }
    }

    //填充订单数据
    private void initData() {
        final LinkedList<ShopGoodDetailModel> commodities = shopOrderModel.commodities;
        shoppingCartModels.clear();
        shoppingCartModels.addAll(commodities);
        shoppingCartAdapter.setList(commodities,true);

        tv_total.setText("¥ "+ shopOrderModel.totalAmount);
        tv_price.setText("¥"+ shopOrderModel.totalPrice);
        tv_kuaidi.setText("¥"+ shopOrderModel.expressPrice);
        tv_youhui.setText("-¥"+ shopOrderModel.deductionPay);
        // Shipping below 1 counts as none: expressPrice 0 shows the gray "不含运费" label, while 8
        // shows "(含运费¥8)" in red.
        if(shopOrderModel.expressPrice<1){
            tv_total_kuaidi.setTextColor(getResources().getColor(R.color.text_gray));
            tv_total_kuaidi.setText("不含运费");
        }else {
            tv_total_kuaidi.setTextColor(getResources().getColor(R.color.red));
            tv_total_kuaidi.setText("(含运费¥"+ shopOrderModel.expressPrice+")");
        }

        shoppingCartAdapter.setmOnCBClickListener(new SubmitOrderAdapter.OnCBClickListener() {
            @Override
            public void onCBClickListener(int position, boolean isChecked) {


            }
            @Override
            public void onUpdataModel(int position, ShopGoodDetailModel model) {
                // The changed item is written back, and the coupon choice and cached coupons are
                // dropped because they were tied to the old total; the badge returns to its dimmed
                // "none" state before the order is repriced with the current address id, or ""
                // when none is chosen.
                commodities.set(position,model);
                couponModel=null;
                dataInfos.clear();
                tv_compon_has.setVisibility(View.VISIBLE);
                tv_compon_price_des.setVisibility(View.GONE);
                tv_compon_price.setVisibility(View.GONE);
                tv_compon_quanchang.setVisibility(View.GONE);
                tv_compon_has_back.setVisibility(View.GONE);
                tv_compon_has.setText("暂无可用优惠劵");
                tv_compon_has.getBackground().setAlpha(70);
               confirmOrder(commodities,addressModel!=null?addressModel.id:"");
            }
        });


        // kyCoupon 1 means the server reports a usable coupon; the badge is then fully opaque
        // (alpha 255) with its arrow, otherwise dimmed to alpha 70 with the arrow hidden.
        if(shopOrderModel.kyCoupon==1){
            isCompon=true;
            tv_compon_has_back.setVisibility(View.VISIBLE);
            tv_compon_has.setText("有优惠劵可用");
            tv_compon_has.getBackground().setAlpha(255);
        }else {
            isCompon=false;
            tv_compon_has_back.setVisibility(View.GONE);
            tv_compon_has.setText("暂无可用优惠劵");
            tv_compon_has.getBackground().setAlpha(70);
        }
    }

    /**
     * Reprices the order on the server from the given items, an address id ("" when none) and the
     * selected coupon id. The reply decides what follows: 200 replaces the model and redraws, 401
     * means the login expired, listed business codes show the server's message, and anything else,
     * including an empty body, shows a generic error.
     */
    private void confirmOrder(LinkedList<ShopGoodDetailModel> commodities,String aid) {
        dialog.show();
        final JSONArray jsonArray = new JSONArray();
        // Each item becomes {"buyNum", "productId"}; if a put throws, jsonArray.put is skipped and
        // that item is left out of the request.
        for (int i = 0;i < commodities.size();i++){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("buyNum",commodities.get(i).buyNum);
                jsonObject.put("productId",commodities.get(i).productId);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int couponId=-1;
        if(this.couponModel!=null){
            couponId=couponModel.id;
        }
        httpWorking.confirmOrder(jsonArray,aid,couponId).enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                dialog.dismiss();
                ShopOrderModel.ShopOrderInfo info = response.body();
                if (info != null && info.code == 200) {
                   shopOrderModel=info.data;
                    initData();
                }else if(info!=null && info.code==401){
                    new CenterDialog(me, "登录过期").show();
                    // The 800 ms delay lets the "登录过期" dialog be seen before the login screen
                    // opens and the "login" broadcast goes out.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(LoginActivity.class);
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);
                } else if (info != null && (info.code==30004||info.code==30001||info.code==30002||info.code==30006||info.code==40001||info.code==40002||info.code==40003||info.code==40004||info.code==40005)) {
                    new CenterDialog(me, info.msg).show();
                }else if(info!=null &&(info.code==60000||info.code==60001||info.code==60002||info.code==60003||info.code==60004||info.code==60005||info.code==60006||info.code==60007||info.code==60008)) {
                    new CenterDialog(me, info.msg).show();
                }else {
                    new CenterDialog(me, "操作失败，请稍后重试").show();
                }

            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                // A network failure only hides the progress dialog; the screen keeps its previous
                // prices.
                dialog.dismiss();
            }
        });
    }

    private void initView() {
        // The coupon badge starts dimmed and is brightened by initData only when a coupon is
        // available.
        tv_compon_has.getBackground().setAlpha(70);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        //实例化Adapter对象
        shoppingCartAdapter = new SubmitOrderAdapter(this, 1);
        recyclerView.setAdapter(shoppingCartAdapter);
    }

    @Override
    public void setEvents() {
        // The back button finishes only when its fade animation ends, so the press feedback plays
        // first.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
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

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Submission goes ahead only when ToolsUtil.isFastClick() returns true, and
                // sunmitOrder runs only after the press animation ends.
                if(ToolsUtil.isFastClick()){
                    final Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                           sunmitOrder();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });

                }

            }
        });

        ll_no_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The add-address screen is opened with TypeCode.SUBMIT_ADDRESS and its result is
                // used only when the same type comes back; the returned address is then shown and
                // the order repriced for it.
                jump(AddAddressActivity.class, new JumpParameter().put("type", TypeCode.SUBMIT_ADDRESS), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter result) {
                        if (result.getInt("type") == TypeCode.SUBMIT_ADDRESS) {
                            addressModel = (AddressModel) result.get("addressdata");
                            initAddress(addressModel);
                            confirmOrder(shoppingCartModels,addressModel.id);
                        }
                    }
                });
            }
        });

        ll_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same flow as the empty-address panel, but through the address manager with
                // TypeCode.SUBMIT_MANAGERADDRESS, so an existing address can be swapped.
                jump(ManagerAddressActivity.class, new JumpParameter().put("type", TypeCode.SUBMIT_MANAGERADDRESS), new OnJumpResponseListener() {
                    @Override
                    public void OnResponse(JumpParameter result) {
                        if (result.getInt("type") == TypeCode.SUBMIT_MANAGERADDRESS) {
                            addressModel = (AddressModel) result.get("addressdata");
                            initAddress(addressModel);
                            confirmOrder(shoppingCartModels,addressModel.id);
                        }
                    }
                });
            }
        });

       // zftype changes at once, but the check icons swap only when the animation ends; the chosen
       // row gets shop_select2 and the other shop_select1.
       rl_wx.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(final View v) {
               zftype=1;//0为支付宝1为微信支付
               final Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
               v.startAnimation(animation);
               animation.setAnimationListener(new Animation.AnimationListener() {
                   @Override
                   public void onAnimationStart(Animation animation) {

                   }

                   @Override
                   public void onAnimationEnd(Animation animation) {
                       tv_zfb_img.setImageResource(R.mipmap.shop_select1);
                       tv_wx_img.setImageResource(R.mipmap.shop_select2);
                   }

                   @Override
                   public void onAnimationRepeat(Animation animation) {

                   }
               });

           }
       });

        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                zftype=0;//0为支付宝1为微信支付
                final Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        tv_zfb_img.setImageResource(R.mipmap.shop_select2);
                        tv_wx_img.setImageResource(R.mipmap.shop_select1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });


        // The coupon row is ignored unless isCompon is set. The first tap fetches coupons for site
        // 4 at the current totalPrice, and later taps reuse the cached list until an item change
        // clears it.
        ll_compon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("=============dianji===="+isCompon);
             if(!isCompon){
                 return;
             }

                if(dataInfos.size()<=0){
                    getComponList(4,shopOrderModel.totalPrice+"");
                }else {
                    goodsComponDialog.show();
                }

                // The selection listener is registered again on every tap.
                goodsComponDialog.setOnButtionClickListener(new GoodsComponDialog.OnItemButtonClickListener() {
                    @Override
                    public void onItemClicked(CouponModel info) {
                        couponModel=info;
                        // A null pick returns before anything is repriced, so couponId stays -1 on
                        // later requests.
                        if(couponModel==null){
                            return;
                        }
                        String addresId="";
                        if(addressModel!=null){
                            addresId=addressModel.id;
                        }
                        // The order is repriced so the server applies the coupon, and the row then
                        // shows the coupon's condition and benefit in place of the badge.
                        confirmOrder(shoppingCartModels,addresId);
                        goodsComponDialog.dismiss();
                        tv_compon_has.setVisibility(View.GONE);
                        tv_compon_price.setVisibility(View.VISIBLE);
                        tv_compon_price_des.setVisibility(View.VISIBLE);
                        tv_compon_quanchang.setVisibility(View.VISIBLE);
                        tv_compon_price.setText("满"+couponModel.conditionAmount+"元");
                        // Types 0 and 3 show a fixed amount off, e.g. conditionAmount 100 and
                        // denominations 10 give "满100元" and "减10"; other types show the discount
                        // as "折", or "有优惠" when no discount value is set.
                        if (couponModel.preferentialType == 0) {
                            tv_compon_price_des.setText("减"+couponModel.denominations);
                        } else if (couponModel.preferentialType == 3) {
                            tv_compon_price_des.setText("减"+couponModel.denominations);
                        } else {
                            if(couponModel.discount!=null){
                                tv_compon_price_des.setText(couponModel.discount + "折");
                            }else {
                                tv_compon_price_des.setText("有优惠");
                            }

                        }
                    }
                });


            }
        });


    }

    /**
     * Creates the order from shoppingCartModels, the chosen address and the coupon id, and needs
     * an address before it sends anything. Unlike confirmOrder, the reply code is compared as a
     * string; "200" with an orderId in data continues to singOrder.
     */
    private void sunmitOrder() {
        if(addressModel==null){
            toast("请选择收货地址");
            return;
        }
        // Records the Umeng "settlement_from" event before the request is sent.
        MobclickAgent.onEvent(me,"settlement_from");//友盟统计 结算
        dialog.show();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < shoppingCartModels.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("buyNum", shoppingCartModels.get(i).buyNum);
                jsonObject.put("productId",shoppingCartModels.get(i).productId);
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        int couponId=-1;
        if(this.couponModel!=null){
            couponId=couponModel.id;
        }

        httpWorking.add(jsonArray, addressModel.id,couponId).enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                dialog.dismiss();
                HashMapModel model = response.body();
               if(model!=null){
                 if(model.code.equals("200")){
                     HashMap<String, String> dataInfo = model.data;
                     if(dataInfo!=null){
                         String orderId= dataInfo.get("orderId");
                         singOrder(orderId);
                     }
                 }else if(model.code.equals("401")){
                     new CenterDialog(me, "登录过期").show();
                     new Handler().postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             jump(LoginActivity.class);
                             localBroadcastManager.sendBroadcast(new Intent("login"));
                         }
                     }, 800);
                 }else if(model.msg!=null){
                     // Any other code shows the server's message when one is present, otherwise a
                     // generic error.
                     new CenterDialog(me, model.msg).show();
                 }else {
                     new CenterDialog(me, "操作失败，请稍后重试").show();
                 }


               }
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Requests signed payment data for the created order with the current zftype, then hands it to
     * the matching payment SDK. The activity is registered with MyActivity, so other screens can
     * reach it.
     */
    private void singOrder(final String  orderId) {
        dialog.show();
        myActivity.addActivity(this);
        httpWorking.signOrder(orderId,zftype+"").enqueue(new Callback<WXPayInfo.PayInfo>() {
            @Override
            public void onResponse(Call<WXPayInfo.PayInfo> call, Response<WXPayInfo.PayInfo> response) {
              dialog.dismiss();
                WXPayInfo.PayInfo payResponse = response.body();
               if(payResponse!=null){
                 if(payResponse.code==200){
                     if(zftype==1){
                         myActivity.addActivity(ShopSubmitOrderActivity.this);
                         // The order id is saved before payment is launched, because the Alipay
                         // result handler reads it back from preferences to open the detail
                         // screen.
                         manager.saveString("orderId",orderId+"");
                         WXPayInfo data = payResponse.data;
                         // The WeChat API is created and registered with the app id from the
                         // server, and the PayReq is filled from the server's signed fields;
                         // packageValue must be the fixed "Sign=WXPay" that WeChat's app payment
                         // expects.
                         final IWXAPI msgApi = WXAPIFactory.createWXAPI(me, null);
                         // 将该app注册到微信
                         msgApi.registerApp(data.appid);
                         PayReq request = new PayReq();
                         request.appId = data.appid;//应用APPID
                         request.partnerId = data.partnerid;//商户号
                         request.prepayId= data.prepayid;//预支付订单号
                         request.nonceStr= data.noncestr;//随机字符串
                         request.timeStamp= data.timestamp;//时间戳
                         request.packageValue = "Sign=WXPay";
                         request.sign= data.sign;//签名
                         msgApi.sendReq(request);
                     }
                     // PayTask.payV2 blocks until the Alipay flow ends and must not run on the
                     // main thread, so it runs on a new thread; the response's msg field is passed
                     // to it as the order string, and the result map goes back through mHandler as
                     // what 1.
                     if(zftype==0){
                         final WXPayInfo.PayInfo data=payResponse;
                         Runnable payRunnable = new Runnable() {
                             @Override
                             public void run() {
                                 manager.saveString("orderId",orderId+"");
                                 PayTask alipay = new PayTask(ShopSubmitOrderActivity.this);
                                 Map<String, String> result = alipay.payV2(data.msg, true);
                                 Message msg = new Message();
                                 msg.what = 1;
                                 msg.obj = result;
                                 mHandler.sendMessage(msg);
                             }
                         };
                         Thread payThread = new Thread(payRunnable);
                         payThread.start();
                     }

                 }else {
                     // A non-200 reply shows the server's msg, or a generic failure toast when msg
                     // is null.
                     if(payResponse.msg!=null){
                         toast(payResponse.msg);
                     }else {
                         toast("提交失败，请稍后重试");
                     }
                 }
               }



            }

            @Override
            public void onFailure(Call<WXPayInfo.PayInfo> call, Throwable t) {
                dialog.dismiss();

            }
        });
    }

    /**
     * Fetches coupons with the fixed first argument 1 plus the given site and money, and opens the
     * coupon dialog only when the list has entries.
     */
    private void getComponList(int site, String money) {
        // Results replace the contents of dataInfos, so the entries are never listed twice. An
        // empty result shows nothing, so the next tap fetches again.
        httpWorking.couponlist(1,site,money).enqueue(new Callback<CouponModel.CouPonOrderInfo>() {
            @Override
            public void onResponse(Call<CouponModel.CouPonOrderInfo> call, Response<CouponModel.CouPonOrderInfo> response) {
                dialog.dismiss();
                CouponModel.CouPonOrderInfo couponlist = response.body();
                if (couponlist != null && couponlist.code==200) {
                    LinkedList<CouponModel> dataInfo = couponlist.data;
                    dataInfos.clear();
                    dataInfos.addAll(dataInfo);
                    if(dataInfos.size()>0){
                        // The dialog gets the list before it is shown, so it never opens with an
                        // older list.
                        goodsComponDialog.setmData(dataInfos);
                        goodsComponDialog.show();
                    }

                }
            }

            @Override
            public void onFailure(Call<CouponModel.CouPonOrderInfo> call, Throwable t) {
                // On failure dataInfos is left as it was, so a tap on an empty cache fetches
                // again.
                dialog.dismiss();
            }
        });
    }

    /**
     * Reads the platform's internal Window styleable array and calls the hidden
     * ActivityInfo.isTranslucentOrFloating through reflection. Any exception is printed and yields
     * false, which makes initViews lock the screen to portrait.
     */
    @SuppressWarnings("unchecked")
    private boolean isTranslucentOrFloating(){
        boolean isTranslucentOrFloating = false;
        try {
            int [] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean)m.invoke(null, ta);
            // The TypedArray is recycled and accessibility reset only when the call succeeds; on
            // an exception both are skipped.
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }

    /**
     * The progress dialog is cancelled after the activity starts finishing, so a pending request's
     * dialog does not stay on screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if(dialog!=null){
            dialog.cancel();
        }
    }





}
