/*
 * Binds doctor-grouped coupons whose inner rows use the mine_ad_compon_item_used layout: each
 * outer item shows a circle-cropped doctor photo and name, and its coupon records go into a nested
 * RecyclerView. convert builds a new MineComponItemAdapter and LinearLayoutManager on every bind,
 * so the inner list shows the bound item's recordList. Inner rows get no click listener.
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

public class MineComponAdapterUsed extends BaseQuickAdapter<CouponModel.CouPonInfoDataInfo, BaseViewHolder> {
    public MineComponAdapterUsed(int layoutResId, List<CouponModel.CouPonInfoDataInfo> data) {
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
        // The used layout is bound by the shared MineComponItemAdapter, so it must contain the
        // same view ids that adapter looks up.
        MineComponItemAdapter mineMallItemAdapter = new MineComponItemAdapter(R.layout.mine_ad_compon_item_used, couponModelLinkedList);
        RecyclerView recyclerView = helper.getView(R.id.coupon_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineMallItemAdapter);
    }
}
