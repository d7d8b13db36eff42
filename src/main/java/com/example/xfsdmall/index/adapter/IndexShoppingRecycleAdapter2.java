/*
 * Binds one IndexDetailModel to each RecyclerView row for the layout id passed to the constructor.
 * BaseQuickAdapter inflates each row and calls convert for each item it shows. convert loads the
 * thumbnail with rounded corners, sets the title, and shows the price in a font loaded from the
 * app assets.
 */
package com.example.xfsdmall.index.adapter;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class IndexShoppingRecycleAdapter2 extends BaseQuickAdapter<IndexDetailModel, BaseViewHolder> {
    public IndexShoppingRecycleAdapter2(int layoutResId, List<IndexDetailModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, IndexDetailModel item) {
        ImageView img = helper.getView(R.id.index_ad_shopping_image);
        // RoundedCorners(10) makes Glide round the decoded bitmap's corners with a 10 pixel radius
        // before it is drawn into the ImageView.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(mContext)
                .load(item.picThumbUrl)
                .apply(options).into(img);
        TextView name = helper.getView(R.id.index_ad_shopping_name);
        name.setText(item.title);
        TextView price = helper.getView(R.id.index_ad_shopping_price);
        // The Typeface is built from the asset file on every bind, so the font file path must
        // exist under the assets folder.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        price.setTypeface(typeface);
        // Concatenating with an empty string turns price into text, so setText gets a CharSequence
        // rather than a number TextView would read as a resource id.
        price.setText(item.price+"");
    }

}
