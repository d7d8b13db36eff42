/*
 * ListView adapter for goods search results held in a LinkedList of ShopGoodDetailModel. getView
 * reuses rows through a tagged ViewHolder. It loads a rounded thumbnail, sets the title and an
 * optional category tag, and writes the price in an asset font plus the sold count.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.graphics.Typeface;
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
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.util.LinkedList;

public class SearchGoodListAdapter extends BaseAdapter {
    private LinkedList<ShopGoodDetailModel> mData;
    private Context mContext;

    public SearchGoodListAdapter(Context Context, LinkedList<ShopGoodDetailModel> mData) {
        mContext = Context;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * ViewHolder
     */
    private  class ViewHolder {
        private ImageView imageView;
        private TextView titleView;//标题
        private TextView tagview;
        private TextView priceview;
        private TextView numview;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is created and tagged only when no row view can be reused. On reuse the
        // cached views come back from the tag.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.index_ad_list_goods, parent, false);
            holder.imageView = convertView.findViewById(R.id.index_ad_index_goods_img);
            holder.titleView = convertView.findViewById(R.id.index_ad_index_goods_des);
            holder.tagview = convertView.findViewById(R.id.index_ad_index_goods_tag);
            holder.priceview = convertView.findViewById(R.id.index_ad_index_goods_price);
            holder.numview = convertView.findViewById(R.id.index_ad_index_goods_paynumber);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        ShopGoodDetailModel model = mData.get(position);
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(mContext)
                .load(model.picThumbUrl)
                .apply(options).into(holder.imageView);
        holder.titleView.setText(model.title);
        // A null categoryName hides the tag but keeps its space (INVISIBLE), so the price and sold
        // count stay aligned. Otherwise the tag is shown with the category text.
        if(model.categoryName==null)
        {
            holder.tagview.setVisibility(View.INVISIBLE);
        }else
        {
            holder.tagview.setVisibility(View.VISIBLE);
            holder.tagview.setText(model.categoryName);
        }
        // The asset font is loaded on each bind and applied only to the price view.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/MONTSERRAT-REGULAR.TTF");
        holder.priceview.setTypeface(typeface);
        // Adding an empty string makes the price plain text, so setText never treats it as a
        // resource id.
        holder.priceview.setText(model.price+"");
        // The sold count is followed by a fixed suffix; for example, soldNum 12 is shown as
        // "12人付款".
        holder.numview.setText(model.soldNum+"人付款");
        return convertView;
    }
    private OnItemButtonClickListener mOnItemClickListener;

    public void setOnButtionClickListener(OnItemButtonClickListener onButtionClickListener) {
        this.mOnItemClickListener = onButtionClickListener;
    }
    /**
     * Callback shape for row actions: the row position and the view that was clicked.
     */
    public interface OnItemButtonClickListener{
        void onItemClicked(int position, View view);
    }
}
