/*
 * Fills list rows for goods from a caller-owned LinkedList, showing a thumbnail, title, tag, price
 * and paid-buyer count. getView reuses rows through a ViewHolder stored in the row's tag. When a
 * brand name is present, the title carries the brand as an invisible prefix while a separate tag
 * view shows the brand text. No listeners are set, so the adapter only renders.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.GoodsListModel;

import java.util.LinkedList;

public class ShoppingGoodListAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<GoodsListModel> mData;

    public ShoppingGoodListAdapter(Context mContext, LinkedList<GoodsListModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the model itself, so item-click handlers on the list can read the goods by position.
     */
    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_list_goods, parent, false);
            viewholder = new ViewHolder();
            viewholder.imageView = convertView.findViewById(R.id.shopping_ad_index_goods_img);
            viewholder.titleView = convertView.findViewById(R.id.shopping_ad_index_goods_des);
            viewholder.tagview = convertView.findViewById(R.id.shopping_ad_index_goods_tag);
            viewholder.tagview2 = convertView.findViewById(R.id.shopping_ad_index_goods_tagname);
            viewholder.priceview = convertView.findViewById(R.id.shopping_ad_index_goods_price);
            viewholder.paynumber = convertView.findViewById(R.id.shopping_ad_index_goods_paynumber);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        GoodsListModel model = mData.get(position);
        // Null and empty brand names are treated alike, and both hide the brand tag.
        String onMyMarket = model.brandName == null ? "" : model.brandName;
        if ("".equals(onMyMarket)) {
            viewholder.tagview2.setVisibility(View.GONE);
            viewholder.titleView.setText(model.name);
        } else {
            viewholder.tagview2.setVisibility(View.VISIBLE);
            // 品牌名透明占位，由标签视图覆盖显示
            SpannableStringBuilder spannable = new SpannableStringBuilder(onMyMarket + model.name);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.TRANSPARENT);
            // The span covers only the brand prefix. For brand "Acme" and name "Tea" the text is
            // "AcmeTea" with characters 0 to 4 transparent, so the visible name starts after a gap
            // as wide as the brand.
            spannable.setSpan(span, 0, onMyMarket.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            viewholder.titleView.setText(spannable);
            viewholder.tagview2.setText(onMyMarket);

        }
        Glide.with(mContext).load(model.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(viewholder.imageView);
        viewholder.tagview.setText(model.tagName);
        // Values are joined as strings. For example, price 9.9 and buyNum 12 show as "¥9.9" and
        // "12人付款".
        viewholder.priceview.setText("¥" + model.price);
        viewholder.paynumber.setText(model.buyNum + "人付款");
        return convertView;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView titleView;
        private TextView tagview;
        private TextView tagview2;
        private TextView priceview;
        private TextView paynumber;

    }
}
