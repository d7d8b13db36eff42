/*
 * Binds a list of strings to rows of a list view, one text label per row, and highlights one
 * selected row. The caller passes in the list and later picks the highlighted row with setIndex.
 * Each getView call then styles its row by comparing its position with that stored index.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;

import java.util.LinkedList;

public class ShoppingKeshiGdAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Kept by reference, so entries the caller adds or removes appear once the list view
     * refreshes.
     */
    private LinkedList<String> mData;
    private ShoppingKeshiGdAdapter.OnItemButtonClickListener mOnItemClickListener;

    public ShoppingKeshiGdAdapter(Context context, LinkedList<String> mData) {
        this.mContext = context;
        this.mData = mData;
    }

    public interface OnItemButtonClickListener {
        void onItemClicked(int position, View button);

    }

    /**
     * Starts at 0, so the first row is highlighted until setIndex is called.
     */
    private int selectindex = 0;

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Only stores the index, and rows restyle on their next getView, so a refresh such as
     * notifyDataSetChanged is needed before the change shows.
     */
    public void setIndex(int index) {
        selectindex = index;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;

        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_keshi, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder. titleView = (TextView) view.findViewById(R.id.category_ad_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // Both branches set colour and background, so a recycled row that was highlighted loses
        // its highlight. With setIndex(2), row 2 gets white text on corners_blue and every other
        // row gets green text on corners_blue2.
        if (selectindex == position) {
            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.white));
            viewHolder. titleView.setBackgroundResource(R.drawable.corners_blue);
        } else {
            viewHolder.titleView.setTextColor(mContext.getResources().getColor(R.color.green));
            viewHolder. titleView.setBackgroundResource(R.drawable.corners_blue2);
        }
        viewHolder. titleView .setText(mData.get(position));
        return view;
    }

    private class ViewHolder {


        private TextView titleView;
    }

    public void setOnButtionClickListener(ShoppingKeshiGdAdapter.OnItemButtonClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
