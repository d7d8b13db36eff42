/*
 * Binds each step of a shipment's route to one list row. BaseQuickAdapter calls convert once per
 * item with that row's holder, and the four texts are copied straight from the model's fields.
 */
package com.example.xfsdmall.shopping.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.WuLiuModel;

import java.util.List;

/**
 * The steps of a shipment's route: what happened, where and when.
 */
public class ShopWuliuAdapter extends BaseQuickAdapter<WuLiuModel, BaseViewHolder> {

    public ShopWuliuAdapter(int layoutResId, List<WuLiuModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, WuLiuModel item) {
        // Rows are reused, so every text view is set on each call and nothing from an earlier item
        // is left showing.
        helper.setText(R.id.shopping_ad_wuliu_title, item.opTitle);
        helper.setText(R.id.shopping_ad_wuliu_remark, item.remark);
        helper.setText(R.id.shopping_ad_wuliu_address, item.acceptAddress);
        helper.setText(R.id.shopping_ad_wuliu_time, item.acceptTime);
    }
}
