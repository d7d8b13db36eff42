/*
 * Shows a bottom sheet where the user picks one value per specification group and a quantity, then
 * confirms. setmData loads a goods model and its groups and fills the price, image and label. It
 * also keeps one chosen value per group in specificationItemModels. Each time the user picks a
 * value, the selection is sent to the server as JSON, and the reply updates price, postage and
 * productId. The confirm button plays a fade animation, then hands the current selection,
 * quantity, type and prices to the registered listener and closes. The views exist only after
 * onCreate, so setType and setmData must be called after it.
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
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;
import com.example.xfsdmall.shopping.model.SpecificationListModel;
import com.example.xfsdmall.utils.MYPreferenceManager;
import com.example.xfsdmall.utils.ToolsUtil;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingcartGoodsBottomDialog extends BottomDialogBase implements View.OnClickListener {

    private TextView priceText;
    private TextView selectView;
    private ImageView imageView;

    private GoodSpecificationAdapter adapter;
    private ListView specificationList;

    private ImageView cancleView; //取消按钮
    private TextView numText; //加入数量

    private Context context;
    private Button confirmBtn;
    private ImageView addBtn;
    private ImageView minusBtn;
    private int type=0; //非0时显示确认按钮，3时隐藏数量选择
    private LinearLayout ll_num;
    private OnItemButtonClickListener mOnItemClickListener;
    private int goodNum=1; //购买数量
    private ProgressDialog dialog;
    private HttpWorking httpWorking;
    private MYPreferenceManager manager;

    /**
     * Stays -1 until setmData copies the model's productId, so a confirm before setmData reports
     * -1.
     */
    private int productId=-1;   //商品id
    private String specname=""; //规格名字
    /**
     * Holds one chosen value per group, in the same order as the mData list given to setmData. It
     * is cleared and seeded again on every setmData call.
     */
    private List<SpecificationItemModel> specificationItemModels = new ArrayList<>();

    private float strprice; //单价
    private float kuaidi; //运费
    private int itemposition; //选中规格所跟的item

    /**
     * Only the network, progress and preference helpers are built here. The view fields stay null
     * until onCreate inflates the layout.
     */
    public ShoppingcartGoodsBottomDialog(Context context) {
        super(context);
        this.context = context;
        httpWorking = new HttpWorking(context);
        dialog = new ProgressDialog(context);
        manager = new MYPreferenceManager(context);
    }

    /**
     * Only ever shows the confirm button or hides the quantity row, never the reverse. Calling
     * setType(0) after setType(3) leaves both as they were.
     */
    public void setType(int type){
        this.type = type;
        if(type != 0){
            confirmBtn.setVisibility(View.VISIBLE);
        }
        if(type == 3){
            ll_num.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate() {

        View rootView = View.inflate(getContext(), R.layout.shopping_dialog_goods, null);

        setContentView(rootView);

        priceText = rootView.findViewById(R.id.dialog_price);
        selectView = rootView.findViewById(R.id.dialog_guige);

        imageView = rootView.findViewById(R.id.dialog_goods_image);
        specificationList = rootView.findViewById(R.id.dialog_specifications_list);
        numText = rootView.findViewById(R.id.good_purchase_quantity_text);
        ll_num = rootView.findViewById(R.id.shopping_dialog_googs_num);

        cancleView = rootView.findViewById(R.id.dialog_good_cancle);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The font is read from the app's assets each time onCreate runs and is applied only to
        // the price text.
        Typeface typeFace = Typeface.createFromAsset(getContext().getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        priceText.setTypeface(typeFace);

        initSetGoodsNum();
        initBtn();
    }

    /**
     * goodNum never goes below 1 but has no upper limit. setmData does not reset it, so reusing
     * the dialog keeps the last count.
     */
    private void initSetGoodsNum() {
        // The dialog's findViewById works here because onCreate has already called setContentView.
        addBtn = findViewById(R.id.good_add_btn);
        minusBtn = findViewById(R.id.good_minus_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goodNum++;
                numText.setText(String.valueOf(goodNum));
            }
        });

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(goodNum>1){
                    goodNum--;
                    numText.setText(String.valueOf(goodNum));
                }else{
                    ToolsUtil.showToast(context,"不能再减少了呀");
                }

            }
        });
    }

    private void initBtn() {
        confirmBtn = findViewById(R.id.good_add_shopping_cart);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The listener call and dismiss wait for onAnimationEnd, so the dialog stays open
                // for the length of the fade.
                Animation push = AnimationUtils.loadAnimation(context, R.anim.alpha_action);
                view.startAnimation(push);
                push.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (mOnItemClickListener != null) {
                            // Passes whatever values setmData or the last code-200 reply left
                            // behind. type is passed through as the listener's jiarugouwuche
                            // argument.
                            mOnItemClickListener.onItemClicked(view,specificationItemModels,specname,goodNum,type,strprice,kuaidi,productId,itemposition);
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
     * Seeds the dialog from the list model: the model's price, postage and productId become the
     * defaults, and the first value of each group becomes the default choice. The adapter's click
     * callback then drives the price requests.
     */
    public void setmData(final LinkedList<SpecificationListModel> mData, GoodsListModel model, int itemposition) {
        specificationItemModels.clear();
        this.itemposition = itemposition;
        strprice = model.price;
        kuaidi = model.postFee;
        productId = model.productId;
        // Turns confirm back on, since a failed price request in an earlier use may have turned it
        // off.
        confirmBtn.setEnabled(true);
        // Takes index 0 of each group's specValues, so every group must have at least one value,
        // or get(0) throws.
        for (SpecificationListModel s : mData) {
            specificationItemModels.add(s.specValues.get(0));
        }
        adapter = new GoodSpecificationAdapter(getContext(), mData);
        specificationList.setAdapter(adapter);
        selectView.setText(model.norms);
        // String concatenation of the float, so a price of 99 shows as "99.0".
        priceText.setText(""+model.price);
        specname = model.norms;
        Glide.with(context)
                .load(model.picThumbUrl)
                .dontAnimate()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(imageView);

        adapter.setOnButtionClickListener(new GoodSpecificationAdapter.OnItemButtonClickListener() {
            @Override
            public void onItemClicked(int groupIndex, View view, SpecificationItemModel specificationItemModel) {
                // groupIndex is the position of the clicked group in mData, so the new value
                // replaces only that group's entry.
                specificationItemModels.set(groupIndex,specificationItemModel);
                JSONObject object = new JSONObject();
                String str = "已选";
                // Joins the value names after the prefix with no separator, e.g. values "Red" and
                // "XL" give the prefix followed by "RedXL".
                for (int i = 0; i < specificationItemModels.size(); i++) {
                    str = str + specificationItemModels.get(i).specValueName ;
                }
                // Maps each group's specKeyId to its chosen specValueId, both as strings, e.g.
                // keys 5 and 7 with values 12 and 30 give {"5":"12","7":"30"}.
                for (int i = 0; i < mData.size(); i++) {
                    try {
                        object.put(""+mData.get(i).specKeyId,""+specificationItemModels.get(i).specValueId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                specname = str;
                selectView.setText(str);

                // The progress dialog stays up until either onResponse or onFailure dismisses it.
                dialog.show();
                // Sends the model's id (not productId), the province code saved in preferences and
                // the JSON selection.
                httpWorking.postFee(""+model.id, manager.getString("provincecode"),object.toString()).enqueue(new Callback<ShopGoodDetailModel.ShopGoodDetailInfo>() {
                    @Override
                    public void onResponse(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Response<ShopGoodDetailModel.ShopGoodDetailInfo> responses) {
                        dialog.dismiss();
                        ShopGoodDetailModel.ShopGoodDetailInfo baseBean = responses.body();
                        // Only code 200 changes price, postage and productId, and it does so even
                        // when quantity is below 1. Any other code, or a null body, keeps the
                        // previous values. On failure confirm is disabled until a later request
                        // succeeds.
                        if (baseBean != null && baseBean.code == 200) {
                            confirmBtn.setEnabled(true);
                            ShopGoodDetailModel shopGoodDetailModel = baseBean.data;
                            priceText.setText(""+shopGoodDetailModel.price);
                            if (shopGoodDetailModel.quantity < 1){
                                ToolsUtil.showToast(context,"该商品没有此规格");
                            }
                            strprice = shopGoodDetailModel.price;
                            kuaidi = shopGoodDetailModel.postFee;
                            productId = shopGoodDetailModel.productId;
                        }else if(baseBean != null && baseBean.code == 30002){
                            ToolsUtil.showToast(context,baseBean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ShopGoodDetailModel.ShopGoodDetailInfo> call, Throwable t) {
                        dialog.dismiss();
                        confirmBtn.setEnabled(false);
                        ToolsUtil.showToast(context, "获取价格失败，请重试");
                    }
                });
            }
        });
    }

    /**
     * The View.OnClickListener implementation only closes the dialog.
     */
    @Override
    public void onClick(View view) {
        dismiss();
    }

    /**
     * Arguments arrive in the order shown, with the dialog's type passed in the jiarugouwuche
     * slot.
     */
    public interface OnItemButtonClickListener {
        void onItemClicked(View view, List<SpecificationItemModel> specificationItemModel, String str,int goodNum,int jiarugouwuche,float strprice,float kuaidi,int productId,int pos);
    }

    public void setOnButtionClickListener(OnItemButtonClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
