/*
 * Backs an AdapterView of category entries, each showing a Glide-loaded image and a title, from a
 * LinkedList the caller passes in and continues to hold. Rows are reused through a ViewHolder
 * stored in the row's tag. Taps on an entry's image go to the listener set with
 * setOnButtionClickListener, together with the row position.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;

import java.util.LinkedList;

public class ShoppingCategoryGdAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<ShopGoodDetailModel> mData;

    private OnItemButtonClickListener mOnItemClickListener;

    public interface OnItemButtonClickListener {
        void onItemClicked(int position,View view);
    }


    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged is called on this adapter.
     */
    public ShoppingCategoryGdAdapter(Context mContext, LinkedList<ShopGoodDetailModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    /**
     * The row index doubles as the item id.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewholder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are stored in its tag. Otherwise the tag supplies the views already found.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_category, parent, false);
            viewholder = new ViewHolder();
            viewholder.imageView = convertView.findViewById(R.id.category_ad_img);
            viewholder.titleView = convertView.findViewById(R.id.category_ad_title);
            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }
        final ShopGoodDetailModel model = mData.get(position);
        Glide.with(mContext).load(model.img).into(viewholder.imageView);
        viewholder.titleView.setText(model.name);

        // The click listener is replaced on every call, so a recycled image view reports the
        // position it currently shows.
        viewholder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, view);
                }
            }
        });
        return convertView;
    }

    /**
     * 注册item点击监听
     *
     * @param listener
     */
    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView titleView;

    }
}
