/*
 * Shows categories as cells, each loading the model's icon with Glide and showing its name as a
 * title. A tap on the image, not on the title, is reported with the cell position through
 * OnItemButtonClickListener.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.LinkedList;

public class CategoryGdAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<IndexDetailModel> mData;
    private OnItemButtonClickListener mOnItemClickListener;

    public interface OnItemButtonClickListener {
        void onItemClicked(int position, View view);
    }

    public CategoryGdAdapter(Context mContext, LinkedList<IndexDetailModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The cell is inflated once per recycled view, and its image and title views are kept in a
        // ViewHolder tag so that later binds only refill them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.index_ad_category, parent, false);
            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.category_ad_img);
            holder.titleView = convertView.findViewById(R.id.category_ad_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IndexDetailModel indexModel = mData.get(position);
        // Glide drops any earlier request aimed at the same ImageView, so a reused cell ends up
        // with this item's icon and not the previous one.
        Glide.with(mContext)
                .load(indexModel.icon)
                .into(holder.imageView);
        holder.titleView.setText(indexModel.name);

        // A new listener is attached on each bind so it captures the current position. It calls
        // mOnItemClickListener with no null check, so setOnButtionClickListener must run before
        // any image can be tapped.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClicked(position, v);
            }
        });

        return convertView;
    }

    public void setOnButtionClickListener(OnItemButtonClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    private class ViewHolder {
        private ImageView imageView;
        private TextView titleView;
    }
}
