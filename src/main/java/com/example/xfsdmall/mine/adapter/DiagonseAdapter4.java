/*
 * Lists CommentModel entries as reply rows: for each entry it shows whose question was answered,
 * the reply time, the original comment, the reply text, the replier's name, read and comment
 * counts, and a circle-cropped image. Rows are recycled through a ViewHolder stored in the view's
 * tag, and every field is rebound on each getView call. The adapter holds the caller's List
 * directly, so getCount and getView follow that list's current contents.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CommentModel;

import java.util.List;

public class DiagonseAdapter4 extends BaseAdapter {
    private Context mContext;
    /**
     * Backing list; any List implementation works, and every position asked for must be below its
     * size.
     */
    private List<CommentModel> mData;

    public DiagonseAdapter4(Context mContext, List<CommentModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Holds either the recycled row or the newly inflated one, and is what getView returns.
        View convertView = view;
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.diagonse_ad4, viewGroup, false);
            viewHolder.icon = convertView.findViewById(R.id.diagonse_ad4_photo);
            viewHolder.tv_name = convertView.findViewById(R.id.diagonse_ad4_name1);
            viewHolder.tv_time = convertView.findViewById(R.id.diagonse_ad4_time);
            viewHolder.tv_contnet = convertView.findViewById(R.id.diagonse_ad4_content);
            viewHolder.tv_1 = convertView.findViewById(R.id.diagonse_ad4_doctor_name);
            viewHolder.tv_read = convertView.findViewById(R.id.diagonse_ad4_read);
            viewHolder.tv_reply = convertView.findViewById(R.id.diagonse_ad4_class_huifu);
            // All eight child views must exist in the layout; a missing id leaves a null field and
            // the setText calls below would throw.
            viewHolder.tv_replycontent = convertView.findViewById(R.id.diagonse_ad4_reply_content);

            convertView.setTag(viewHolder);
        } else {
            //复用View
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Builds a sentence with otherRuName between two fixed text pieces; a null name is
        // concatenated as the text null.
        viewHolder.tv_name.setText("回复" + mData.get(position).otherRuName + "的提问");
        viewHolder.tv_time.setText(mData.get(position).replyCreateTime);
        // otherComment is the text being answered and commentContent the reply to it, shown in
        // separate views.
        viewHolder.tv_contnet.setText(mData.get(position).otherComment);
        viewHolder.tv_replycontent.setText(mData.get(position).commentContent);
        viewHolder.tv_1.setText(mData.get(position).replyUserName);
        // Each count is shown after a fixed label and a space, e.g. a readNum of 12 shows the
        // label followed by 12.
        viewHolder.tv_read.setText("阅读 " + mData.get(position).readNum);
        viewHolder.tv_reply.setText("回复 " + mData.get(position).commentNum);


        // The entry's image is loaded asynchronously, circle-cropped, with dontAnimate so no
        // transition is played.
        Glide.with(mContext).load(mData.get(position).img).
                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .dontAnimate()
                .into(viewHolder.icon);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_time, tv_contnet, tv_read, tv_reply, tv_1, tv_replycontent;
        private ImageView icon;
    }
}
