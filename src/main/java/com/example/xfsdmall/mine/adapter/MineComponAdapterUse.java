/*
 * Binds doctor-grouped coupon data: each outer item shows the doctor's photo and name, and the
 * doctor's coupon records go into a nested RecyclerView laid out with the mine_ad_compon_use_item
 * row layout. For every bound outer item, convert creates a new MineComponItemAdapter over
 * item.recordList and a new vertical LinearLayoutManager. No click handling is attached to the
 * inner list.
 */
package com.example.xfsdmall.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;

import java.util.LinkedList;
import java.util.List;

public class MineComponAdapterUse extends BaseQuickAdapter<CouponModel.CouPonInfoDataInfo, BaseViewHolder> {
    public MineComponAdapterUse(int layoutResId, List<CouponModel.CouPonInfoDataInfo> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel.CouPonInfoDataInfo item) {
        ImageView photo = helper.getView(R.id.mine_ad_compon_photo);
        TextView name = helper.getView(R.id.mine_ad_compon_name);
        // No transform is applied here, so the doctor photo keeps its original shape instead of
        // being circle-cropped.
        Glide.with(mContext).load(item.doctorImg).into(photo);
        name.setText(item.doctorName);

        //嵌套的RecyclerView
        LinkedList<CouponModel> couponModelLinkedList = item.recordList;
        // Only the row layout passed here differs from the other coupon adapters; it must contain
        // the view ids MineComponItemAdapter looks up.
        MineComponItemAdapter mineMallItemAdapter = new MineComponItemAdapter(R.layout.mine_ad_compon_use_item, couponModelLinkedList);
        RecyclerView recyclerView = helper.getView(R.id.coupon_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineMallItemAdapter);
    }

}
