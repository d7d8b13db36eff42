/*
 * Binds doctor-grouped coupons with a circle-cropped doctor photo and name for each outer item,
 * plus a nested RecyclerView listing that doctor's coupon records with the mine_ad_compon_item row
 * layout, the same row layout MineComponAdapter uses. Unlike that adapter, it attaches no click
 * handling to inner rows. Each bind creates a new MineComponItemAdapter and LinearLayoutManager
 * for the nested list.
 */
package com.example.xfsdmall.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;

import java.util.LinkedList;
import java.util.List;

public class MineComponUseAdapter extends BaseQuickAdapter<CouponModel.CouPonInfoDataInfo, BaseViewHolder> {
    public MineComponUseAdapter(int layoutResId, List<CouponModel.CouPonInfoDataInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel.CouPonInfoDataInfo item) {
        ImageView photo = helper.getView(R.id.mine_ad_compon_photo);
        TextView name = helper.getView(R.id.mine_ad_compon_name);
        Glide.with(mContext).load(item.doctorImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(photo);
        name.setText(item.doctorName);

        //嵌套的RecyclerView
        LinkedList<CouponModel> couponModelLinkedList = item.recordList;
        // recordList is handed over as is; an empty list leaves the nested RecyclerView with no
        // rows.
        MineComponItemAdapter mineMallItemAdapter = new MineComponItemAdapter(R.layout.mine_ad_compon_item, couponModelLinkedList);
        RecyclerView recyclerView = helper.getView(R.id.coupon_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineMallItemAdapter);
    }
}
