/*
 * Supplies rows to a RecyclerView through BaseQuickAdapter, which inflates the layout id passed to
 * the constructor and calls convert once per item with a holder for that row. convert loads the
 * rounded thumbnail, sets the title, and shows the price in a font taken from the app's assets.
 */
package com.example.xfsdmall.index.adapter;

import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

/**
 * recycleView的数据配置
 */
public class IndexShoppingRecycleAdapter extends BaseQuickAdapter<IndexDetailModel,BaseViewHolder> {

    /**
     * layoutResId has to name a layout that contains the three view ids convert looks up.
     */
    public IndexShoppingRecycleAdapter(int layoutResId, @Nullable List<IndexDetailModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder holder, IndexDetailModel item) {
        // mContext is inherited from BaseQuickAdapter; the thumbnail's corners are rounded with a
        // radius of 10.
        Glide.with(mContext).load(item.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into((ImageView) holder.getView(R.id.index_ad_shopping_image));
        ((TextView)holder.getView(R.id.index_ad_shopping_name)).setText(item.title);
        TextView price = holder.getView(R.id.index_ad_shopping_price);
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/MONTSERRAT-REGULAR.TTF");
        price.setTypeface(typeface);
        // Concatenating with "" passes text rather than a number to setText, so the price is never
        // read as a resource id.
        price.setText(""+item.price);
    }
}
