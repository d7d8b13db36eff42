/*
 * Shows coupons grouped by doctor in a BaseQuickAdapter list: each outer item displays the
 * doctor's circle-cropped photo and name, then fills a nested RecyclerView with that doctor's
 * coupon records through MineComponItemAdapter. convert builds a fresh inner adapter and
 * LinearLayoutManager every time an outer item is bound. Clicks on inner coupon rows are forwarded
 * to the listener set with setOnButtionClickListener, passing the inner position and the clicked
 * view; the outer item's position is not passed.
 */
package com.example.xfsdmall.mine.adapter;

import android.view.View;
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

public class MineComponAdapter extends BaseQuickAdapter<CouponModel.CouPonInfoDataInfo, BaseViewHolder> {
    public MineComponAdapter(int layoutResId, List<CouponModel.CouPonInfoDataInfo> data) {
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
        // A new inner adapter over the item's recordList is created on each bind, replacing the
        // one a recycled holder had.
        MineComponItemAdapter mineMallItemAdapter = new MineComponItemAdapter(R.layout.mine_ad_compon_item, couponModelLinkedList);
        RecyclerView recyclerView = helper.getView(R.id.coupon_recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mineMallItemAdapter);
        // The click is relayed only if a listener has been set; the field is read at click time,
        // so the listener may be registered before or after binding.
        mineMallItemAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, view);
                }
            }
        });
    }

    /**
     * Outer-level callback for inner coupon clicks; null until setOnButtionClickListener is
     * called.
     */
    private OnItemButtonClickListener mOnItemClickListener;

    public void setOnButtionClickListener(OnItemButtonClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public interface OnItemButtonClickListener {
        void onItemClicked(int position, View view);
    }
}
