/*
 * Binds one goods entry of an order: quantity text, price, name, a thumbnail and an optional
 * shipping hint. The order adapters create one per order row over that order's goods list and
 * attach its click handling themselves, so this adapter only renders.
 */
package com.example.xfsdmall.shopping.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.util.List;

public class ShoppingOrderListGoodItemRecycleAdapter extends BaseQuickAdapter<ShopGoodDetailModel, BaseViewHolder> {


    public ShoppingOrderListGoodItemRecycleAdapter(int layoutResId, List<ShopGoodDetailModel> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, ShopGoodDetailModel item) {
        TextView shopping_ad_order_list_count = helper.getView(R.id.shopping_ad_order_list_count);
        TextView shopping_ad_order_list_des = helper.getView(R.id.shopping_ad_order_list_des);
        TextView shopping_ad_order_list_price = helper.getView(R.id.shopping_ad_order_list_price);
        ImageView shopping_ad_order_list_image = helper.getView(R.id.shopping_ad_order_list_image);
        TextView shopping_ad_order_ys = helper.getView(R.id.shopping_ad_order_ys);
        // The count reads "total N items" using buyNum. The price is concatenated into a string as
        // it stands, with no currency formatting.
        shopping_ad_order_list_count.setText("共"+item.buyNum+"件商品");
        shopping_ad_order_list_price.setText(""+item.price);
        shopping_ad_order_list_des.setText(item.name);


        // Glide loads picThumbUrl into the image view with its corners rounded by 10 pixels.
        Glide.with(mContext).load(item.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(shopping_ad_order_list_image);

        // Only itemType 800 shows the expected-shipping hint built from preSellDate. The else
        // branch hides it again, so a reused row does not keep an earlier hint.
        if(800 ==item.itemType){
            shopping_ad_order_ys.setVisibility(View.VISIBLE);
            shopping_ad_order_ys.setText("发货提示：预计"+item.preSellDate+"前发货");
        }else{
            shopping_ad_order_ys.setVisibility(View.GONE);
        }

    }

}
