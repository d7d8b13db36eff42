/*
 * Bottom sheet for choosing a product's specifications and quantity before confirming. setmData
 * must run after onCreate has bound the views. It seeds one chosen value per specification key
 * with that key's first value and lists the keys through GoodSpecificationAdapter. On each value
 * tap it rewrites the summary text and asks the server for the price, postage and productId of the
 * new combination. The minus button stops goodNum at 1. Confirm plays an animation, and when it
 * ends it passes the choices, summary, quantity, type and latest price, postage and productId to
 * the listener, then closes the sheet.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;
import com.example.xfsdmall.shopping.model.SpecificationListModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.MyListView;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GoodsBottomDialog extends BottomDialogBase implements View.OnClickListener {

    private OnItemButtonClickListener mOnItemClickListener;

    private ImageView cancleView, minusBtn, addBtn;

    private TextView selectView, priceText, numText;

    private ImageView imageView;

    private MyListView specificationList;

    private Button confirmBtn;

    private LinearLayout ll_num;

    private Context context;

    /**
     * Passed to the confirm listener unchanged. Any non-zero value makes confirm visible, and 3
     * also hides the quantity row.
     */
    private int type = 0;

    private GoodSpecificationAdapter adapter;


    private HttpWorking httpWorking;
    private ProgressDialog dialog;
    private MYPreferenceManager manager;
    /**
     * Quantity sent on confirm. It starts at 1, and only the minus button bounds it: it never goes
     * below 1.
     */
    private int goodNum = 1;

    /**
     * Holds -1 until setmData copies the product's id. After that, each successful fee response
     * replaces it.
     */
    private int productId = -1;

    /**
     * One chosen value per specification row, in the same order as the list given to setmData.
     * This lets index i here pair with row i in the adapter and in mData.
     */
    private List<SpecificationItemModel> specificationItemModels = new ArrayList<>();
    /**
     * Stays empty until the first value tap. Confirming before any tap sends an empty summary.
     */
    private String specname = "";


    public GoodsBottomDialog(Context context) {
        super(context);
        this.context = context;
        httpWorking = new HttpWorking(context);
        dialog = new ProgressDialog(context);
        manager = new MYPreferenceManager(context);
    }

    /**
     * Reads confirmBtn and ll_num, so it needs onCreate to have run first. Type 0 leaves both
     * views as the layout sets them.
     */
    public void setType(int type) {
        this.type = type;
        if (type != 0) {
            confirmBtn.setVisibility(View.VISIBLE);
        }
        if (type == 3) {
            ll_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate() {
        setContentView(View.inflate(getContext(), R.layout.shopping_dialog_goods, null));
        priceText = (TextView) findViewById(R.id.dialog_price);
        selectView = findViewById(R.id.dialog_guige);
        imageView = findViewById(R.id.dialog_goods_image);
        specificationList = findViewById(R.id.dialog_specifications_list);
        numText = (TextView) findViewById(R.id.good_purchase_quantity_text);
        ll_num = (LinearLayout) findViewById(R.id.shopping_dialog_googs_num);

        cancleView = findViewById(R.id.dialog_good_cancle);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the sheet; the confirm listener is not called.
                dismiss(); //点关闭
            }
        });
        // The price font comes from the app's assets and is applied only to the price text.
        Typeface typeFace =Typeface.createFromAsset(getContext().getAssets(),"fonts/MONTSERRAT-REGULAR.TTF");
        priceText.setTypeface(typeFace);
        initSetGoodsNum();
        initBtn();
    }


    private void initSetGoodsNum() {
        addBtn = (ImageView) findViewById(R.id.good_add_btn);
        minusBtn = (ImageView) findViewById(R.id.good_minus_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goodNum = goodNum + 1;
                numText.setText(String.valueOf(goodNum));
            }
        });
        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At 1 the count stays unchanged and a toast is shown instead of decreasing.
                if (goodNum > 1) {
                    goodNum = goodNum - 1;
                    numText.setText(String.valueOf(goodNum));
                } else {
                    ToolsUtil.showToast(context, "不能再减少了呀");
                }

            }
        });
    }

    private void initBtn() {
        confirmBtn = findViewById(R.id.good_add_shopping_cart);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Animation anim = AnimationUtils.loadAnimation(context, R.anim.alpha_action);  //获得动画对象
                v.startAnimation(anim); //给按钮控件设置动画

                // The listener is attached after startAnimation, and the work is done in
                // onAnimationEnd. The confirm callback and dismiss therefore run only once the
                // animation finishes.
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOnItemClickListener != null) {
                            // The values are read when the animation ends, so a price response
                            // that arrives during the animation is what gets sent.
                            mOnItemClickListener.onItemClicked(v, specificationItemModels, specname, goodNum, type,strprice,kuaidi,productId);
                        }
                        dismiss();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });
    }

    /**
     * Price and postage start from the model passed to setmData. Each fee response with code 200
     * replaces them.
     */
    private float strprice;
    private float kuaidi;

    public void setmData(LinkedList<SpecificationListModel> list, ShopGoodDetailModel model, TextView textView) {
        this.strprice = model.price;
        this.kuaidi = model.postFee;
        this.productId=model.productId;

        // Each row's specValues must hold at least one value, since the first one is taken as the
        // default choice. For example, rows color=[red, blue] and size=[S, M] seed the list with
        // [red, S].
        for (SpecificationListModel model1 : list) {
            specificationItemModels.add(model1.specValues.get(0));
        }
        // Final alias so the tap callback below can read the key ids by row index.
        final LinkedList<SpecificationListModel> mData=list;
        adapter = new GoodSpecificationAdapter(getContext(), list);
        specificationList.setAdapter(adapter);

        selectView.setText(model.norms);

        priceText.setText(model.price + "");
        Glide.with(context).load(model.picThumbUrl).dontAnimate().apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageView);

        adapter.setOnButtionClickListener(new GoodSpecificationAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int position, View view, SpecificationItemModel itemModel) {

                // Replaces the default or earlier choice for the tapped row. With the example
                // above, tapping M in row 1 gives [red, M].
                specificationItemModels.set(position, itemModel);

                JSONObject jsonObject = new JSONObject();
                // The summary is the prefix followed by every chosen value name joined with no
                // separator, e.g. the prefix then "redM".
                String str = "已选";
                for (int i = 0; i < specificationItemModels.size(); i++) {
                    str += specificationItemModels.get(i).specValueName;
                }
                for (int i = 0; i < mData.size(); i++) {
                    try {
                        // Maps each key id to its chosen value id, both as strings. For example,
                        // key ids 3 and 5 with value ids 12 and 20 give {"3":"12","5":"20"}.
                        jsonObject.put(mData.get(i).specKeyId+"",specificationItemModels.get(i).specValueId+"");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                specname = str;
                selectView.setText(specname);
                // The progress dialog stays up while the request runs and is dismissed in both
                // callbacks.
                dialog.show();
                // Sends the product id, the province code stored under "provincecode" and the JSON
                // of chosen values. The reply comes back on the callback below.
                httpWorking.postFee(model.id+"",
                        manager.getString("provincecode"), jsonObject.toString()).enqueue(new Callback<ShopGoodDetailModel.ShopGoodDetailInfo>() {
                    @Override
                    public void onResponse(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Response<ShopGoodDetailModel.ShopGoodDetailInfo> response) {
                        dialog.dismiss();
                        ShopGoodDetailModel.ShopGoodDetailInfo info=response.body();
                        // Only code 200 updates the price, postage and productId. On any other
                        // code the previous values stay and are what confirm sends. On failure
                        // confirm is disabled until a later request succeeds.
                        if(info!=null && info.code==200){
                            confirmBtn.setEnabled(true);
                            ShopGoodDetailModel data=info.data;
                            priceText.setText(data.price+"");
                            // The new price, postage and productId are still stored even when
                            // quantity is below 1; only a toast warns about the combination.
                            if (data.quantity < 1) {
                                ToolsUtil.showToast(context, "该商品没有此规格");
                            }
                            strprice=data.price;
                            kuaidi=data.postFee;
                            productId=data.productId;
                        }else if(info!=null && info.code==30002){
                            // Shows the server's message. Price, postage, productId and the
                            // confirm button's state are left as they were.
                            ToolsUtil.showToast(context, info.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Throwable t) {
                        dialog.dismiss();
                        // Confirm stays disabled until a later value tap gets a 200 response,
                        // which enables it again.
                        confirmBtn.setEnabled(false);
                        ToolsUtil.showToast(context, "获取价格失败，请重试");
                    }
                });


            }
        });

    }


    @Override
    public void onClick(View view) {
        // Any view that registers this dialog as its click listener closes the sheet.
        dismiss();

    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the tapped view, the chosen values in row order, the summary text, the quantity,
     * the type set by setType, and the price, postage and productId from the last successful
     * response or from setmData.
     */
    public interface OnItemButtonClickListener {
        void onItemClicked(View view, List<SpecificationItemModel> itemModel, String specName, int num, int type, float price,float postFee, int productId);
    }
}
