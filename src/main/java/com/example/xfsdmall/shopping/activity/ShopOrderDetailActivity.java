/*
 * Shows one shop order and runs the actions its current status allows. The screen takes an order
 * id from the launch parameters or an Intent string extra and fetches the order over Retrofit.
 * initAddress and initOtherStatus then fill the goods list, address, prices and status text, and
 * set up to four icon buttons whose meaning depends on the status code. Button taps either call
 * the server (pay, confirm receipt, cancel or delete) or open the evaluation, logistics or address
 * screens. Confirming receipt, returning from evaluation or address editing, and an Alipay result
 * each re-fetch the detail so the view follows the new status. A code of 401 on the detail,
 * confirm, cancel or sign calls shows a notice and, 800 ms later, opens the login screen and
 * broadcasts "login".
 */
package com.example.xfsdmall.shopping.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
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
import com.example.xfsdmall.mine.activity.MyActivity;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.shopping.adapter.SubmitOrderDetailAdapter;
import com.example.xfsdmall.shopping.model.AddressModel;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The framework annotations select the layout and the navigation bar styling, here an opaque white
 * background (RGBA 255, 255, 255, 255).
 */
@Layout(R.layout.shopping_ac_order_detail)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r = 255, g = 255, b = 255, a = 255)
public class ShopOrderDetailActivity extends BaseActivity {

    /**
     * First of four icon slots, img1 to img4. Each detail load in initOtherStatus picks the icon
     * shown in a slot, and the slot's click handler maps the same status code to the matching
     * action, so the two must be changed together.
     */
    @BindView(R.id.shopping_ad_order_detail_img1)
    private ImageView img1;
    @BindView(R.id.shopping_ad_order_detail_img2)
    private ImageView img2;
    @BindView(R.id.shopping_ad_order_detail_img3)
    private ImageView img3;
    @BindView(R.id.shopping_ac_submit_address_ll)
    private LinearLayout ll_address;
    @BindView(R.id.shopping_ac_order_detail_back)
    private ImageView img_back;
    @BindView(R.id.shopping_ac_order_detail_rl)
    private RelativeLayout relativeLayout;
    @BindView(R.id.shopping_ac_submit_good_detail)
    private RecyclerView recyclerView;
    @BindView(R.id.shopping_ac_submit_address1)
    private TextView tv_address1;
    @BindView(R.id.shopping_ac_submit_address2)
    private TextView tv_address2;
    @BindView(R.id.shopping_ac_submit_address3)
    private TextView tv_address3;
    @BindView(R.id.shopping_ac_order_detail_status_name)
    private TextView tv_status_name;
    @BindView(R.id.shopping_ac_order_detail_status)
    private TextView tv_status;
    @BindView(R.id.shopping_ac_submit_order_good_ordernum)
    private TextView tv_ordernum;
    @BindView(R.id.shopping_ac_submit_order_good_time)
    private TextView tv_time;
    /**
     * Fourth slot. It is made visible only for status 3, where its tap opens the service contact.
     */
    @BindView(R.id.shopping_ad_order_detail_img4)
    private ImageView img4;
    @BindView(R.id.shopping_ac_submit_order_good_price)
    private TextView tv_price;
    @BindView(R.id.shopping_ac_submit_order_good_kuaidi)
    private TextView tv_kuaidi;
    @BindView(R.id.shopping_ac_submit_order_good_youhui)
    private TextView tv_coupon;
    @BindView(R.id.shopping_ac_submit_order_good_jiesuan)
    private TextView tv_jiesuan;
    /**
     * Tapping this copies the order number; its listener is set again on each detail load.
     */
    @BindView(R.id.ll_copy)
    private LinearLayout ll_copy;
    private SubmitOrderDetailAdapter shoppingCartAdapter;
    /**
     * Countdown for an unpaid order's remaining time. At most one runs, because a new load cancels
     * the previous one before replacing it.
     */
    private CountDownTimer timer;
    /**
     * -1 means no id came in the launch parameters; initDatas then falls back to the Intent extra.
     */
    int orderId = -1;
    /**
     * This flag and isHistory hide all action icons: buttons are made visible only when both are
     * false. The icons and click handlers are still set either way.
     */
    boolean isMessage = false;
    boolean isHistory = false;
    /**
     * Starts at 1 and is overwritten by each successful detail load before any payment can be
     * started.
     */
    int zftype = 1;
    /**
     * Shared singleton that singOrder registers this screen with before paying.
     */
    private MyActivity myActivity = MyActivity.getInstance();

    @Override
    public void initViews() {
        // Android 8.0 (API 26) throws when a translucent or floating activity requests a fixed
        // orientation. In that case orientation is left unspecified; everywhere else it is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating()) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Preference store used by singOrder to save the paid order id and by getshouhou to read the
     * service contact.
     */
    private MYPreferenceManager manager;
    @Override
    public void initDatas(JumpParameter parameter) {
        // These objects must exist before the first fetch below, because the response callbacks
        // and click handlers use them.
        manager = new MYPreferenceManager(me);
        // On devices reporting a navigation bar, the root layout gets bottom padding of the bar
        // height minus 20 so its bottom content is not covered.
        if (checkDeviceHasNavigationBar(me)){
            relativeLayout.setPadding(0,0,0,getNavbarHeight()-20);
        }
            dialog = new ProgressDialog(me);
            httpWorking = new HttpWorking(me);

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shoppingCartAdapter = new SubmitOrderDetailAdapter(this, 2);
        recyclerView.setAdapter(shoppingCartAdapter);
        // The id may arrive as an int launch parameter; -1 is the default when it is absent.
        orderId = parameter.getInt("orderId", -1);
        isMessage = parameter.getBoolean("isMessage");
        isHistory = parameter.getBoolean("isHistory");
        // Second source of the id: a plain string extra on the launching Intent. It is read only
        // when the int parameter was missing.
        String str = getIntent().getStringExtra("orderId");
        // Orders opened as history are fetched from the old-order endpoint; all others use the
        // regular detail endpoint.
        if (-1 != orderId) {
            if (isHistory) {
                getOrderDetail2(orderId);
            } else {
                getOrderDetail(orderId);
            }
        } else {
            // The string path always uses the regular endpoint, whatever isHistory says, and a
            // null or empty string leaves nothing to show, so the screen closes.
            if (!"".equals(str) && str != null) {
                this.orderId = Integer.parseInt(str);
                getOrderDetail(orderId);
            } else {
                finish();
            }
        }


    }

    /**
     * Fetches the order by id and, on code 200, fills the goods list, the address and the status
     * section in that order. Refreshes after confirming, evaluating, editing the address or paying
     * all come back through here. A null body, such as from a non-2xx reply, only dismisses the
     * progress dialog.
     */
    private void getOrderDetail(int orderId) {
        dialog.show();
        httpWorking.orderdetail(orderId + "").enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                dialog.dismiss();
                ShopOrderModel.ShopOrderInfo detailInfo = response.body();
                if (detailInfo != null) {
                    if (detailInfo.code == 200) {
                        ShopOrderModel data = detailInfo.data;
                        // The adapter is reused across loads; setList is given the whole commodity
                        // list each time.
                        shoppingCartAdapter.setList(data.commodities, true);
                        initAddress(data.userAddressDto, data.status);
                        initOtherStatus(data);
                    } else if (detailInfo.code == 401) {
                        new CenterDialog(me, "登录过期").show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jump(LoginActivity.class);
                                localBroadcastManager.sendBroadcast(new Intent("login"));
                            }
                        }, 800);

                    } else {
                        // Any other server code shows a generic failure notice and leaves the
                        // current view as it was.
                        new CenterDialog(me, "操作失败，请稍后重试").show();

                    }
                }
            }

            // Network failures only dismiss the progress dialog; no message is shown.
            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Same flow as getOrderDetail, but against the old-order endpoint. initDatas uses it only for
     * history orders opened with an int id.
     */
    private void getOrderDetail2(int orderId) {
        dialog.show();
        httpWorking.oldOrderDetailV1(orderId + "").enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                dialog.dismiss();
                ShopOrderModel.ShopOrderInfo detailInfo = response.body();
                if (detailInfo != null) {
                    if (detailInfo.code == 200) {
                        ShopOrderModel data = detailInfo.data;
                        shoppingCartAdapter.setList(data.commodities, true);
                        initAddress(data.userAddressDto, data.status);
                        initOtherStatus(data);
                    } else if (detailInfo.code == 401) {
                        new CenterDialog(me, "登录过期").show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jump(LoginActivity.class);
                                localBroadcastManager.sendBroadcast(new Intent("login"));
                            }
                        }, 800);

                    } else {
                        new CenterDialog(me, "操作失败，请稍后重试").show();

                    }
                }
            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Renders prices, status text, the countdown and the four action icons for the given order. It
     * also re-registers every slot's click handler so each captures this load's model. Each
     * handler looks at data.status again when its animation ends, so the action matches the icon
     * placed in that slot below.
     */
    private void initOtherStatus(ShopOrderModel data) {
        tv_ordernum.setText(data.orderNo);
        tv_price.setText("¥" + data.totalPrice);
        tv_kuaidi.setText("¥" + data.expressPrice);
        tv_coupon.setText("-¥" + data.deductionPay);
        // Values are joined to the currency sign as they come. For example, a deductionPay of 5
        // shows "-¥5" and an expressPrice of 10 shows "¥10".
        tv_jiesuan.setText("¥" + data.deductionRealPay);
        // Payment type used later by singOrder and payResult: 1 takes the WeChat branch, 0 the
        // Alipay branch, the codes the submit screen signs with.
        zftype = data.type;
        // All slots are hidden and the subtitle cleared before the status branch, so a refresh
        // that changes status leaves no buttons from the old status showing.
        img1.setVisibility(View.GONE);
        img2.setVisibility(View.GONE);
        img3.setVisibility(View.GONE);
        img4.setVisibility(View.GONE);
        tv_status_name.setText("");
        ll_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboardManager=(ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("Label", data.orderNo);
                clipboardManager.setPrimaryClip(clipData);
                new CenterDialog(me, "复制成功").show();
            }
        });
        // Unpaid orders get a live countdown and the pay and cancel icons.
        if (data.status == 0) {// 等待买家付款
            tv_status.setText("等待买家付款");
            tv_status_name.setText("");
            try {
                // A refresh while unpaid would otherwise start a second timer writing to the same
                // TextView.
                if (timer != null) {
                    timer.cancel();
                }
                // statusTime is read as whole seconds left. A non-numeric value throws here, is
                // caught below, and leaves the subtitle empty with no new timer.
                int time = Integer.parseInt(data.statusTime);
                // Ticks once per second until the remaining time runs out; onFinish does nothing,
                // so the text stays at the last tick.
                timer = new CountDownTimer( time* 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Splits the seconds left into hours, minutes and seconds for the
                        // R.string.time format. For example, 3725 s gives 3725/3600 = 1 hour,
                        // 3725%3600/60 = 2 minutes and 3725%3600%60 = 5 seconds.
                        long diff = millisUntilFinished / 1000;
                        tv_status_name.setText(
                                String.format(getResources().getString(R.string.time),
                                String.valueOf(diff / 3600),String.valueOf(diff % 3600 / 60) ,
                                        String.valueOf(diff % 3600 % 60)));

                    }

                    @Override
                    public void onFinish() {
                    }
                };
                timer.start();
            }catch (Exception e){
                e.printStackTrace();
            }

            tv_time.setText(data.createTime);
            // 显示支付 取消
            if (!isMessage&&!isHistory){
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
            }
            img1.setImageResource(R.mipmap.shop_pay);
            img2.setImageResource(R.mipmap.shop_cancel);
        } else if (data.status == 1) {// 已付款
            tv_status.setText("已付款");
            // Stops a countdown left from an earlier load while the order was unpaid.
            if (timer != null) {
                timer.cancel();
            }
            tv_status_name.setText("");
            tv_status_name.setText("等待工作人员发货");
            tv_time.setText(data.createTime);
            // 显示售后
            if (!isMessage&&!isHistory) {
                img1.setVisibility(View.VISIBLE);
            }
            img1.setImageResource(R.mipmap.shop_shouhou);
        } else if (data.status == 2) {// 已发货
            tv_status.setText("已发货");
            tv_status_name.setText("快递小哥正在努力运输中～");
            tv_time.setText(data.createTime);
            // 显示确认收货 物流 售后
            if (!isMessage&&!isHistory) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
            }
            img1.setImageResource(R.mipmap.shop_shouhuo);
            img2.setImageResource(R.mipmap.shop_wuliu);
            img3.setImageResource(R.mipmap.shop_shouhou);
        } else if (data.status == 3) {// 交易完成
            tv_status.setText("交易完成");
            tv_status_name.setText("");
            tv_time.setText(data.createTime);
            // 显示评价 物流 删除 售后
            if (!isMessage&&!isHistory) {
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.VISIBLE);
                img3.setVisibility(View.VISIBLE);
                img4.setVisibility(View.VISIBLE);
            }
            img1.setImageResource(R.mipmap.shop_pingjia);
            img2.setImageResource(R.mipmap.shop_wuliu);
            img3.setImageResource(R.mipmap.shop_shanchu2);
            img4.setImageResource(R.mipmap.shop_shouhou);
        } else if (data.status == 6) {// 交易取消
            tv_status.setText("交易取消");
            tv_status_name.setText("交易取消" + data.statusTime);
            tv_time.setText(data.createTime);
            // 显示删除
            if (!isMessage&&!isHistory) {
                img1.setVisibility(View.VISIBLE);
                img1.setImageResource(R.mipmap.shop_shanchu2);
            }
        } else if (data.status == 4) {// 退款中
            tv_status.setText("退款中");
            tv_status_name.setText(data.statusTime + "退款处理");
            // 显示联系客服
            if (!isMessage&&!isHistory) {
                img1.setVisibility(View.VISIBLE);
                img1.setImageResource(R.mipmap.shop_shouhou);
            }
            tv_time.setText(data.createTime);
        } else if (data.status == 5) {// 退款成功
            tv_status.setText("退款成功");
            tv_status_name.setText(data.statusTime + "已退款");
            tv_time.setText(data.createTime);
            if (!isMessage&&!isHistory) {
                // 显示删除 联系客服
                img1.setVisibility(View.VISIBLE);
                img1.setImageResource(R.mipmap.shop_shouhou);
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.shop_shanchu2);
            }
        } else if (data.status == 7) {// 交易完成
            tv_status.setText("交易完成");
            tv_status_name.setText("");
            tv_time.setText(data.statusTime);
            if (!isMessage&&!isHistory) {
                // 显示物流 删除 售后
                img1.setVisibility(View.VISIBLE);
                img1.setImageResource(R.mipmap.shop_wuliu);
                img2.setVisibility(View.VISIBLE);
                img2.setImageResource(R.mipmap.shop_shanchu2);
                img3.setVisibility(View.VISIBLE);
                img3.setImageResource(R.mipmap.shop_shouhou);
            }
        } else if (data.status == 8) {// 交易完成
            tv_status.setText("交易完成");
            tv_status_name.setText("");
            tv_time.setText(data.statusTime);

        }

        // Slot 1 plays the alpha_action animation and acts only when it ends, so a tap feels
        // acknowledged before any dialog or jump appears.
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Payment signs with the screen's orderId field, while confirm, cancel,
                        // delete and the jumps below use data.id from the response.
                        if (data.status == 0) {// 付款
                            singOrder(orderId+"");
                        } else if (data.status == 1) {// 联系客服
                            getshouhou();
                        } else if (data.status == 2) { // 确认收货
                            // Receipt is confirmed only after the user accepts the dialog;
                            // confirmOrder then re-fetches the order.
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定收货吗？");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    confirmOrder(data.id);
                                }
                            });

                        } else if (data.status == 3) {// 评价
                            // When the evaluation screen returns a response, the detail is
                            // reloaded so the status and buttons can change.
                            jump(EvealutionActivity.class, new JumpParameter().put("orderId", data.id), new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter parameter) {
                                    getOrderDetail(orderId);
                                }
                            });
                        } else if (data.status == 6) {// 删除
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    // Passing 1 to cancelOrder is the delete request; the cancel
                                    // button on slot 2 for unpaid orders passes 0.
                                    cancelOrder(data.id, 1);
                                }
                            });

                        } else if (data.status == 4) { // 联系客服
                            getshouhou();
                        } else if (data.status == 5) { // 联系客服
                            getshouhou();
                        } else if (data.status == 7) { // 物流
                            jump(ShopWuLiuActivity.class, new JumpParameter().put("orderId", data.id));
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Slot 2 actions; statuses 1, 4 and 6 fall through empty branches and do nothing.
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (data.status == 0) {// 取消
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定取消当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    // Cancels an unpaid order; cancelOrder closes this screen on
                                    // success.
                                    cancelOrder(data.id, 0);
                                }
                            });

                        } else if (data.status == 1) {

                        } else if (data.status == 2) {// 物流
                            jump(ShopWuLiuActivity.class, new JumpParameter().put("orderId", data.id));
                        } else if (data.status == 3) {// 物流
                            jump(ShopWuLiuActivity.class, new JumpParameter().put("orderId", data.id));
                        } else if (data.status == 6) {

                        } else if (data.status == 4) {
                        } else if (data.status == 5) { // 删除
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(data.id, 1);
                                }
                            });

                        } else if (data.status == 7) {// 删除
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(data.id, 1);
                                }
                            });

                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Slot 3 actions: service for status 2, delete for status 3, and service for status 7 in
        // the separate check below.
        img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (data.status == 2) {// 售后
                            getshouhou();
                        } else if (data.status == 3) {// 删除
                            TipperDialog dialog = new TipperDialog(me);
                            dialog.setTitleText("确定删除当前订单?");
                            dialog.show();
                            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    cancelOrder(data.id, 1);
                                }
                            });


                        }
                        if (data.status == 7) {// 售后
                            getshouhou();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
        // Slot 4 reacts only to status 3, opening the service contact.
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (data.status == 3) {// 售后
                            getshouhou();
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
     * Confirms receipt of order id and, on code "200", reloads the detail with the same id. The
     * reply is read as a string map, so codes are compared as strings.
     */
    private void confirmOrder(int id) {
        dialog.show();
        httpWorking.confirm(id + "").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                dialog.dismiss();
                HashMap<String, String> detailInfo = response.body();
                if (detailInfo != null && "200".equals(detailInfo.get("code"))) {
                    getOrderDetail(id);
                } else if (detailInfo != null && "401".equals(detailInfo.get("code"))) {
                    new CenterDialog(me, "登录过期").show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(LoginActivity.class);
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);

                } else if (detailInfo != null && detailInfo.get("msg") != null &&
                        ("30002".equals(detailInfo.get("code")) || "30004".equals(detailInfo.get("code"))
                                || "30001".equals(detailInfo.get("code")) || "30006".equals(detailInfo.get("code"))
                                || "40001".equals(detailInfo.get("code")) || "40002".equals(detailInfo.get("code"))
                                || "40003".equals(detailInfo.get("code")) || "40004".equals(detailInfo.get("code"))
                                || "40005".equals(detailInfo.get("code")))) {
                    // For the listed business codes, the server's own msg is shown when it is
                    // non-null. Any other code, or a listed code whose msg is null, falls through
                    // to the generic notice.
                    new CenterDialog(me, detailInfo.get("msg")).show();
                } else {
                    new CenterDialog(me, "操作失败，请稍后重试").show();

                }

            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                dialog.dismiss();
            }
        });
    }

    /**
     * The second argument is 0 to cancel and 1 to delete, as the click handlers use it. On success
     * the screen closes instead of reloading.
     */
    private void cancelOrder(int id, int status) {
        dialog.show();
        httpWorking.delorder(id + "", status + "").enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                dialog.dismiss();
                HashMap<String, String> detailInfo = response.body();
                if (detailInfo != null && "200".equals(detailInfo.get("code"))) {
                    // Before finishing, the caller is told that something changed ("edit" = 1) and
                    // any "order" broadcast listeners are notified.
                    setResponse(new JumpParameter().put("edit", 1));
                    localBroadcastManager.sendBroadcast(new Intent("order"));
                    finish();

                } else if (detailInfo != null && "401".equals(detailInfo.get("code"))) {
                    new CenterDialog(me, "登录过期").show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            jump(LoginActivity.class);
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);

                } else {
                    new CenterDialog(me, "操作失败，请稍后重试").show();

                }

            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                dialog.dismiss();
            }
        });

    }

    /**
     * Fills the three address lines. Only for unpaid orders (status 0) does it add an arrow icon
     * and make the row open the address editor.
     */
    private void initAddress(AddressModel addressModel, int status) {
        tv_address1.setText(addressModel.address);
        tv_address2.setText(addressModel.deliveryAddress);
        tv_address3.setText(addressModel.receiverName + " " + addressModel.receiverTel);
        if (status == 0) {
            Drawable rightdDrawable = getResources().getDrawable(R.mipmap.back_green);
            // 必须设置图片大小，否则不显示
            rightdDrawable.setBounds(0, 0, rightdDrawable.getMinimumWidth(), rightdDrawable.getMinimumHeight());
            tv_address2.setCompoundDrawables(null, null, rightdDrawable, null);
            ll_address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The editor gets type 333, the current address model and the order id. A
                    // response echoing type 333 triggers a reload so the server's saved address is
                    // shown.
                    jump(AddAddressActivity.class,
                            new JumpParameter().put("type", 333).put("model", addressModel).put("orderId", orderId), new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter parameter) {
                                    //收货地址编辑成功后，在这个方法里面执行的业务动作
                                    if (parameter.getInt("type") == 333) {
                                        AddressModel addressModel = (AddressModel) parameter.get("addressdata");
                                        getOrderDetail(orderId);
                                    }
                                }
                            });
                }
            });
        } else {
            // Clearing the drawable and listener matters on reloads: an order that has moved past
            // status 0 must not keep the editable row from an earlier load.
            tv_address2.setCompoundDrawables(null, null, null, null);
            ll_address.setOnClickListener(null);
        }


    }

    /**
     * Registers the back icon handler. The four action slots get their handlers in initOtherStatus
     * because they depend on the loaded order.
     */
    @Override
    public void setEvents() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me,R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        System.out.println("---------------finish");
                        // Leaving by the back icon reports "edit" = 1 to the caller and broadcasts
                        // "order". The system back key in onBackPressed broadcasts but sets no
                        // response.
                        setResponse(new JumpParameter().put("edit", 1));
                        localBroadcastManager.sendBroadcast(new Intent("order"));
                        finish();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        });
    }

    /**
     * Asks the platform whether this activity's window theme is translucent or floating. It does
     * so through hidden APIs by reflection; any failure is printed and reported as false, which
     * leads initViews to lock portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            // Loads the internal Window styleable attribute set so this activity's theme can be
            // read as a TypedArray.
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable")
                    .getField("Window")
                    .get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            // The hidden ActivityInfo method is static, so it is invoked with a null receiver.
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            ta.recycle();
            m.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isTranslucentOrFloating;
    }

    /**
     * Decides whether a software navigation bar is present. It starts from the framework resource
     * config_showNavigationBar and then lets the system property qemu.hw.mainkeys override it.
     */
    private boolean checkDeviceHasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources rs = context.getResources();
        // An id of 0 means the resource does not exist, and the default of false is kept.
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so get is reached by reflection. Any failure
            // keeps the resource-based answer.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            // "1" forces false and "0" forces true; an empty or other value leaves the resource
            // answer unchanged.
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {

        }
        return hasNavigationBar;
    }

    /**
     * These three are created in initDatas and used by every network callback and by the 401
     * handling.
     */
    private LocalBroadcastManager localBroadcastManager = null;
    private ProgressDialog dialog;
    private HttpWorking httpWorking;

    /**
     * Asks the server to sign a payment for the order with the current zftype, then hands the
     * signed data to the matching payment SDK.
     */
    private void singOrder(String orderId) {
        dialog.show();
        // The screen is registered with the shared MyActivity instance here, and again in the
        // WeChat branch below.
        myActivity.addActivity(this);
        httpWorking.signOrder(orderId, zftype + "").enqueue(new Callback<WXPayInfo.PayInfo>() {
            @Override
            public void onResponse(Call<WXPayInfo.PayInfo> call, Response<WXPayInfo.PayInfo> response) {
                WXPayInfo.PayInfo detailInfo = response.body();
                dialog.dismiss();
                if (detailInfo != null) {
                    if (detailInfo.code == 200) {
                        // WeChat branch: the order id is saved to preferences, and a PayReq is
                        // built from the server's signed fields. No result for this branch is
                        // handled in this class.
                        if (zftype == 1) {
                            myActivity.addActivity(ShopOrderDetailActivity.this);
                            manager.saveString("orderId",""+orderId);
                            WXPayInfo wxPayInfo = detailInfo.data;
                            IWXAPI msgApi = WXAPIFactory.createWXAPI(me, null);
                            msgApi.registerApp(wxPayInfo.appid);
                            PayReq request = new PayReq();
                            request.appId = wxPayInfo.appid;
                            request.partnerId = wxPayInfo.partnerid;
                            request.prepayId = wxPayInfo.prepayid;
                            request.nonceStr = wxPayInfo.noncestr;
                            request.timeStamp = wxPayInfo.timestamp;
                            // The WeChat app-pay SDK expects this fixed package value, while the
                            // server supplies the rest of the signed fields.
                            request.packageValue = "Sign=WXPay";
                            request.sign = wxPayInfo.sign;
                            // Hands the request to the WeChat app; the call returns without
                            // waiting for the payment.
                            msgApi.sendReq(request);
                        }
                        if (zftype == 0) {
                            // Alipay branch: payV2 blocks until the user finishes in the Alipay
                            // flow, so it runs on a new thread instead of the main thread.
                            Runnable payRunnable = new Runnable() {

                                @Override
                                public void run() {
                                    manager.saveString("orderId",""+orderId);
                                    PayTask alipay = new PayTask(ShopOrderDetailActivity.this);
                                    // The server returns the signed Alipay order string in msg.
                                    // true asks the SDK to show its own loading indicator.
                                    Map<String, String> result = alipay.payV2(detailInfo.msg, true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = result;
                                    // The result map is posted with what = 1 so mHandler processes
                                    // it on the main thread, where views and Retrofit callbacks
                                    // are handled.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();

                        }


                    } else if (detailInfo.code == 401) {
                        new CenterDialog(me, "登录过期").show();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                jump(LoginActivity.class);
                                localBroadcastManager.sendBroadcast(new Intent("login"));
                            }
                        }, 800);

                    } else {
                        new CenterDialog(me, "操作失败，请稍后重试").show();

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
     * Created during field initialization on the main thread, so the no-argument Handler is bound
     * to the main looper and runs the Alipay result there.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // On success, the server is told about the payment, and a successful HTTP
                        // reply leads to a reload that shows the new status.
                        httpWorking.payResult(orderId + "", zftype + "").enqueue(new retrofit2.Callback<HashMap<String, String>>() {
                            @Override
                            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                                dialog.dismiss();
                                HashMap<String, String> detailInfo = response.body();
                                if (response.isSuccessful()) {
                                    getOrderDetail(orderId);
                                }

                            }

                            @Override
                            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                                dialog.dismiss();
                            }
                        });
                    } else {
                        // Any other result (cancel, failure or pending) still reloads, so the
                        // screen reflects whatever state the server holds.
                        getOrderDetail(orderId);
                    }
                    break;
            }
        }
    };

    /**
     * super finishes the activity first; the progress dialog is then cancelled and an "order"
     * broadcast is sent, but no "edit" response is set.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (dialog != null) {
            dialog.cancel();
        }
        localBroadcastManager.sendBroadcast(new Intent("order"));

    }

    /**
     * Cancels the countdown so it stops writing to views after the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
    /**
     * Shows the service contact stored in preferences. If it looks like an 11-digit phone number,
     * OK opens the dialer; otherwise it is treated as a WeChat contact, and OK copies it and opens
     * WeChat.
     */
    public void getshouhou() {
        final String telPhone = manager.getTelPhone();
        // Hyphens are removed only for the check. For example, "123-4567-8901" becomes
        // "12345678901", 11 characters long, so it takes the phone branch.
        String replace = telPhone.replaceAll("-", "");
        if (ToolsUtil.isNumeric(replace) && replace.length() == 11) {
            final TipperDialog dialog = new TipperDialog(me);
            dialog.setTitleText(telPhone);
            dialog.setTitleColor(me.getResources().getColor(R.color.green));
            dialog.setOkText("去拨打");
            dialog.show();
            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    //用intent启动拨打电话
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    // ACTION_DIAL only opens the dialer prefilled with the stored value, hyphens
                    // included; the user places the call.
                    intent.setData(Uri.parse("tel:" + manager.getTelPhone()));
                    startActivity(intent);
                }
            });

        } else {
            // Non-phone contacts, such as a shorter or longer value or one with letters, take this
            // branch.
            final TipperDialog dialog = new TipperDialog(me);
            dialog.setTitleText(telPhone);
            dialog.setTitleColor(me.getResources().getColor(R.color.green));
            dialog.setOkText("打开微信");
            dialog.show();

            // The toast appears as soon as the dialog opens; the copy itself runs in the OK
            // handler below.
            toast("已复制到剪切板");
            dialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                @Override
                public void onOkClick() {
                    // Copies the raw stored contact, hyphens included, to the clipboard before
                    // launching WeChat.
                    ClipboardManager clipboardManager = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clipData = ClipData.newPlainText("Label", telPhone);
                    clipboardManager.setPrimaryClip(clipData);
                    Intent intent = new Intent();
                    // Launches WeChat's main launcher activity by explicit component. NEW_TASK
                    // starts it in its own task.
                    ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.setAction(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(comp);
                    startActivity(intent);
                }
            });
        }
    }
}
