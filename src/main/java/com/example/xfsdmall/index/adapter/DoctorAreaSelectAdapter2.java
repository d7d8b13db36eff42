/*
 * Single-choice list of cities showing each City's label. The row whose position equals index is
 * drawn in green text on a green2 background, and every other row in text_666 on a transparent
 * background. A caller selects a row with setIndex, which stores the position and redraws the
 * list.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.CityModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorAreaSelectAdapter2 extends BaseAdapter {
    private Context mContext;
    private List<CityModel.City> mData = new ArrayList<>();
    DoctorAreaSelectAdapter2.OnAddClickListener onItemAddClick;

    public interface OnAddClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the position boxed as a Long, not the City, so the model has to be read from mData
     * at that position.
     */
    @Override
    public Object getItem(int position) {
        return getItemId(position);
    }

    /**
     * -1 matches no row, so nothing is highlighted until setIndex receives a real position.
     */
    private int index = -1;

    /**
     * For example, setIndex(2) redraws the list so that row 2 turns green and the previously
     * selected row goes back to grey; setIndex(-1) clears the selection.
     */
    public void setIndex(int index1) {
        index = index1;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DoctorAreaSelectAdapter2(Context mContext, List<CityModel.City> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = null;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.diagonse_ad_dialog_select_area, parent, false);
            holder.icon = v.findViewById(R.id.diagons_ad_dialog_select_area);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }
        holder.icon.setText(mData.get(position).label);
        // Both branches set the text colour and the background, because a recycled row can arrive
        // still coloured from the item it showed before.
        if (index == position) {
            holder.icon.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.icon.setBackgroundColor(mContext.getResources().getColor(R.color.green2));
        } else {
            holder.icon.setTextColor(mContext.getResources().getColor(R.color.text_666));
            holder.icon.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        }
        return v;
    }

    public void setOnAddClickListener(DoctorAreaSelectAdapter2.OnAddClickListener onAddClick) {
        this.onItemAddClick = onAddClick;
    }

    private class ViewHolder {
        private TextView icon;
    }
}
