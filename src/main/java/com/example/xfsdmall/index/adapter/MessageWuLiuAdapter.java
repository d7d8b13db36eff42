/*
 * Fills one message row per MessageModel. It writes the time, title and content text, loads
 * item.image through Glide into a rounded thumbnail, and toggles a second indicator image by
 * status.
 */
package com.example.xfsdmall.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.MessageModel;

import java.util.List;

public class MessageWuLiuAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public MessageWuLiuAdapter(int layoutResId, List<MessageModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, MessageModel item) {
        ImageView img = helper.getView(R.id.wuliu_adapter_img);
        ImageView look = helper.getView(R.id.wuliu_adapter_look_img);
        TextView name = helper.getView(R.id.wuliu_adapter_name);
        TextView orderNum = helper.getView(R.id.wuliu_adapter_ordernum);
        TextView status = helper.getView(R.id.wuliu_adapter_status);
        TextView time = helper.getView(R.id.wuliu_adapter_time);
        time.setText(item.createTime);
        // The 10 pixel corner radius is applied as a bitmap transform, so the cropped and rounded
        // result is what Glide caches and displays.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(mContext)
                .load(item.image)
                .apply(options)
                .into(img);
        status.setText(item.noticeTitle);
        name.setText(item.noticeContent);
        // Status 1 hides the indicator and 0 shows it. For any other value neither branch runs, so
        // the visibility stays as the previous item on this recycled holder left it.
        if (1 == item.status){
            look.setVisibility(View.GONE);
        }
        if(0 == item.status){
            look.setVisibility(View.VISIBLE);
        }

    }
}
