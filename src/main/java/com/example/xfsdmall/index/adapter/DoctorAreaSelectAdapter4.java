/*
 * Single-choice list of DoctorKsModel entries showing each entry's name. The row matching index is
 * drawn in green text on a green2 background, and the rest in text_666 on a transparent
 * background. setIndex stores the chosen position and redraws every visible row so that only that
 * row stands out.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.DoctorKsModel;

import java.util.ArrayList;
import java.util.List;

public class DoctorAreaSelectAdapter4 extends BaseAdapter {
    private Context mContext;
    private List<DoctorKsModel> mData = new ArrayList<>();
    DoctorAreaSelectAdapter4.OnAddClickListener onItemAddClick;

    public interface OnAddClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns the boxed position rather than the DoctorKsModel; read mData at that position to
     * reach the model.
     */
    @Override
    public Object getItem(int position) {
        return getItemId(position);
    }

    /**
     * -1 means no selection, because positions run from 0 upward.
     */
    private int index = -1;

    /**
     * For example, with four entries, setIndex(1) colours the second name green and the rest grey;
     * passing -1 or 4 leaves all four grey.
     */
    public void setIndex(int index1) {
        index = index1;
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DoctorAreaSelectAdapter4(Context mContext, List<DoctorKsModel> mData) {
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
        holder.icon.setText(mData.get(position).name);
        // Text colour and background are both assigned in each branch, so a row view recycled from
        // the selected position loses its highlight.
        if (index == position) {
            holder.icon.setTextColor(mContext.getResources().getColor(R.color.green));
            holder.icon.setBackgroundColor(mContext.getResources().getColor(R.color.green2));
        } else {
            holder.icon.setTextColor(mContext.getResources().getColor(R.color.text_666));
            holder.icon.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));

        }
        return v;
    }

    public void setOnAddClickListener(DoctorAreaSelectAdapter4.OnAddClickListener onAddClick) {
        this.onItemAddClick = onAddClick;
    }

    private class ViewHolder {
        private TextView icon;
    }
}
