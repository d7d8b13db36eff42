/*
 * Shows one row per specification key, each with a title and a grid of that key's values, and
 * reports value taps to one listener. getView builds a new SpecificationsItemAdapter on every bind
 * and reapplies the row's stored choice from mSelected, so the highlight survives row recycling. A
 * tap stores the value index for its row, redraws that grid, then passes the row position and the
 * tapped value to the listener set through setOnButtionClickListener.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.SpecificationItemModel;
import com.example.xfsdmall.shopping.model.SpecificationListModel;
import com.example.xfsdmall.utils.view.MYGridView;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.HashMap;
import java.util.LinkedList;

public class GoodSpecificationAdapter extends BaseAdapter {


    private LinkedList<SpecificationListModel> mData = new LinkedList<SpecificationListModel>();

    // Selected value index per specification row, kept across rebinds.
    private HashMap<SpecificationListModel, Integer> mSelected = new HashMap<SpecificationListModel, Integer>();

    private Context mContext;

    private OnItemButtonClickListener mOnItemClickListener;
    private ProgressDialog dialog;

    /**
     * The caller's list is kept by reference, so getCount and getView read whatever that list
     * holds at the time they run.
     */
    public GoodSpecificationAdapter(Context context, LinkedList<SpecificationListModel> list) {
        mContext = context;
        mData = list;
        dialog = new ProgressDialog(mContext);
        dialog.setDiamount(0.5f);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Every position returns null here. Row data reaches callers only through the click
        // listener, which passes the tapped SpecificationItemModel.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row view gets a holder stored as its tag. A recycled row reads that holder back
        // and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_ad_good_specification, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.titleView = convertView.findViewById(R.id.good_specification_title);
            viewHolder.gridView = convertView.findViewById(R.id.good_specification_grid);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SpecificationListModel listModel = mData.get(position);
        viewHolder.titleView.setText(listModel.specKeyName);

        // A fresh grid adapter is built on every bind, so the highlighted value is restored from
        // the stored selection for this row.
        final SpecificationsItemAdapter itemAdapter = new SpecificationsItemAdapter(mContext, listModel.specValues);
        Integer selected = mSelected.get(listModel);
        // With no entry, the row has not been tapped yet in this adapter, and the grid keeps the
        // item adapter's own default index.
        if (selected != null) {
            itemAdapter.setIndex(selected);
        }
        viewHolder.gridView.setAdapter(itemAdapter);
        viewHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position1, long id) {
                // position1 indexes this row's grid and position indexes the row. For example,
                // tapping the third value in row 1 stores 2 under row 1's model and reports (1,
                // view, specValues.get(2)).
                mSelected.put(listModel, position1);
                itemAdapter.setIndex(position1);
                // The grid is redrawn at once because setIndex only changes the stored index.
                itemAdapter.notifyDataSetChanged();


                // Taps still update the highlight when no listener is set.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, view, listModel.specValues.get(position1));
                }
            }
        });

        return convertView;
    }


    /**
     * Holds the title and grid views of one row, so recycled rows are bound without searching the
     * layout again.
     */
    private class ViewHolder {
        private TextView titleView;
        private MYGridView gridView;
    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Receives the row index, the tapped cell view and the chosen value for every value tap.
     */
    public interface OnItemButtonClickListener {
        void onItemClicked(int position, View view, SpecificationItemModel itemModel);
    }
}
