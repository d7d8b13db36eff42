/*
 * Lists top-level categories as rows, each with the category's name as a title above a grid of its
 * children's names. Tapping a grid cell passes that cell's index to the grid adapter, and then
 * reports the row position together with the tapped child's categoryId. Rows are inflated once and
 * reused through a ViewHolder tag, while the grid adapter is rebuilt on every bind from that row's
 * children.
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
import com.example.xfsdmall.index.model.CategorySelectModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DiagonseSelectAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<CategorySelectModel> mData;
    private Map<Integer, Integer> inds = new HashMap<Integer, Integer>();
    DiagonseSelectAdapter.OnAddClickListener onItemAddClick;

    public interface OnAddClickListener {
        void onItemClick(int position, int id);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Returns null for every position, so callers must resolve items by position against the list
     * they passed in.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public DiagonseSelectAdapter(Context mContext, LinkedList<CategorySelectModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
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
        holder.icon.setText(mData.get(position).categoryName);
        // Copies only the children's names, in order, so grid index n matches children.get(n) when
        // a tap is resolved below.
        List<String> list = new ArrayList<>();
        final LinkedList<CategorySelectModel> children = mData.get(position).children;
        for (int i = 0; i < children.size(); i++) {
            list.add(children.get(i).categoryName);
        }
        // Built anew on each bind, so an index set on the adapter the row had before is not
        // carried over.
        final DiagonsisSelectItemAdapter adapter = new DiagonsisSelectItemAdapter(mContext, list);
        holder.gridView.setAdapter(adapter);

        // position is the outer category row and position1 the tapped grid cell. For example,
        // tapping the third child (position1 = 2) of row 1, whose categoryId is 37, calls
        // onItemClick(1, 37). The call has no null check, so setOnAddClickListener must be called
        // first.
        holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                adapter.setIndex(position1);
                adapter.notifyDataSetChanged();
                DiagonseSelectAdapter.this.onItemAddClick.onItemClick(position, children.get(position1).categoryId);
            }
        });
        return v;
    }

    public void setOnAddClickListener(DiagonseSelectAdapter.OnAddClickListener onAddClick) {
        this.onItemAddClick = onAddClick;
    }

    private class ViewHolder {
        private TextView icon;
        private GridView gridView;
    }
}
