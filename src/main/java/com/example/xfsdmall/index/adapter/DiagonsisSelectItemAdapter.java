/*
 * Shows list items as text cells and draws the one at index as selected, with a blue-cornered
 * background and green text. getView takes each text from textAt, which a subclass overrides to
 * show other element types stored in mData.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;

import java.util.List;

/**
 * Grid cells of plain texts; the cell at the index given by setIndex is shown as selected.
 */
public class DiagonsisSelectItemAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Typed List<?> with package access, so a subclass can store a list of another element type.
     */
    List<?> mData;
    /**
     * -1 matches no position, so nothing is selected at first.
     */
    private int index = -1;

    public DiagonsisSelectItemAdapter(Context context, List<String> data) {
        mContext = context;
        mData = data;
    }

    /** Only stores the index; the caller redraws with notifyDataSetChanged. */
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getCount() {
        // Null data gives an empty grid, because a subclass passes null to the constructor and
        // sets mData afterwards.
        return mData == null ? 0 : mData.size();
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.index_ad_diagonsis_select_item, parent, false);
        }
        TextView textView = convertView.findViewById(R.id.index_ad_diagonsis_select_txt);
        textView.setText(textAt(position));
        boolean selected = position == index;
        // Background and colour are both set on every call, because convertView may be a recycled
        // cell that was previously drawn as selected.
        textView.setBackgroundResource(selected ? R.drawable.corners_blue_empty : R.drawable.corners_gray);
        textView.setTextColor(textView.getResources().getColor(selected ? R.color.green : R.color.text_black));
        return convertView;
    }

    /** The text of the cell at the position. */
    String textAt(int position) {
        return (String) mData.get(position);
    }
}
