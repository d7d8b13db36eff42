/*
 * Fills one message row per MessageModel. It writes createTime and noticeContent into two
 * TextViews and toggles an indicator image by status.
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

public class MessageSystemAdapter extends BaseQuickAdapter<MessageModel, BaseViewHolder> {

    public MessageSystemAdapter(int layoutResId, List<MessageModel> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(final BaseViewHolder helper, MessageModel item) {
        ImageView img = helper.getView(R.id.system_adapter_look_img);
        TextView name = helper.getView(R.id.system_adapter_status);
        TextView time = helper.getView(R.id.system_adapter_time);
        time.setText(item.createTime);
        name.setText(item.noticeContent);
        // Only 1 (GONE) and 0 (VISIBLE) change the image; other status values leave whatever
        // visibility the reused row already had.
        if (1 == item.status){
            img.setVisibility(View.GONE);
        }
        if(0 == item.status){
            img.setVisibility(View.VISIBLE);
        }

    }
}
