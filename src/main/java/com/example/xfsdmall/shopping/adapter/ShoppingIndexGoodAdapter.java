/*
 * Renders goods cards through BaseQuickAdapter, which calls convert for each bound item with a
 * recycled holder. convert resets the card to wrap its content and writes the title, optional
 * brand and tag labels, the price in a bundled font and the buyer count. It then loads the
 * thumbnail with Glide as a bitmap and sizes the image view to a square about half the screen wide
 * once the bitmap is ready.
 */
package com.example.xfsdmall.shopping.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.utils.ToolsUtil;

import java.util.List;

public class ShoppingIndexGoodAdapter extends BaseQuickAdapter<GoodsListModel, BaseViewHolder> {

    /**
     * The layout given here must contain the shopping_ad_index_goods views that convert looks up.
     * The data list is handed to the base adapter.
     */
    public ShoppingIndexGoodAdapter(int layoutResId, List<GoodsListModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListModel model) {
        // Height is set back to wrap content on every bind, so a recycled card drops whatever
        // height the layout or an earlier bind left on it.
        helper.getView(R.id.shopping_ad_index_goods).getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        TextView textView = helper.getView(R.id.shopping_ad_index_goods_des);
        ImageView imageview = helper.getView(R.id.shopping_ad_index_goods_img);
        TextView tagview = helper.getView(R.id.shopping_ad_index_goods_tag);
        TextView tagview2 = helper.getView(R.id.shopping_ad_index_goods_tagname);
        TextView priceview = helper.getView(R.id.shopping_ad_index_goods_price);

        // Only a null brand hides the tag, so an empty brand still takes this branch with a
        // zero-length span. Otherwise the brand is painted transparent at the front of the title,
        // leaving room where tagview2 shows the brand text.
        if (model.brandName != null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(model.brandName + model.name);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
            spannable.setSpan(span, 0, model.brandName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            textView.setText(spannable);
            tagview2.setText(model.brandName);
            tagview2.setVisibility(View.VISIBLE);
        } else {
            tagview2.setVisibility(View.GONE);
            textView.setText(model.name);
        }

        // A null tag hides the tag view, so a recycled card does not keep another item's tag.
        if (model.tagName != null) {
            tagview.setVisibility(View.VISIBLE);
            tagview.setText(model.tagName);
        } else {
            tagview.setVisibility(View.GONE);
        }
        // The font is loaded from assets again on every bind.
        priceview.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF"));
        priceview.setText("" + model.price);

        helper.setText(R.id.shopping_ad_index_goods_paynumber, model.buyNum + "人付款");

        // Images get 13px rounded corners and fall back to null_gouwu on failure. They use the
        // memory cache and store the transformed resource in the disk cache.
        RequestOptions options = new RequestOptions().fitCenter()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(13)))
                .error(R.mipmap.null_gouwu)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        // The view target is subclassed, so the view's size is set only when the bitmap arrives.
        Glide.with(mContext)
                .asBitmap()
                .load(model.picThumbUrl)
                .apply(options)
                .into(new BitmapImageViewTarget(imageview) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams params = imageview.getLayoutParams();
                        // Example: on a 1080px-wide screen the image becomes 490 by 490 px (1080 /
                        // 2 - 50).
                        params.width = ToolsUtil.getScreenWidth(mContext) / 2 - 50;
                        params.height = params.width;
                        imageview.setLayoutParams(params);
                        // The superclass call puts the bitmap into the view after the size change.
                        super.onResourceReady(resource, transition);
                    }
                });

    }
}
