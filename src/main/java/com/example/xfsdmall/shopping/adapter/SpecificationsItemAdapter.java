/*
 * Renders one specification group's values as labels, highlighting only the value at index in
 * green on a blue-cornered background and the rest in black on gray. Each render also writes the
 * selection back into the models' select flags.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;

import java.util.LinkedList;

public class SpecificationsItemAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<SpecificationItemModel> mData;
    private int index=0;

    public SpecificationsItemAdapter(Context mContext, LinkedList<SpecificationItemModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        // The loop does not stop at the first match, so index ends on the last model with select
        // 1. If none is flagged, index stays 0 and the first value is highlighted.
        for (SpecificationItemModel model : mData) {
            if(model.select == 1){
                index=mData.indexOf(model);
            }
        }
    }

    /**
     * Does not redraw rows, so the highlight moves only after the caller calls
     * notifyDataSetChanged.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_specification_item, parent, false);
            holder = new ViewHolder();

            holder.titleView = convertView.findViewById(R.id.adapter_specifications_item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SpecificationItemModel model = mData.get(position);

        holder.titleView.setText(model.specValueName);

        // Sets select to 1 here and to 0 elsewhere, so the flags agree with index only for rows
        // that have been rendered since the last change.
        if (index == position) {
            model.select=1;
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.titleView.setBackground(mContext.getResources().getDrawable(R.drawable.corners_blue_empty2));
        } else {
            model.select=0;
            holder.titleView.setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.titleView.setBackground(mContext.getResources().getDrawable(R.drawable.corners_gray));
        }
        return convertView;
    }

    private class ViewHolder {
        private TextView titleView;
    }


}
