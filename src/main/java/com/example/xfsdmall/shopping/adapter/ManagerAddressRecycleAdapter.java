/*
 * Binds AddressModel rows in a BaseQuickAdapter and reports row buttons to one
 * OnItemButtonClickListener by row position. convert fills the texts, sets the default box from
 * isDefault and attaches the click listeners each time a row is bound. removeDataByPosition
 * deletes from the constructor's list and redraws.
 */
package com.example.xfsdmall.shopping.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.AddressModel;

import java.util.List;

/**
 * Address rows: name, phone, area and street, a default check box and edit and delete buttons,
 * which report through OnItemButtonClickListener.
 */
public class ManagerAddressRecycleAdapter extends BaseQuickAdapter<AddressModel, BaseViewHolder> {
    /**
     * The same list object handed to super, kept so rows can be removed from it.
     */
    private final List<AddressModel> list;
    private OnItemButtonClickListener onButtonClickListener;

    public ManagerAddressRecycleAdapter(int layoutResId, List<AddressModel> data) {
        super(layoutResId, data);
        list = data;
    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        onButtonClickListener = listener;
    }

    /**
     * The position must be within the list. Every row is redrawn afterwards.
     */
    public void removeDataByPosition(int position) {
        list.remove(position);
        notifyDataSetChanged();
    }

    @Override
    protected void convert(final BaseViewHolder helper, AddressModel item) {
        helper.setText(R.id.shopping_ad_address_name, item.receiverName);
        helper.setText(R.id.shopping_ad_address_phone, item.receiverTel);
        helper.setText(R.id.shopping_ad_address_area, item.address);
        helper.setText(R.id.shopping_ad_address_detail, item.deliveryAddress);
        final CheckBox checkBox = helper.getView(R.id.shopping_ad_address_default);
        // Only "1" counts as default; any other value, null included, unchecks the box. The box is
        // reset on every bind, so a click's toggle lasts only until the row is bound again.
        checkBox.setChecked("1".equals(item.isDefault));
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    // isChecked is read after the click has toggled the box, so value is the new
                    // state. getLayoutPosition is read at click time, so the index matches the
                    // row's current place after removals.
                    onButtonClickListener.onCheckBoxClicked(helper.getLayoutPosition(), checkBox.isChecked());
                }
            }
        });
        helper.getView(R.id.shopping_ad_address_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onEditClicked(helper.getLayoutPosition(), v);
                }
            }
        });
        helper.getView(R.id.shopping_ad_address_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onDeleteClicked(helper.getLayoutPosition(), v);
                }
            }
        });
    }

    public interface OnItemButtonClickListener {
        /**
         * index is the row's layout position at the moment of the click.
         */
        void onCheckBoxClicked(int index, boolean value);

        void onEditClicked(int index, View view);

        void onDeleteClicked(int index, View view);
    }
}
