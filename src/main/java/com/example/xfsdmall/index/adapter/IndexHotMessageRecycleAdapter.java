/*
 * Feeds a RecyclerView with IndexDetailModel entries; each row shows an optional rounded picture,
 * a title, an author name and a read count. onCreateViewHolder inflates the row and passes the
 * listener held at that moment into the ViewHolder, whose constructor looks up the child views and
 * installs the row click handler. Because each holder captures the listener when it is created,
 * setOnItemClickListener must be called before rows are created for those holders to report
 * clicks. onBindViewHolder then fills the cached views from the entry at the position.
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

/**
 * 首页数据配置
 */
public class IndexHotMessageRecycleAdapter extends RecyclerView.Adapter<IndexHotMessageRecycleAdapter.ViewHolder> {
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    private OnItemClickListener onItemClickListener = null;
    //定义ViewHolder使element数据能循环利用
    static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imageView;
        private TextView tv_tile;
        private TextView tv_name;
        private TextView tv_read;
        private TextView tv_rely;
        private View line;
        /**
         * The listener comes in as a parameter because this nested class is static and holds no
         * reference to the adapter.
         */
        public ViewHolder(View view,IndexHotMessageRecycleAdapter.OnItemClickListener onClickListener){
            super(view);
            imageView=view.findViewById(R.id.index_ad_hot_message_img);
            tv_tile=view.findViewById(R.id.index_ad_hot_message_content);
            tv_name=view.findViewById(R.id.index_ad_hot_message_name);
            tv_read=view.findViewById(R.id.index_ad_hot_message_read);
            tv_rely=view.findViewById(R.id.index_ad_hot_message_zan);
            line=view.findViewById(R.id.index_ad_hot_message_line);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onClickListener != null){
                        // The position is read at tap time, not at bind time, so it reflects moves
                        // and removals. A value of -1 (NO_POSITION) means the holder is no longer
                        // tied to an item, and the tap is dropped.
                        int position = getAdapterPosition();
                        if(position!=-1){
                            onClickListener.onItemClick(v,position);
                        }
                    }
                }
            });
        }
    }
    public IndexHotMessageRecycleAdapter(List<IndexDetailModel> iLists,Context context){
        this.imgaeslist = iLists;
        this.mContext = context;
    }
    //自定义监听事件
    public void setOnItemClickListener(OnItemClickListener onClickListener){
        this.onItemClickListener = onClickListener;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_ad_hot_message, parent,false);
        return new ViewHolder(view,onItemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // With an image, the picture loads with 10-pixel rounded corners. Otherwise Glide's clear
        // cancels any pending load on this reused holder and drops the earlier bitmap; visibility
        // is left unchanged.
        if((imgaeslist.get(position).img)!=null&&!"".equals(imgaeslist.get(position).img)){
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
        }else{
            Glide.with(mContext).clear(holder.imageView);
        }
        // tv_rely shows the read count after a fixed label, so readNum 40 gives "阅读 40";
        // commentNum is not bound in this adapter.
        holder.tv_rely.setText("阅读 "+imgaeslist.get(position).readNum);
        holder.tv_name.setText(imgaeslist.get(position).realName);
        holder.tv_tile.setText(imgaeslist.get(position).name);
        // The divider is hidden on the last item only, so in a 3-item list only position 2 hides
        // it. Setting VISIBLE otherwise undoes that state when the holder is reused.
        if(position==imgaeslist.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
            holder.line.setVisibility(View.VISIBLE);}
    }

    @Override
    public int getItemCount() {
        return imgaeslist.size();
    }
    //定义监听事件
    public interface OnItemClickListener{
        void onItemClick(View v,int pos);
    }
}
