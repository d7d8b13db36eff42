/*
 * Fills one message row per MessageModel for the layout given at construction. convert copies
 * createTime, noticeTitle, noticeContent and remark into four TextViews, then shows or hides an
 * indicator image according to status.
 */
package com.example.xfsdmall.index.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.MessageModel;

import java.util.List;

public class MessageQAAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public MessageQAAdapter(int layoutResId, List<MessageModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, MessageModel item) {
        ImageView img = helper.getView(R.id.qa_adapter_look_img);
        TextView name = helper.getView(R.id.qa_ad_name);
        TextView replyContent = helper.getView(R.id.qa_ad_reply_content);
        TextView qAContent = helper.getView(R.id.qa_ad_content);
        TextView time = helper.getView(R.id.qa_adapter_time);
        time.setText(item.createTime);
        name.setText(item.noticeTitle);
        replyContent.setText(item.noticeContent);
        qAContent.setText(item.remark);
        // Status 1 hides the image and status 0 shows it. Any other value sets neither, so a
        // recycled row keeps the visibility left by the item it showed before.
        if (1 == item.status){
            img.setVisibility(View.GONE);
        }
        if(0 == item.status){
            img.setVisibility(View.VISIBLE);
        }

    }
}
