/*
 * Turns one ShopGoodDetailModel into a grid cell for both PageGridView2 and PageGridView.
 * setItemView looks up the cell's image and three text views. It then fills them with the quantity
 * text, the rounded thumbnail, the title, and the price in a font loaded from assets. setIcon does
 * nothing and getItemName returns null.
 */
package com.example.xfsdmall.shopping.model;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.activity.PageGridView2;
import com.wihaohao.PageGridView;

public class CustomModel implements PageGridView2.ItemModel ,PageGridView.ItemModel{
    public ShopGoodDetailModel model;
    private Context mContext;
    public CustomModel(ShopGoodDetailModel model,Context context) {
        this.model = model;
        mContext = context;
    }

    @Override
    public void setIcon(ImageView icon) {

    }

    @Override
    public void setItemView(View view) {
        ImageView imageViews;
        TextView textViews,desView,priceView;
        imageViews = view.findViewById(R.id.shopping_miaosha_img);
        textViews = view.findViewById(R.id.shopping_miaosha_text);
        desView = view.findViewById(R.id.shopping_miaosha_des);
        priceView = view.findViewById(R.id.shopping_miaosha_price);
        // A new Typeface is built from the asset on every call, that is, for every cell filled.
        Typeface font = Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        priceView.setTypeface(font);
        // The quantity is spliced into the literal text, so a quantity of 3 shows as "仅剩3件".
        textViews.setText("仅剩"+model.quantity+"件");
        Glide.with(mContext).load(model.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(imageViews);
        desView.setText(model.title);
        // The float is printed with Java's default formatting, so 9.9 shows as "9.9" and 10 as
        // "10.0".
        priceView.setText(model.price+"");
    }

    @Override
    public String getItemName() {
        return null;
    }
}
