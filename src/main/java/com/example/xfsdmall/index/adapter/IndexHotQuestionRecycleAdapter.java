/*
 * Feeds a RecyclerView with IndexDetailModel entries as question rows. Each row shows a circular
 * avatar, an optional rounded picture, content, a nickname, reply and read counts, and a badge
 * when doctorId is positive. onCreateViewHolder hands the adapter's current listener to each new
 * ViewHolder, whose constructor caches the child views and registers a click handler on the row
 * view. onBindViewHolder then fills those views from the entry at the given position.
 * setOnItemClickListener has to come before rows are created, since each holder keeps the listener
 * it was given.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class IndexHotQuestionRecycleAdapter extends RecyclerView.Adapter<IndexHotQuestionRecycleAdapter.ViewHolder> {
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    private OnItemClickListener onItemClickListener = null;

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image_photo;
        private ImageView image;
        private TextView tv_content;
        private TextView tv_nickname;
        private TextView tv_reply;
        private TextView tv_read;
        private ImageView image_vip;
        private View line;

        /**
         * The listener arrives as a parameter because the holder is a static nested class. The
         * click handler reads the position when tapped, so it stays correct after items move.
         */
        public ViewHolder(View view, OnItemClickListener onClickListener) {
            super(view);
            image_photo = view.findViewById(R.id.index_ad_hot_question_photo);
            image = view.findViewById(R.id.index_ad_hot_question_img);
            image_vip = view.findViewById(R.id.index_ad_doctor_class_photo_v);
            tv_content = view.findViewById(R.id.index_ad_hot_question_content);
            tv_nickname = view.findViewById(R.id.index_ad_hot_question_name);
            tv_read = view.findViewById(R.id.index_ad_hot_question_read);
            tv_reply = view.findViewById(R.id.index_ad_hot_question_class_huifu);
            line = view.findViewById(R.id.index_ad_hot_question_line);
            // 将创建的View注册点击事件
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        int position = getAdapterPosition();
                        // NO_POSITION means the holder has been detached from its item, so the tap
                        // is ignored.
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onItemClick(v, position);
                        }
                    }
                }
            });
        }
    }

    public IndexHotQuestionRecycleAdapter(List<IndexDetailModel> iLists, Context context) {
        this.imgaeslist = iLists;
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener onClickListener) {
        this.onItemClickListener = onClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_ad_hot_question, parent, false);
        return new ViewHolder(itemView,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The avatar is cropped to a circle through Glide's circleCrop option.
        Glide.with(mContext).load(imgaeslist.get(position).headImg).apply(RequestOptions.circleCropTransform()).into(holder.image_photo);
        // A null or empty img hides the picture with GONE. Otherwise it is made visible again,
        // undoing a GONE left by an earlier entry on this reused holder.
        if((imgaeslist.get(position).img)==null||"".equals(imgaeslist.get(position).img)){
            holder.image.setVisibility(View.GONE);
        }else{
            holder.image.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.image);
        // tv_read shows commentNum after "回复", so commentNum 3 gives "回复 3"; tv_reply shows
        // readNum after "阅读".
        holder.tv_read.setText("回复 "+imgaeslist.get(position).commentNum);
        holder.tv_reply.setText("阅读 "+imgaeslist.get(position).readNum);
        holder.tv_nickname.setText(imgaeslist.get(position).realName);
        holder.tv_content.setText(imgaeslist.get(position).name);
        // The divider is hidden on the last row only, and made visible again on every other row a
        // reused holder is bound to.
        if(position==imgaeslist.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
        holder.line.setVisibility(View.VISIBLE);}
        // The badge shows only when doctorId is positive; 0 or any negative value hides it.
        if(imgaeslist.get(position).doctorId>0){
            holder.image_vip.setVisibility(View.VISIBLE);
        }else{
            holder.image_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return imgaeslist.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int pos);
    }
}
