/*
 * Feeds a RecyclerView with article rows showing an optional rounded image, the article name, and
 * its read and like counts, with a divider under every row except the last. onCreateViewHolder
 * inflates a row and gives the ViewHolder the click listener current at that moment, and the
 * holder reports item taps by adapter position. onBindViewHolder fills the views for each
 * position. Because holders capture the listener at creation, setOnItemClickListener has to be
 * called before the list first creates its rows.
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
import com.example.xfsdmall.index.model.ArticleDetailModel;

import java.util.List;

public class DoctorDetailView3RecycleAdapter extends RecyclerView.Adapter<DoctorDetailView3RecycleAdapter.ViewHolder> {

    private Context mContext;
    private List<ArticleDetailModel> imgaeslist;
    private OnItemClickListener mOnItemClickListener;

    public DoctorDetailView3RecycleAdapter(List<ArticleDetailModel> imgaeslist,Context mContext) {
        this.imgaeslist = imgaeslist;
        this.mContext=mContext;
    }

    @NonNull
    @Override
    public DoctorDetailView3RecycleAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_ad_kepu, parent, false);
        return new DoctorDetailView3RecycleAdapter.ViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull DoctorDetailView3RecycleAdapter.ViewHolder holder, int position) {
        // A null img and an empty img both hide the image with GONE, which also removes its space.
        // The VISIBLE branch is needed because a recycled holder may have been hidden for an
        // earlier row.
        if (imgaeslist.get(position).img==null||"".equals(imgaeslist.get(position).img)){
            holder.imageView.setVisibility(View.GONE);
        }else {
            holder.imageView.setVisibility(View.VISIBLE);
            // RoundedCorners(10) rounds the loaded bitmap's corners with a 10-pixel radius.
            Glide.with(mContext)
                    .load(imgaeslist.get(position).img)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into(holder.imageView);
        }
        // Hides the divider only on the final row: with 5 articles, position 4 gets INVISIBLE and
        // positions 0 to 3 show it.
        if (position==imgaeslist.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        holder.tv_content.setText(imgaeslist.get(position).name);
        // Prefixes the counts with the read and like labels, then a space and the number as the
        // model holds it.
        holder.tv_read.setText("阅读 "+imgaeslist.get(position).readNum);
        holder.tv_zan.setText("点赞 "+imgaeslist.get(position).thumbUpNum);

    }

    @Override
    public int getItemCount() {
        return imgaeslist.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView tv_content;
        private TextView tv_read;
        private TextView tv_zan;
        private View line;

        /**
         * The listener is fixed for the life of this holder, so holders created before a later
         * setOnItemClickListener call keep the earlier listener, which may be null.
         */
        public ViewHolder(View itemView, OnItemClickListener onClickListener) {
            super(itemView);

            imageView = itemView.findViewById(R.id.search_ad_kepu_img);
            tv_content = itemView.findViewById(R.id.search_ad_kepu_content);
            tv_read = itemView.findViewById(R.id.search_ad_kepu_read);
            tv_zan = itemView.findViewById(R.id.search_ad_kepu_zan);
            line = itemView.findViewById(R.id.search_ad_kepu_line);
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        // getAdapterPosition()方法获取到的是当前的Item的pos值，而getLayoutPosition()方法获取到的是预先布局的位置。
                        int position = getAdapterPosition();
                        // NO_POSITION is returned while the item is being removed or the adapter
                        // has pending updates; such taps are dropped rather than reported with an
                        // invalid index.
                        if (position != RecyclerView.NO_POSITION) {
                            onClickListener.onItemClicked(position, v);
                        }
                    }
                }
            });


        }


    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mOnItemClickListener = mItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClicked(int position, View view);
    }

}
