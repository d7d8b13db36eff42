/*
 * ListView adapter for comment rows held in a LinkedList of CommentModel. getView inflates a row
 * the first time, caches its views in a ViewHolder stored as the view tag, and fills the commenter
 * name, reply target, text and a circle-cropped avatar. Taps on a row's item layout are passed
 * back to the caller through the OnItemButtonReplyClickListener set with
 * setOnButtionReplyClickListener, along with the row position.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CommentModel;

import java.util.LinkedList;

/**
 * 根据评论信息组装adapter
 *
 */
public class ReplycommentListViewAdapter extends BaseAdapter {
    /**
     * The list is used as handed in, not copied, so the caller's later changes show up once the
     * caller notifies the adapter.
     */
    private LinkedList<CommentModel> mData;
    private Context mContext;

    public ReplycommentListViewAdapter(Context Context, LinkedList<CommentModel> mData) {
        this.mData = mData;
        mContext = Context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids shift when items are inserted or removed before a
        // row.
        return position;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated, not on
     * every scroll.
     */
    private   class ViewHolder {
        private ImageView img ;
        private TextView commentUser ;
        private TextView replyuser ;
        private TextView commentText ;
        private TextView textView ;
        private LinearLayout linearLayout_item;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means ListView has no row to reuse yet. Otherwise the holder stored
        // in the tag is reused, so both branches must leave a filled holder behind.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.article_detail_ad_pinglu, parent, false);
            holder.img = convertView.findViewById(R.id.article_detail_ad_pl_img);
            holder.commentUser = convertView.findViewById(R.id.article_detail_ad_pl_tv1);
            holder.replyuser = convertView.findViewById(R.id.article_detail_ad_pl_tv3);
            holder.commentText = convertView.findViewById(R.id.article_detail_ad_pl_tv4);
            holder.textView = convertView.findViewById(R.id.article_detail_ad_pl_tv5);
            holder.linearLayout_item = convertView.findViewById(R.id.article_detail_ad_pl_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // LinkedList.get walks the list from the nearer end, so each lookup costs time in
        // proportion to the distance from that end.
        CommentModel data = mData.get(position);
        holder.commentUser.setText(data.replyUserName);  //评论人姓名
        holder.commentText.setText(data.commentContent);  //评论内容
        holder.replyuser.setText(data.otherRuName);    //回复人姓名
        // CircleCrop crops the avatar into a circle before display.
        Glide.with(mContext).load(data.img).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.img); //评论人头像
        // A fresh listener is set on every bind, so the captured position always matches the item
        // now shown, even when the view was recycled from another position.
        holder.linearLayout_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnItemClickListener.onItemClicked(position,v);
            }
        });
        return convertView;
    }
    /**
     * Must be set through setOnButtionReplyClickListener before any row is tapped, since the click
     * handler calls it directly.
     */
    private OnItemButtonReplyClickListener mOnItemClickListener;
    public void setOnButtionReplyClickListener(OnItemButtonReplyClickListener onButtionReplyClickListener) {
        this.mOnItemClickListener = onButtionReplyClickListener;
    }
    public interface OnItemButtonReplyClickListener{
        void onItemClicked(int position, View view);
    }
}
