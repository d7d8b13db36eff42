/*
 * Shows one shop product. It loads the product's detail using the goodsId jump parameter, then
 * fills the banner, name, price, shipping, brand tag, a single comment and an HTML description,
 * and preloads the specification list into a bottom dialog. The bottom dialog reports back through
 * one listener with an action code: 0 updates the shown spec and price, 1 adds to the cart, and 2
 * creates an order and opens the order submit screen. Scrolling the collapsing app bar fades a
 * title bar in and out and picks the selected tab of a two- or three-tab indicator, and tapping a
 * tab animates the app bar to the matching offset. Two click flags stop the scroll handler from
 * overriding a tab the user just picked. Sharing, collecting and the customer-service contact each
 * run their own request or permission check, and a 401 code leads to the login screen after 800
 * ms.
 */
package com.example.xfsdmall.shopping.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.MainActivity;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.adapter.XKImageLoader;
import com.example.xfsdmall.mine.login.LoginActivity;
import com.example.xfsdmall.mine.login.model.HashMapModel;
import com.example.xfsdmall.shopping.adapter.CommentsAdapter;
import com.example.xfsdmall.shopping.adapter.GoodsBottomDialog;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;
import com.example.xfsdmall.shopping.model.SpecificationListModel;
import com.example.xfsdmall.shopping.model.SpecificationModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.CenterDialog;
import com.example.xfsdmall.utils.view.CenterDialog2;
import com.example.xfsdmall.utils.view.ProgressDialog;
import com.example.xfsdmall.utils.view.ShareDialog;
import com.example.xfsdmall.utils.view.TipperDialog;
import com.google.android.material.appbar.AppBarLayout;
import com.kongzue.baseframework.BaseActivity;
import com.kongzue.baseframework.interfaces.BindView;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.DarkStatusBarTheme;
import com.kongzue.baseframework.interfaces.Layout;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;
import com.kongzue.baseframework.util.JumpParameter;
import com.kongzue.baseframework.util.OnJumpResponseListener;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.RecyclerIndicatorView;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.youth.banner.Banner;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class annotations from the base framework pick the layout, set dark status- and navigation-bar
 * themes, and give an opaque white navigation bar (alpha, red, green and blue all 255).
 */
@Layout(R.layout.shopping_ac_good_detail)
@DarkStatusBarTheme(true)
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(a = 255, r = 255, g = 255, b = 255)
public class ShopGoodsDetailActivity extends BaseActivity implements AppBarLayout.OnOffsetChangedListener {

    @BindView(R.id.shopping_ac_good_detail_banner)
    private Banner banner;
    @BindView(R.id.rl_shopping)
    private RelativeLayout relativeLayout;

    @BindView(R.id.shopping_ac_good_detail_indicatiorview)
    private RecyclerIndicatorView recyclerIndicatorView;

    @BindView(R.id.appBar)
    private AppBarLayout appBarLayout;
    @BindView(R.id.nestedScrollView)
    private NestedScrollView nestedScrollView;
    @BindView(R.id.shopping_ac_good_detail_webview)
    private WebView webView;

    @BindView(R.id.txt_product_des)
    private TextView tv_des;
    @BindView(R.id.txt_product_tag)
    private TextView tv_tag;
    @BindView(R.id.txt_product_name)
    private TextView tv_name;
    @BindView(R.id.txt_product_post)
    private TextView tv_post;
    @BindView(R.id.txt_product_guige)
    private TextView tv_guige;
    @BindView(R.id.txt_product_order)
    private TextView tv_order_ys;
    @BindView(R.id.txt_price)
    private TextView tv_price;
    @BindView(R.id.shopping_ac_good_pingjia)
    private TextView tv_pingjia;
    @BindView(R.id.ll_comment)
    private LinearLayout ll_comment;
    @BindView(R.id.recyclerViewComment)
    private RecyclerView recyclerViewComment;
    @BindView(R.id.shoping_good_detail_all)
    private TextView tv_all;

    @BindView(R.id.txt_add_buy)
    private TextView tv_by;
    @BindView(R.id.image_zxun)
    private ImageView img_zan;
    @BindView(R.id.txt_add_gowu)
    private TextView tv_add;


    @BindView(R.id.image_left)
    private ImageView image_left;
    @BindView(R.id.shopping_ac_good_detail_kefu)
    private RelativeLayout rl_kf;
    @BindView(R.id.shopping_ac_good_detail_collect)
    private RelativeLayout rl_collect;

    @BindView(R.id.linear_bottom)
    private LinearLayout liner_bottom;
    @BindView(R.id.relative_title)
    private RelativeLayout relativeTitle;
    @BindView(R.id.txt_status)
    private TextView txtStatus;
    @BindView(R.id.image_End_go)
    private ImageView image_share;

    @BindView(R.id.shopping_ac_good_xuanzeguige)
    private ImageView img_more;

    @BindView(R.id.ll_ensure)
    private LinearLayout ll_ensure;

    /**
     * Set when the comment tab is tapped so that onOffsetChanged does not move the selection to
     * another tab while the app bar animates; onOffsetChanged clears it again.
     */
    private boolean isCommentClick = false;
    /**
     * Plays the same role as isCommentClick for the detail tab, in both the two-tab and three-tab
     * layouts.
     */
    private boolean isXiangqingClick = false;
    /**
     * Detail returned by the server, null until getGoodsDetail succeeds. The bottom dialog's buy
     * action later stores buyNum, productId and price on it for confirmOrder.
     */
    private ShopGoodDetailModel goodDetailModel;
    /**
     * Specification list from the norms call. The buttons open the bottom dialog directly only
     * when this list is non-empty; otherwise they fetch it first.
     */
    private LinkedList<SpecificationListModel> specificationListModels;
    private GoodsBottomDialog goodsBottomDialog;

    /**
     * Stays -1 when the jump parameter is missing, and then initDatas finishes the screen without
     * a request.
     */
    int goodsId = -1;
    private LocalBroadcastManager localBroadcastManager = null;
    private MYPreferenceManager manager;
    private HttpWorking httpWorking;
    private ProgressDialog progressDialog;
    /**
     * Limits the silent retry after a "not found" failure to one per screen instance.
     */
    private boolean detailNotFoundRetried = false;
    /**
     * Read from the jump parameter; when true, the back arrow opens MainActivity instead of
     * finishing.
     */
    private boolean isIntent = false;
    @BindView(R.id.coordinator)
    private CoordinatorLayout coordinator;

    @Override
    public void initViews() {
        // On API 26 only, a fixed orientation is requested just when the window is neither
        // translucent nor floating, because that platform release throws when such a window
        // requests a fixed orientation. All other API levels lock to portrait.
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
        // These helpers must exist before getGoodsDetail runs below, because its request and
        // callbacks use httpWorking, progressDialog and manager.
        httpWorking = new HttpWorking(me);
        progressDialog = new ProgressDialog(me);
        manager = new MYPreferenceManager(me);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        // When a software navigation bar is detected, the bottom container gets bottom padding
        // equal to the navigation bar height minus 20 pixels.
        if (checkDeviceHasNavigationBar(me)) {
            relativeLayout.setPadding(0, 0, 0, getNavbarHeight() - 20);
        }
        // The bottom dialog is created before the detail request, so getSpecModel can fill it once
        // the detail arrives.
        initGoodsBoomDialog();
        appBarLayout.addOnOffsetChangedListener(this);
        nestedScrollView.setFadingEdgeLength(0);
        // The price text uses a font loaded from the app assets. createFromAsset throws if no
        // asset matches that file name.
        Typeface typeFace = Typeface.createFromAsset(getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        tv_price.setTypeface(typeFace);
        goodsId = jumpParameter.getInt("goodsId", -1);
        isIntent = jumpParameter.getBoolean("isIntent");
        // Without a valid id, no request is made and the screen closes at once.
        if (-1 == goodsId) {
            finish();
        } else {
            getGoodsDetail(goodsId);
        }

    }

    /**
     * Wires the bottom dialog's result listener and the spec row's arrow. Both rely on
     * specificationListModels and goodDetailModel, which the network callbacks set.
     */
    private void initGoodsBoomDialog() {
        goodsBottomDialog = new GoodsBottomDialog(me);
        goodsBottomDialog.setOnButtionClickListener(new GoodsBottomDialog.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(View view, List<SpecificationItemModel> strItemList, String norms, int buyNumber, int action, float price, float postFee, int productId) {
                // Action 0 only copies the chosen spec text, price and shipping fee onto the page.
                // The price is shown as the float's string form, so 12f appears as 12.0 and 12.5f
                // as 12.5.
                if (action == 0) {
                    tv_guige.setText(norms);
                    tv_price.setText(price + "");
                    // A shipping fee of exactly 0 shows the free-shipping text; any other value is
                    // prefixed with the yuan sign, so 8f shows ¥8.0.
                    if (postFee == 0) {
                        tv_post.setText("免运费");
                    } else {
                        tv_post.setText("¥" + postFee);
                    }
                }
                // Action 1 records an analytics event and adds the chosen product id and quantity
                // to the cart.
                if (action == 1) {
                    MobclickAgent.onEvent(me,"add_car");
                    addShopCart(productId, buyNumber);
                }
                // Action 2 stores quantity, product id and price on goodDetailModel before calling
                // confirmOrder, which reads buyNum and productId from it.
                if (action == 2) {
                    MobclickAgent.onEvent(me,"buy_now");
                    goodDetailModel.buyNum = buyNumber;
                    goodDetailModel.productId = productId;
                    goodDetailModel.price = price;
                    confirmOrder();
                }
            }
        });
        // Type 0 is the same value the listener treats as a display-only update. If the specs are
        // not loaded yet, tag 11 makes getSpecModel open the dialog once they arrive.
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (specificationListModels != null && specificationListModels.size() > 0) {
                    goodsBottomDialog.setType(0);
                    goodsBottomDialog.show();
                } else {
                    goodsBottomDialog.setType(0);
                    getSpecModel(goodsId, goodDetailModel, 11);
                }
            }
        });

    }

    /**
     * Posts a one-item order for the product and quantity stored on goodDetailModel. On code 200
     * it passes the returned ShopOrderModel to ShopSubmitOrderActivity under the key data.
     */
    private void confirmOrder() {
        progressDialog.show();
        // The array holds a single object; for example, buyNum 2 and productId 57 give
        // [{"buyNum":2,"productId":57}].
        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("buyNum", goodDetailModel.buyNum);
            jsonObject.put("productId", goodDetailModel.productId);
            jsonArray.put(jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Call<ShopOrderModel.ShopOrderInfo> call = httpWorking.confirmOrder(jsonArray, "", -1);
        call.enqueue(new Callback<ShopOrderModel.ShopOrderInfo>() {
            @Override
            public void onResponse(Call<ShopOrderModel.ShopOrderInfo> call, Response<ShopOrderModel.ShopOrderInfo> response) {
                progressDialog.dismiss();
                ShopOrderModel.ShopOrderInfo confirModel = response.body();
                if (null != confirModel) {
                    if (confirModel.code == 200) {
                        ShopOrderModel data = confirModel.data;
                        jump(ShopSubmitOrderActivity.class, new JumpParameter().put("data", data), new OnJumpResponseListener() {
                            @Override
                            public void OnResponse(JumpParameter response) {

                            }
                        });
                    } else if (null != confirModel && 401 == confirModel.code) {
                        // Code 401 shows an expiry dialog, then after 800 ms opens login and sends
                        // a local "login" broadcast. addShopCart and collectGoods repeat this same
                        // handling.
                        new CenterDialog(me, "登录过期").show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                jump(LoginActivity.class);
                                localBroadcastManager.sendBroadcast(new Intent("login"));
                            }
                        }, 800);

                    } else if (null != confirModel && null != confirModel.msg) {
                        // Any other code shows the server message only when one is present;
                        // otherwise nothing is shown.
                        toast(confirModel.msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ShopOrderModel.ShopOrderInfo> call, Throwable t) {
                // A network failure only hides the progress dialog and shows no message.
                progressDialog.dismiss();
            }
        });
    }


    /**
     * Adds productId with quantity buyNumber to the cart, sending the product id as text.
     */
    private void addShopCart(int productId, int buyNumber) {
        progressDialog.show();
        Call<HashMap<String, String>> call = httpWorking.addShoppingCart(productId + "", buyNumber, -1);
        call.enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {

                progressDialog.dismiss();
                HashMap<String, String> map = response.body();
                // Success sends a local "order" broadcast to any registered receivers and then
                // shows a confirmation dialog.
                if (null != map && map.get("code").equals("200")) {
                    localBroadcastManager.sendBroadcast(new Intent("order"));
                    new CenterDialog(me, "加入购物车成功").show();

                } else if (null != map && map.get("code").equals("401")) {
                    // Code 401 follows the same delayed login path as confirmOrder; any other code
                    // only closes the progress dialog.
                    new CenterDialog(me, "登录过期").show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            jump(LoginActivity.class);
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);

                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the product's specification list, stores it, and hands it to the bottom dialog
     * together with the detail and the spec text view. Tag 11 also opens the dialog once it is
     * filled. Tag 1, used after the detail loads and by the cart button, only fills it.
     */
    private void getSpecModel(int goodsId, ShopGoodDetailModel goodDetailModel, int tag) {
        Call<SpecificationModel> call = httpWorking.norms(goodsId + "");
        call.enqueue(new Callback<SpecificationModel>() {
            @Override
            public void onResponse(Call<SpecificationModel> call, Response<SpecificationModel> response) {
                SpecificationModel specificationModel = response.body();
                // A null body or a non-200 code leaves specificationListModels as it was, so later
                // taps fetch again.
                if (null != specificationModel && specificationModel.code == 200) {
                    specificationListModels = specificationModel.data;
                    goodsBottomDialog.setmData(specificationListModels, goodDetailModel, tv_guige);
                    if (tag == 11) {
                        goodsBottomDialog.show();
                    }
                }
            }

            @Override
            public void onFailure(Call<SpecificationModel> call, Throwable t) {
                // Failures are only printed, and the dialog stays closed even for tag 11.
                System.out.println(t.getLocalizedMessage());
            }
        });
    }


    /**
     * Requests the product detail, then renders it and preloads the specs. A bad response closes
     * the screen after a notice.
     */
    private void getGoodsDetail(int goodsId) {
        progressDialog.show();
        // The province code comes from the preferences key provincecode and is sent as part of the
        // detail request.
        Call<ShopGoodDetailModel.ShopGoodDetailInfo> call = httpWorking.detail(goodsId + "", manager.getString("provincecode"), "0");
        call.enqueue(new Callback<ShopGoodDetailModel.ShopGoodDetailInfo>() {
            @Override
            public void onResponse(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Response<ShopGoodDetailModel.ShopGoodDetailInfo> response) {
                progressDialog.dismiss();
                ShopGoodDetailModel.ShopGoodDetailInfo goodDetailInfo = response.body();
                // collectStatus is taken from the server's isCollect value, so the collect icon
                // and later toggles start from that state.
                if (null != goodDetailInfo && goodDetailInfo.code == 200) {
                    goodDetailModel = goodDetailInfo.data;
                    if (null != goodDetailModel) {
                        collectStatus = goodDetailModel.isCollect;
                        initProductView(goodDetailModel);
                    }
                    // The specs are fetched with tag 1, so the dialog is filled in the background
                    // but not shown.
                    getSpecModel(goodsId, goodDetailModel, 1);
                } else {
                    // A null body or any code other than 200 shows a notice; after 800 ms the
                    // screen returns an empty response to its caller and finishes.
                    new CenterDialog(me, "该商品不存在").show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            setResponse(new JumpParameter());
                            finish();
                        }
                    }, 800);
                }
            }

            @Override
            public void onFailure(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Throwable t) {
                progressDialog.dismiss();
                // The first failure whose message contains "not found" retries immediately. Any
                // other failure offers a retry dialog.
                if (!detailNotFoundRetried && t.getLocalizedMessage() != null && t.getLocalizedMessage().contains("not found")) {
                    // This is the only place the flag is set, and nothing resets it, so the silent
                    // retry happens at most once for this screen.
                    detailNotFoundRetried = true;
                    getGoodsDetail(goodsId);
                } else {
                    // The dialog's retry button calls getGoodsDetail again with the same id and
                    // works each time a failure repeats.
                    TipperDialog tipperDialog = new TipperDialog(me);
                    tipperDialog.setTitleText("抱歉，您的网络状态不好，连接超时，请检查重试");
                    tipperDialog.setOkText("重试");
                    tipperDialog.show();
                    tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                        @Override
                        public void onOkClick() {
                            getGoodsDetail(goodsId);
                        }
                    });

                }
            }
        });
    }

    /**
     * URL of the first banner image, set in initProductView and passed to the share dialog.
     */
    private String firstImg;

    /**
     * Fills every product view from the detail model and sets up the tab layout that
     * onOffsetChanged relies on.
     */
    private void initProductView(ShopGoodDetailModel goodDetailModel) {
        String imgs = goodDetailModel.picUrl;
        if (imgs == null) {
            imgs = "";
        }
        // picUrl is a comma-separated list: "a.jpg,b.jpg" yields two banner images and firstImg
        // "a.jpg". A null picUrl becomes "", which split turns into one empty entry, so the banner
        // still gets a one-item list.
        String[] imgArray = imgs.split(",");
        if (null != imgArray && imgArray.length > 0) {
            firstImg = imgArray[0];
            List<String> list = new ArrayList<>();
            for (int i = 0; i < imgArray.length; i++) {
                list.add(imgArray[i]);
            }
            initBanner(list);
        }
        // Only the exact string "1" shows the ensure row.
        if ("1".equals(goodDetailModel.ensure)) {
            ll_ensure.setVisibility(View.VISIBLE);
        } else {
            ll_ensure.setVisibility(View.GONE);
        }
        // Item type 800 shows the preSellDate text and lowers the add-to-cart background to alpha
        // 70 of 255. It also clears canadd, so the cart button shows a notice instead of opening
        // the dialog.
        if (800 == goodDetailModel.itemType) {
            tv_order_ys.setVisibility(View.VISIBLE);
            tv_order_ys.setText("付款后，" + goodDetailModel.preSellDate + "前发货");
            tv_add.getBackground().setAlpha(70);
            canadd = false;
        } else {
            tv_add.getBackground().setAlpha(255);
            tv_order_ys.setVisibility(View.GONE);
            canadd = true;
        }
        tv_price.setText(goodDetailModel.price + "");

        // With a non-empty brand, the name text is the brand followed by the name, with the brand
        // part coloured transparent. The brand keeps its width but is not visible, while tv_tag
        // shows it. For brand "ABC" and name "Tea" the text is "ABCTea", with characters 0 to 3
        // hidden.
        if (null != goodDetailModel.brandName && !"".equals(goodDetailModel.brandName)) {
            SpannableStringBuilder builder = new SpannableStringBuilder(goodDetailModel.brandName + goodDetailModel.name);
            ForegroundColorSpan foregroundColorSpanBrand = new ForegroundColorSpan(Color.TRANSPARENT);
            builder.setSpan(foregroundColorSpanBrand, 0, goodDetailModel.brandName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_name.setText(builder);
            tv_tag.setVisibility(View.VISIBLE);
            tv_tag.setText(goodDetailModel.brandName);
        } else {
            tv_tag.setVisibility(View.GONE);
            tv_tag.setText("");
            tv_name.setText(goodDetailModel.name);
        }
        tv_des.setText(goodDetailModel.goodsDescribe);
        if (goodDetailModel.postFee == 0) {
            tv_post.setText("免运费");
        } else {
            tv_post.setText("¥" + goodDetailModel.postFee);
        }
        // The spec row gets the prefixed norms text only when norms is present; otherwise it keeps
        // its layout text.
        if (goodDetailModel.norms != null) {
            tv_guige.setText("已选" + goodDetailModel.norms);
        }
        tv_pingjia.setText("(" + goodDetailModel.commentNum + "人参与）");

        // Any non-zero collectStatus is shown as collected.
        if (collectStatus == 0) {
            img_zan.setImageResource(R.mipmap.shop_collect);
        } else {
            img_zan.setImageResource(R.mipmap.shop_iconcollection);

        }

        // No comments means two tabs and a hidden comment section; otherwise there are three tabs.
        // onOffsetChanged uses the visibility of ll_comment to tell which layout is active, so
        // these two settings must change together.
        if (goodDetailModel.comments == null) {
            LinkedList<String> titles = new LinkedList<>();
            titles.add("商品");
            titles.add("详情");
            set(recyclerIndicatorView, titles);
            ll_comment.setVisibility(View.GONE);
        } else {
            LinkedList<String> titles = new LinkedList<>();
            titles.add("商品");
            titles.add("评论");
            titles.add("详情");

            set(recyclerIndicatorView, titles);
            ll_comment.setVisibility(View.VISIBLE);
            // The comments field is a single model, wrapped in a one-element list for the adapter,
            // so at most one comment is listed.
            LinkedList<ShopGoodDetailModel> goodDetailModels = new LinkedList<>();
            goodDetailModels.add(goodDetailModel.comments);
            initProduct(goodDetailModels);
        }
        webView.setVerticalScrollBarEnabled(false);
        // The description HTML is loaded as UTF-8 text after getNewContent has rewritten its img
        // tags.
        webView.loadDataWithBaseURL(null, getNewContent(goodDetailModel.details), "text/html", "utf-8", null);
    }

    /**
     * Cached share response; once set, later share taps reuse it instead of calling the server
     * again.
     */
    private HashMapModel body = null;

    /**
     * Entry point for the share button. It reuses the cached response; on API 23 and above it
     * first checks storage write permission before fetching.
     */
    public void getShareImage() {
        if (null == body) {
            if (Build.VERSION.SDK_INT >= 23) {
                String[] permissions = {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE};
                //验证是否许可权限
                for (String str : permissions) {
                    // When write permission is missing, both read and write are requested with
                    // code 1 and the flow stops here. onRequestPermissionsResult resumes it if the
                    // first result is granted.
                    if (ActivityCompat.checkSelfPermission(me, str) != PackageManager.PERMISSION_GRANTED) {
                        //申请权限
                        ActivityCompat.requestPermissions(me, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                        return;
                    }
                }
            }
            getShareData();

        } else {
            initShareData(body);
        }
    }

    /**
     * Fetches share data for goodsId and passes whatever came back, including a null body, to
     * initShareData. initShareData reports a null body as not shareable.
     */
    private void getShareData() {
        progressDialog.show();
        Call<HashMapModel> call = httpWorking.sharegoods(goodsId);
        call.enqueue(new Callback<HashMapModel>() {
            @Override
            public void onResponse(Call<HashMapModel> call, Response<HashMapModel> response) {
                body = response.body();
                progressDialog.dismiss();
                initShareData(body);
            }

            @Override
            public void onFailure(Call<HashMapModel> call, Throwable t) {
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Only a body with code "200" opens the share dialog, built from the qrCodeUrl entry, firstImg
     * and the detail model. Each of the three callbacks shares the dialog's bitmap to one
     * platform.
     */
    private void initShareData(HashMapModel body) {
        ShareDialog shareDialog = new ShareDialog(me);
        if (null != body && body.code.equals("200")) {
            shareDialog.setShareImage(body.data.get("qrCodeUrl"), firstImg, goodDetailModel);
            shareDialog.show();
            shareDialog.setOnUpdateClickListener(new ShareDialog.OnUpdate() {
                @Override
                public void onShare1Click(Bitmap bitmap) {
                    // The progress dialog is dismissed right after share() returns, and
                    // shareListener dismisses it again on each outcome.
                    progressDialog.show();
                    UMImage umImage;
                    try {
                        umImage = new UMImage(me, bitmap);
                        new ShareAction(me)
                                .setPlatform(SHARE_MEDIA.WEIXIN)
                                .withMedia(umImage)
                                .setCallback(shareListener)
                                .share();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressDialog.dismiss();
                }

                @Override
                public void onShare2Click(Bitmap bitmap) {
                    progressDialog.show();
                    UMImage umImage = new UMImage(me, bitmap);

                    new ShareAction(me)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withMedia(umImage)
                            .setCallback(shareListener).share();
                    progressDialog.dismiss();
                }

                @Override
                public void onShare3Click(Bitmap bitmap) {
                    // The third option shares to SINA; onError uses that platform to choose its
                    // message.
                    progressDialog.show();
                    UMImage umImage = new UMImage(me, bitmap);
                    new ShareAction(me)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .withMedia(umImage)
                            .setCallback(shareListener).share();
                    progressDialog.dismiss();
                }
            });
        } else {
            toast("该商品不可分享，请稍后重试");

        }
    }

    /**
     * Makes the banner square: its height is set to the screen width in pixels, for example 1080
     * by 1080 on a 1080-pixel-wide screen. The image loader receives the same size.
     */
    private void initBanner(List<String> list) {
        int width = me.getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();//容器的layoutParams
        layoutParams.height = width;
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new XKImageLoader(width, layoutParams.height, 2));
        // Slides change every 3000 ms.
        banner.setDelayTime(3000);
        banner.setImages(list);
        banner.start();
    }


    //动态申请权限
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Requested together by getShareImage with code REQUEST_EXTERNAL_STORAGE.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Code 11111 comes from callphone's permission check; every other code is handled as the
     * storage request from getShareImage.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 11111) {
            if (permissions.length != 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(ShopGoodsDetailActivity.this, "请允许拨号权限后再试", Toast.LENGTH_SHORT).show();
            } else {
                // When granted, callphone runs again; its check now passes, and it opens the
                // dialer with the stored number.
                callphone("tel:" + manager.getTelPhone());
            }
        } else {
            // Only the first grant result is checked. On success, the share flow continues just as
            // getShareImage would.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (null == body) {
                    getShareData();
                } else {
                    initShareData(body);
                }
            } else {
                Toast.makeText(ShopGoodsDetailActivity.this, "你拒绝了权限申请，可能无法选择图片哟！", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * False for item type 800. It makes the cart button show a buy-now-only notice instead of the
     * dialog.
     */
    private boolean canadd = true;

    /**
     * Every button below plays the same alpha animation and acts only in onAnimationEnd, so the
     * action follows the tap feedback.
     */
    @Override
    public void setEvents() {
        image_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getShareImage();
            }
        });

        image_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (isIntent) {
                            jump(MainActivity.class);
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        });
        tv_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The product id is passed under the key goodId, not goodsId.
                        jump(EvealutionListActivity.class, new JumpParameter().put("goodId", goodsId));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        });

        tv_by.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Buying requires login, and type 2 is the value the listener treats as
                        // buy now. Without loaded specs, tag 11 opens the dialog after the fetch.
                        if (manager.getIsLogin()) {
                            if (specificationListModels != null && specificationListModels.size() > 0) {
                                goodsBottomDialog.setType(2);
                                goodsBottomDialog.show();
                            } else {
                                goodsBottomDialog.setType(2);
                                getSpecModel(goodsId, goodDetailModel, 11);
                            }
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
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The order of checks is canadd first, then login, then specs. A type 800
                        // item therefore shows the notice even to a user who is not logged in.
                        if (canadd) {
                            if (manager.getIsLogin()) {
                                if (specificationListModels != null && specificationListModels.size() > 0) {
                                    goodsBottomDialog.setType(1);
                                    goodsBottomDialog.show();
                                } else {
                                    // Without loaded specs, this only fetches them with tag 1 and
                                    // sets no type, so the dialog does not open on this tap.
                                    getSpecModel(goodsId, goodDetailModel, 1);
                                }
                            } else {
                                jump(LoginActivity.class);
                            }
                        } else {
                            CenterDialog2 centerDialog2 = new CenterDialog2(me, "该商品仅支持立即购买哦~");
                            centerDialog2.setImgVisibly();
                            centerDialog2.show();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }

        });
        //收藏
        rl_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // A logged-in user toggles the collect state of the loaded product's id;
                        // anyone else is sent to login.
                        if (manager.getIsLogin()) {
                            collectGoods(goodDetailModel.id);

                        } else {
                            jump(LoginActivity.class, new OnJumpResponseListener() {
                                @Override
                                public void OnResponse(JumpParameter response) {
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

        //客服
        rl_kf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_action);
                v.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The stored contact is treated as a phone number only when, after hyphens
                        // are removed, it is all digits and 11 characters long. "123-4567-8901"
                        // becomes "12345678901" and offers dialing, while "400-123-4567" gives 10
                        // digits and takes the other path.
                        String kfphone = manager.getTelPhone();
                        String userkfphone = kfphone.replaceAll("-", "");
                        if (ToolsUtil.isNumeric(userkfphone) && userkfphone.length() == 11) {
                            TipperDialog tipperDialog = new TipperDialog(me);
                            tipperDialog.setTitleText(kfphone);
                            tipperDialog.setTitleColor(me.getResources().getColor(R.color.green));
                            tipperDialog.setOkText("去拨打");
                            tipperDialog.show();
                            tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    callphone("tel:" + manager.getTelPhone());


                                }
                            });
                        } else {
                            // Any other value is shown as text. Copying it to the clipboard and
                            // launching the other app both happen only when OK is tapped.
                            TipperDialog tipperDialog = new TipperDialog(me);
                            tipperDialog.setTitleText(kfphone);
                            tipperDialog.setTitleColor(me.getResources().getColor(R.color.green));
                            tipperDialog.setOkText("打开微信");
                            tipperDialog.show();
                            toast("已复制到剪切板");
                            tipperDialog.setOnOkClickListener(new TipperDialog.OnOkClick() {
                                @Override
                                public void onOkClick() {
                                    ClipboardManager cmb = (ClipboardManager) me.getSystemService(Context.CLIPBOARD_SERVICE);
                                    ClipData clip = ClipData.newPlainText("Label", kfphone);
                                    cmb.setPrimaryClip(clip);

                                    Intent intent = new Intent();
                                    // Starts the launcher activity of package com.tencent.mm
                                    // explicitly, in a new task, after the contact text is on the
                                    // clipboard.
                                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                                    intent.setAction(Intent.ACTION_MAIN);
                                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setComponent(cmp);
                                    startActivity(intent);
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
    }

    /**
     * Opens the dialer with the given tel: URI through ACTION_DIAL once CALL_PHONE is granted.
     * Otherwise the permission is requested with code 11111, and onRequestPermissionsResult calls
     * this method again.
     */
    public void callphone(String phoneNumber) {
        if (checkCallPhonePermission(11111)) {
            startActivity(new Intent(Intent.ACTION_DIAL,
                    Uri.parse(phoneNumber)));
        }

    }

    /**
     * Checks CALL_PHONE. It returns true only if the permission is granted,
     * and otherwise requests it with the given code and returns false.
     */
    public boolean checkCallPhonePermission(int code) {
        boolean permit = false;
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE);
        // 判断是否已经有该权限
        if (permission == PackageManager.PERMISSION_GRANTED) {
            permit = true;
        } else {
            // 拨打电话，申请授权
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, code);
        }
        return permit;
    }

    /**
     * Mirrors goodDetailModel.isCollect: 0 means not collected and anything else means collected.
     * collectGoods flips it on each successful call.
     */
    private int collectStatus = 0;

    /**
     * Sends the same request whether collecting or uncollecting; after a 200, the local
     * collectStatus decides which message and icon to show.
     */
    private void collectGoods(int goodId) {
        progressDialog.show();
        Call<HashMap<String, String>> call = httpWorking.collect(goodId + "");
        call.enqueue(new Callback<HashMap<String, String>>() {
            @Override
            public void onResponse(Call<HashMap<String, String>> call, Response<HashMap<String, String>> response) {
                HashMap<String, String> map = response.body();

                progressDialog.dismiss();
                if (null != map && map.get("code").equals("200")) {
                    if (0 == collectStatus) {
                        new CenterDialog(me, "收藏成功").show();
                        goodDetailModel.isCollect = 1;
                        collectStatus = 1;
                        img_zan.setImageResource(R.mipmap.shop_iconcollection);
                    } else {
                        goodDetailModel.isCollect = 0;
                        collectStatus = 0;
                        new CenterDialog(me, "取消收藏成功").show();
                        img_zan.setImageResource(R.mipmap.shop_collect);
                    }
                } else if (null != map && map.get("code").equals("401")) {
                    new CenterDialog(me, "登录过期").show();
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            jump(LoginActivity.class);
                            localBroadcastManager.sendBroadcast(new Intent("login"));
                        }
                    }, 800);

                } else {
                    // Codes other than 200 and 401, as well as network failures, show the same
                    // failure dialog and leave the state unchanged.
                    new CenterDialog(me, "操作失败").show();
                }
            }

            @Override
            public void onFailure(Call<HashMap<String, String>> call, Throwable t) {
                progressDialog.dismiss();
                new CenterDialog(me, "操作失败").show();
            }
        });
    }


    /**
     * Supplies the indicator's tab views from a title list. Each tab reuses the given view when
     * one is passed and is fixed at 60 dp wide.
     */
    private class MyAdapter extends Indicator.IndicatorAdapter {
        LinkedList<String> titles;

        public MyAdapter(LinkedList<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.shopping_tab_top, parent, false);
            }
            TextView textView = (TextView) convertView;
            textView.setWidth(dip2px(60));
            textView.setText(titles.get(position));
            return convertView;
        }
    }

    /**
     * Installs the tab adapter, the tab styling and the tap handling that scrolls the header.
     * initProductView calls it with two or three titles.
     */
    private void set(RecyclerIndicatorView indicatorView, LinkedList<String> titles) {
        indicatorView.setAdapter(new MyAdapter(titles));
        int unSelectColor = getResources().getColor(R.color.text_black);
        int selectColor = getResources().getColor(R.color.white);
        // The selected-tab background is the tab size minus 20 dp in height and 12 dp in width,
        // drawn centred behind the text.
        indicatorView.setScrollBar(new DrawableBar(me, R.drawable.corners_blue, ScrollBar.Gravity.CENTENT_BACKGROUND) {
            @Override
            public int getHeight(int tabHeight) {
                return tabHeight - ShopGoodsDetailActivity.this.dip2px(20);
            }

            @Override
            public int getWidth(int tabWidth) {
                return tabWidth - ShopGoodsDetailActivity.this.dip2px(12);
            }
        });
        // The selected tab uses white text and the others use text_black, both at size 14, and the
        // first tab starts selected.
        indicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));
        indicatorView.setCurrentItem(0, true);
        //点击标签滚动到对应位置
        indicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // The inner scroll view is reset to the top first, so the app bar offset alone
                // decides what is visible.
                nestedScrollView.scrollTo(0, 0);
                nestedScrollView.smoothScrollTo(0, 0);
                // With three tabs, the product tab expands the bar, the comment tab moves it to
                // -comments_height, and the detail tab moves it to minus (scroll range - dp_50 -
                // status bar height). With a scroll range of 2000, a dp_50 of 150 and a 60 px
                // status bar, the detail target is -1790.
                if (titles.size() == 3) {
                    if (position == 0) {
                        appBarLayout.setExpanded(true, true);
                    } else if (position == 1) {
                        isCommentClick = true;
                        setAppBarLayoutOffset(appBarLayout, (int) -comments_height);
                    } else if (position == 2) {
                        isXiangqingClick = true;
                        setAppBarLayoutOffset(appBarLayout, -(int) (appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dp_50) - getStatusBarHeight()));
                    }
                }
                // With two tabs, position 0 expands the bar and position 1 uses the same detail
                // target as the three-tab case.
                if (titles.size() == 2) {
                    if (position == 0) {
                        appBarLayout.setExpanded(true, true);
                    } else if (position == 1) {
                        isXiangqingClick = true;
                        setAppBarLayoutOffset(appBarLayout, -(int) (appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dp_50) - getStatusBarHeight()));
                    }
                }
                return false;
            }
        });
    }


    /**
     * Parses the description HTML and sets width 100%, max-width 100% and height auto attributes
     * on every img tag, then returns the whole document as HTML.
     */
    private String getNewContent(String htmltext) {
        Document doc = Jsoup.parse(htmltext);
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            element.attr("width", "100%").attr("max-width", "100%").attr("height", "auto");
        }
        return doc.toString();
    }

    /**
     * Shows the comment list and schedules measure 500 ms later on the main thread, because the
     * header and comment heights read before layout would be zero.
     */
    private void initProduct(LinkedList<ShopGoodDetailModel> list) {
        CommentsAdapter commentsAdapter = new CommentsAdapter(R.layout.shopping_ad_item_comments, list);
        recyclerViewComment.setAdapter(commentsAdapter);
        Observable.timer(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(time -> {
            measure(appBarLayout.getTotalScrollRange());
        });
    }


    /**
     * Runs on every app bar move. The offset is 0 when the bar is fully expanded and negative as
     * it collapses, so distance is how far the header has scrolled.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
        int distance = Math.abs(offset);
        // From 10 px of collapse the title bar fades in, and below that it fades out. Each
        // animation fires only when the visibility actually changes, so repeated callbacks do not
        // restart it.
        if (distance >= 10) {
            if (relativeTitle.getVisibility() == View.GONE) {
                relativeTitle.setVisibility(View.VISIBLE);
                txtStatus.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_detail_come);
                relativeTitle.setAnimation(animation);
                txtStatus.setAnimation(animation);
                animation.start();
            }
        } else {
            if (relativeTitle.getVisibility() == View.VISIBLE) {
                relativeTitle.setVisibility(View.GONE);
                // The status text becomes INVISIBLE rather than GONE, so it keeps its space in the
                // layout.
                txtStatus.setVisibility(View.INVISIBLE);
                Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_detail_go);
                relativeTitle.setAnimation(animation);
                txtStatus.setAnimation(animation);
                animation.start();
            }
        }
        // Two-tab layout, with T = scroll range - dp_50 - status bar height. At or past T, tab 1
        // is selected unless isCommentClick is set, and isCommentClick is then cleared. Below T,
        // tab 0 is selected unless either click flag is set, and both flags clear once the current
        // tab is not 0.
        if (ll_comment.getVisibility() == View.GONE) {
            if (distance >= appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dp_50) - getStatusBarHeight()) {
                if (!isCommentClick) {
                    recyclerIndicatorView.setCurrentItem(1, true);
                }
                isCommentClick = false;
            } else {
                if (!isCommentClick && !isXiangqingClick) {
                    recyclerIndicatorView.setCurrentItem(0, true);
                }
                if (recyclerIndicatorView.getCurrentItem() != 0) {
                    isCommentClick = false;
                    isXiangqingClick = false;
                }
            }
        }
        // Three-tab layout: a distance in [comments_height, T) selects tab 1 unless
        // isXiangqingClick is set, and a distance at or past T selects tab 2 unless isCommentClick
        // is set. Anything less selects tab 0 unless a flag is set. Until measure has run,
        // comments_height is 0 and the middle range is skipped. With comments_height 1390 and T
        // 1790, a distance of 1500 selects the comment tab.
        if (ll_comment.getVisibility() == View.VISIBLE) {
            if (comments_height != 0 && distance >= comments_height && distance < appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dp_50) - getStatusBarHeight()) {
                if (!isXiangqingClick) {
                    recyclerIndicatorView.setCurrentItem(1, true);
                }
                if (recyclerIndicatorView.getCurrentItem() != 2) {
                    isXiangqingClick = false;
                }
            } else if (distance >= appBarLayout.getTotalScrollRange() - getResources().getDimension(R.dimen.dp_50) - getStatusBarHeight()) {
                if (!isCommentClick) {
                    recyclerIndicatorView.setCurrentItem(2, true);
                }
                if (recyclerIndicatorView.getCurrentItem() != 1) {
                    isCommentClick = false;
                }
            } else {
                if (!isCommentClick && !isXiangqingClick) {
                    recyclerIndicatorView.setCurrentItem(0, true);
                }
                if (recyclerIndicatorView.getCurrentItem() != 0) {
                    isCommentClick = false;
                    isXiangqingClick = false;
                }
            }

        }

    }

    /**
     * Starts from the framework's config_showNavigationBar boolean, then lets the qemu.hw.mainkeys
     * system property override it. "1" means no bar, "0" forces one, and any other value keeps the
     * resource value.
     */
    private boolean checkDeviceHasNavigationBar(Context activity) {
        boolean hasNavigationBar = false;
        Resources rs = activity.getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            // SystemProperties is not public API, so it is reached by reflection; any failure is
            // printed, and the value from the resource is returned.
            Class systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * Shared by all three share options. Every callback closes the progress dialog, and errors
     * suggest installing the target app.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            progressDialog.dismiss();
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            progressDialog.dismiss();
            Toast.makeText(me, "分享成功了", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            progressDialog.dismiss();
            // Errors from SINA get a different hint from errors on the other two platforms.
            if (platform.equals(SHARE_MEDIA.SINA)) {
                Toast.makeText(me, "请您检查是否安装微博应用", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(me, "请您检查是否安装微信应用", Toast.LENGTH_LONG).show();
            }

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            progressDialog.dismiss();
            Toast.makeText(me, "取消了", Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Scroll distance at which the comment section reaches the top. It stays 0 until measure runs,
     * and while it is 0 onOffsetChanged ignores the comment range.
     */
    float comments_height;

    /**
     * Sets comments_height only once: the scroll range minus dp_50, the status bar height and the
     * comment section's height. With a range of 2000, a dp_50 of 150, a 60 px status bar and a 400
     * px comment section, this gives 1390.
     */
    public void measure(int height) {
        int statusBarHeight = getStatusBarHeight();
        if (comments_height == 0) {
            comments_height = height - getResources().getDimension(R.dimen.dp_50) - statusBarHeight - ll_comment.getHeight();
        }
    }

    /**
     * An analytics event is recorded each time the screen resumes, not only when it first opens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onEvent(me,"goods_detial");
    }

    /**
     * Animates the app bar behavior's offset from its current value to the target over 500 ms;
     * negative values collapse the header. Nothing happens when the layout has no
     * AppBarLayout.Behavior or the offset is already at the target.
     */
    public void setAppBarLayoutOffset(AppBarLayout appBarLayout, int offset) {
        CoordinatorLayout.LayoutParams params =
                (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior layoutBehavior = params.getBehavior();
        if (layoutBehavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) layoutBehavior;
            int currentOffset = behavior.getTopAndBottomOffset();
            if (currentOffset != offset) {
                ValueAnimator valueAnimator = ValueAnimator.ofInt(behavior.getTopAndBottomOffset(), offset);
                valueAnimator.setDuration(500);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int offset = (int) valueAnimator.getAnimatedValue();
                        behavior.setTopAndBottomOffset(offset);
                        // The title bar is shown directly during the animation, with the same fade
                        // that onOffsetChanged uses.
                        if (relativeTitle.getVisibility() == View.GONE) {
                            relativeTitle.setVisibility(View.VISIBLE);
                            txtStatus.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(me, R.anim.alpha_detail_come);
                            relativeTitle.setAnimation(animation);
                            txtStatus.setAnimation(animation);
                            animation.start();
                        }
                    }
                });
                valueAnimator.start();
            }
        }
    }

    /**
     * Calls the hidden ActivityInfo.isTranslucentOrFloating with the window style attributes,
     * reaching both by reflection. Any failure is printed and returns false, which makes initViews
     * lock to portrait.
     */
    private boolean isTranslucentOrFloating() {
        boolean isTranslucentOrFloating = false;
        try {
            int[] styleableRes = (int[]) Class.forName("com.android.internal.R$styleable").getField("Window").get(null);
            final TypedArray ta = obtainStyledAttributes(styleableRes);
            Method m = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            m.setAccessible(true);
            isTranslucentOrFloating = (boolean) m.invoke(null, ta);
            m.setAccessible(false);
            ta.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isTranslucentOrFloating;
    }


    /**
     * super runs first and then the progress dialog is cancelled, so the dialog is not left
     * showing while the screen closes.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }
}
