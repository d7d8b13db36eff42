/*
 * Binds a LinkedList of ShopGoodDetailModel goods to list rows with a rounded thumbnail, name,
 * optional tag, price and sold count. getView inflates each row layout once, keeps its child views
 * in a ViewHolder stored as the view tag, and rebinds them from the entry at the given position on
 * every call. getItem returns the entry itself, so a caller handling a row click can fetch the
 * goods object by position.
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

/**
 * 首页商品详情列表界面的适配器
 */
public class IndexGoodListAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<ShopGoodDetailModel> mData;
    private OnItemButtonClickListener mOnItemClickListener;
    //定义ViewHolder使element数据能循环利用
    private class ViewHolder{
        private ImageView imageView;
        private TextView titleView;
        private TextView tagview;
        private TextView priceview;
        private TextView numview;
    }
    public IndexGoodListAdapter(Context context, LinkedList<ShopGoodDetailModel> data) {
        this.mContext = context;
        this.mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // The position indexes straight into mData; valid positions run from 0 to getCount() - 1.
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){//convertView用来存储街面element
            convertView = LayoutInflater.from(mContext).inflate(R.layout.index_ad_list_goods,parent,false);
            viewHolder =new ViewHolder();
            viewHolder.imageView=convertView.findViewById(R.id.index_ad_index_goods_img);
            viewHolder.titleView=convertView.findViewById(R.id.index_ad_index_goods_des);
            viewHolder.tagview=convertView.findViewById(R.id.index_ad_index_goods_tag);
            viewHolder.priceview=convertView.findViewById(R.id.index_ad_index_goods_price);
            viewHolder.numview=convertView.findViewById(R.id.index_ad_index_goods_paynumber);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ShopGoodDetailModel data = mData.get(position);
        // The thumbnail's corners are rounded with a radius of 10 pixels.
        Glide.with(mContext).load(data.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(viewHolder.imageView);
        viewHolder.titleView.setText(data.name);
        // Only null hides the tag; an empty string still leaves the tag visible but blank.
        if(data.tagName==null){
            viewHolder.tagview.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.tagview.setVisibility(View.VISIBLE);
            viewHolder.tagview.setText(data.tagName);
        }
        //自定义字符类型
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(),"fonts/MONTSERRAT-REGULAR.TTF");
        viewHolder.priceview.setTypeface(typeface);
        // Concatenating with "" hands setText a string, so the price is shown as text and never
        // read as a resource id.
        viewHolder.priceview.setText(""+data.price);
        // The sold count is followed by a fixed suffix, so 12 becomes "12人付款".
        viewHolder.numview.setText(data.soldNum+"人付款");
        return convertView;
    }

    public interface OnItemButtonClickListener{
        void onItemClicked(int position,View v);
    }
    public void setOnButtionClickListener(OnItemButtonClickListener listener){
        this.mOnItemClickListener = listener;
    }
}
