/*
 * Binds each comment to a row showing the author's circular avatar, name, text, time and a doctor
 * badge, and nests a second list built from that comment's data.child. getView inflates a row only
 * when no recycled view is offered, caches its child views in a ViewHolder kept as the view's tag,
 * and then refills them for the current position. Taps on the row and taps on a reply both go to
 * the one OnItemButtonClickListener set through setOnButtionClickListener, and the third argument
 * tells them apart.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.base.HttpWorking;
import com.example.xfsdmall.index.model.CommentModel;
import com.example.xfsdmall.utils.view.MyListView;
import com.example.xfsdmall.utils.view.ProgressDialog;

import java.util.List;

public class AllRecommentListAdapter extends BaseAdapter {
    private Context mContext;
    private List<CommentModel> mData;
    private OnItemButtonClickListener mOnItemClickListener;
    private ProgressDialog progressDialog;
    private HttpWorking httpWorking;

    /**
     * childposition is -1 when the comment row itself was tapped; otherwise it is the index of the
     * tapped reply in that comment's nested list.
     */
    public interface OnItemButtonClickListener {
        void onItemClicked(int position, View view, int childposition);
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // views are looked up once. Later binds read them back from the tag and skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.article_detail_ad, parent, false);
            holder = new ViewHolder();
            holder.icon = convertView.findViewById(R.id.article_detail_ad_avatar);
            holder.icon_vip = convertView.findViewById(R.id.index_ad_doctor_class_photo_v);
            holder.commentUser = convertView.findViewById(R.id.article_detail_ad_name);
            holder.commentText = convertView.findViewById(R.id.article_detail_ad_shanchang);
            holder.dateView = convertView.findViewById(R.id.article_detail_ad_time);
            holder.recyclerView = convertView.findViewById(R.id.article_detail_ad_recycle);
            holder.tv_send = convertView.findViewById(R.id.article_detail_ad_pinglun);
            holder.rl_item = convertView.findViewById(R.id.article_detail_ad_rl);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CommentModel data = mData.get(position);
        holder.commentUser.setText(data.commentUserName);
        holder.commentText.setText(data.commentContent);
        holder.dateView.setText(data.commentCreateTime);
        // Only a roleKey exactly equal to "doctor" shows the badge. INVISIBLE keeps the badge's
        // space, so the row layout does not shift. Both branches set visibility because a recycled
        // row may still show the previous row's state.
        if ("doctor".equals(data.roleKey)) {
            holder.icon_vip.setVisibility(View.VISIBLE);
        } else {
            holder.icon_vip.setVisibility(View.INVISIBLE);
        }
        Glide.with(mContext)
                .load(data.img)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .dontAnimate()
                .into(holder.icon);
        // A new nested adapter is built on every bind, so the inner list always shows data.child
        // for this position and not for whichever row last used the view.
        ReplycommentListViewAdapter Adapter1 = new ReplycommentListViewAdapter(mContext, data.child);
        Adapter1.setOnButtionReplyClickListener(new ReplycommentListViewAdapter.OnItemButtonReplyClickListener() {
            @Override
            public void onItemClicked(int i, View view) {

            }
        });
        holder.recyclerView.setAdapter(Adapter1);
        // The listener field is read when the tap happens, so a listener set after the rows are
        // shown still gets taps; while it is null, taps do nothing.
        holder.rl_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, view, -1);
                }
            }
        });
        // Forwards a tap on nested item i as (position, view, i). For example, tapping the second
        // entry under comment 3 reports (3, view, 1).
        Adapter1.setOnButtionReplyClickListener(new ReplycommentListViewAdapter.OnItemButtonReplyClickListener() {
            @Override
            public void onItemClicked(int i, View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, view, i);
                }
            }
        });
        return convertView;
    }

    public AllRecommentListAdapter(Context mContext, List<CommentModel> mData) {
        this.mData = mData;
        this.mContext = mContext;
        httpWorking = new HttpWorking(mContext);
        progressDialog = new ProgressDialog(mContext);
    }

    public void setOnButtionClickListener(OnItemButtonClickListener OnItemClickListener) {
        this.mOnItemClickListener = OnItemClickListener;
    }

    private class ViewHolder {
        private ImageView icon;
        private ImageView icon_vip;
        private TextView commentUser;
        private TextView commentText;
        private TextView dateView;
        private MyListView recyclerView;
        private TextView tv_send;
        private RelativeLayout rl_item;
    }
}
