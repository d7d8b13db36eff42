/*
 * Renders goods cards for an AdapterView from a caller-owned LinkedList, matching the cards of
 * ShoppingIndexGoodAdapter but with a manual ViewHolder stored in the row's tag. getView inflates
 * shopping_ad_index_goods only when no row is recycled. On each call it writes the title with an
 * optional brand prefix, the tag, the price in a bundled font and the buyer count, then starts a
 * Glide bitmap load. The image view is resized to a square about half the screen wide once the
 * bitmap arrives.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.utils.ToolsUtil;

import java.util.LinkedList;

public class ShoppingIndexGoodListAdapter2 extends BaseAdapter {

    private Context mContext;
    private LinkedList<GoodsListModel> mData;


    /**
     * The list is held by reference, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    public ShoppingIndexGoodListAdapter2(Context mContext, LinkedList<GoodsListModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the model itself for callers that read items by position.
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_index_goods, viewGroup, false);
            holder = new ViewHolder();
            // The card is set to wrap its content only when the row is inflated. Reused rows keep
            // that setting rather than having it reapplied.
            view.findViewById(R.id.shopping_ad_index_goods).getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            holder.textView = view.findViewById(R.id.shopping_ad_index_goods_des);
            holder.imageview = view.findViewById(R.id.shopping_ad_index_goods_img);
            holder.tagview = view.findViewById(R.id.shopping_ad_index_goods_tag);
            holder.tagview2 = view.findViewById(R.id.shopping_ad_index_goods_tagname);
            holder.price = view.findViewById(R.id.shopping_ad_index_goods_price);
            holder.pricenum = view.findViewById(R.id.shopping_ad_index_goods_paynumber);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //设置数据
        GoodsListModel model = mData.get(i);
        // holder is reassigned above, so the anonymous Glide target needs this final copy to reach
        // the image view.
        final ViewHolder finalHolder = holder;
        String onMyMarket = model.brandName;
        // Only null hides the brand tag. For brand "Acme" and name "Tea" the title is "AcmeTea"
        // with characters 0 to 4 transparent, leaving room where tagview2 shows "Acme".
        if (model.brandName != null) {
            SpannableStringBuilder spannable = new SpannableStringBuilder(model.brandName + model.name);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
            spannable.setSpan(span, 0, model.brandName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.textView.setText(spannable);
            holder.tagview2.setText(model.brandName);
            holder.tagview2.setVisibility(View.VISIBLE);
        } else {
            holder.tagview2.setVisibility(View.GONE);
            holder.textView.setText(model.name);
        }

        // A null tag hides the tag view, so a reused row does not keep the previous item's tag.
        if (model.tagName != null) {
            holder.tagview.setVisibility(View.VISIBLE);
            holder.tagview.setText(model.tagName);
        } else {
            holder.tagview.setVisibility(View.GONE);
        }
        // The font is read from assets on every getView call.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        holder.price.setTypeface(typeFace);
        holder.price.setText("" + model.price);

        holder.pricenum.setText(model.buyNum + "人付款");

        // These are the same options as the index adapter plus override(Target.SIZE_ORIGINAL),
        // which makes Glide decode at the image's own size instead of the view's.
        RequestOptions options = new RequestOptions().fitCenter()
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(13)))
                .error(R.mipmap.null_gouwu)
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .override(Target.SIZE_ORIGINAL);

        // A view target subclass is used so the size below is applied only once the bitmap has
        // been decoded.
        Glide.with(mContext)
                .asBitmap()
                .load(model.picThumbUrl)
                .apply(options)
                .into(new BitmapImageViewTarget(finalHolder.imageview) {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ViewGroup.LayoutParams params = finalHolder.imageview.getLayoutParams();
                        // Example: a 720px-wide screen gives a 310 by 310 px image (720 / 2 - 50).
                        params.width = ToolsUtil.getScreenWidth(mContext) / 2 - 50;
                        params.height = params.width;
                        finalHolder.imageview.setLayoutParams(params);
                        // The superclass call sets the bitmap on the view after the new size is
                        // applied.
                        super.onResourceReady(resource, transition);
                    }
                });
        return view;
    }

    /**
     * Caches the card's views in the row tag, so reused rows skip the findViewById lookups.
     */
    private class ViewHolder {
        private ImageView imageview;
        private TextView textView;
        private TextView tagview;
        private TextView tagview2;
        private TextView price;
        private TextView pricenum;
    }
}
