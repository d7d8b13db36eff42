/*
 * Shows one row, reusing the category-selection layout, that holds a fixed title over a grid of
 * all the given strings. Tapping a cell passes its index to the grid adapter and reports that
 * index to OnAddClickListener.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.example.xfsdmall.R;

import java.util.ArrayList;
import java.util.List;

public class DoctorAreaSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData = new ArrayList<>();
    DoctorAreaSelectAdapter.OnAddClickListener onItemAddClick;
    private String title;

    public interface OnAddClickListener {
        void onItemClick(int position);
    }

    /**
     * There is always exactly one row, whatever the size of mData: the strings become grid cells
     * inside that row, not list rows.
     */
    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DoctorAreaSelectAdapter(Context mContext, List<String> mData, String title) {
        this.mContext = mContext;
        this.mData = mData;
        this.title = title;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View v = null;
        if (convertView == null) {
            holder = new ViewHolder();
            v = LayoutInflater.from(mContext).inflate(R.layout.diagosis_ad_dialog_select, parent, false);
            holder.icon = v.findViewById(R.id.diagosis_ad_dialog_title);
            holder.gridView = v.findViewById(R.id.diagosis_ad_dialog_grid);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            v = convertView;
        }

        // The outer position is not used, because only position 0 exists; the title and mData are
        // the same on every bind.
        holder.icon.setText(title);
        // A new grid adapter is created on each bind, so an index set on the previous one is not
        // carried over when the row rebinds.
        final DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(mContext, mData);
        holder.gridView.setAdapter(adapter);
        // Reports only the grid index, which indexes mData directly; tapping the fourth string
        // reports 3. The call has no null check, so setOnAddClickListener must be called first.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                adapter.setIndex(position1);
                adapter.notifyDataSetChanged();
                DoctorAreaSelectAdapter.this.onItemAddClick.onItemClick(position1);
            }
        });
        return v;
    }

    public void setOnAddClickListener(DoctorAreaSelectAdapter.OnAddClickListener onAddClick) {
        this.onItemAddClick = onAddClick;
    }

    private class ViewHolder {
        private TextView icon;
        private GridView gridView;
    }
}
