/*
 * Backs a grid of review pictures with a list of URL strings: one cell per string, each loaded by
 * Glide into the cell's ImageView.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;

import java.util.ArrayList;

/**
 * The pictures of a review, one cell each, loaded from their URLs.
 */
public class EvGridAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * The caller's list is kept, not copied, so changes to it show after notifyDataSetChanged.
     */
    private final ArrayList<String> mData;

    public EvGridAdapter(Context context, ArrayList<String> data) {
        mContext = context;
        mData = data;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_ev_grid_item, parent, false);
        }
        ImageView imageView = convertView.findViewById(R.id.shopping_ad_ev_grid_img);
        // Glide replaces any earlier request on the same ImageView, so a recycled cell ends up
        // showing this position's picture.
        Glide.with(mContext).load(mData.get(position)).into(imageView);
        return convertView;
    }
}
