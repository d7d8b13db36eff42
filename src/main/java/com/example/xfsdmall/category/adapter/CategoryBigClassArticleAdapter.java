/*
 * Shows a linked list of ArticleDetailModel rows as RecyclerView cards. onCreateViewHolder
 * inflates a card and hands the current click listener to a new ViewHolder, and onBindViewHolder
 * fills that holder from the row at the given position. The adapter keeps the caller's list by
 * reference, so the caller must notify the adapter after changing it. Each ViewHolder captures the
 * listener when it is built, so setOnItemClickListener must run before the RecyclerView creates
 * its first holders; holders built earlier keep the old value.
 */
package com.example.xfsdmall.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.ArticleDetailModel;

import java.util.LinkedList;

public class CategoryBigClassArticleAdapter extends RecyclerView.Adapter<CategoryBigClassArticleAdapter.ViewHolder>{
	/**
	 * Rows shared with the caller; getItemCount and the last-row divider check both read its
	 * current size.
	 */
	private LinkedList<ArticleDetailModel> imgaeslist;
	/**
	 * Scope for every Glide image request made in onBindViewHolder.
	 */
	private Context mContext;   
	/**
	 * Null until setOnItemClickListener is called, and read only when a new ViewHolder is built.
	 */
	private OnItemClickListener mOnItemClickListener;
	
    public CategoryBigClassArticleAdapter(LinkedList<ArticleDetailModel> imgaeslist, Context mContext) {   
        this.imgaeslist = imgaeslist; 
        this.mContext = mContext;
    }
    
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         // 绑定recyclerview的item布局文件
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_ad_bigclass_artile, parent, false);
        // Passes the listener as it is now; a later setOnItemClickListener does not reach holders
        // that already exist.
        return new ViewHolder(view,mOnItemClickListener);
	}

	/**
	 * 加载数据
	 */
	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// A null or empty image URL collapses the cover view with GONE so it takes no space;
		// otherwise the view is shown and the image is loaded with 10-pixel rounded corners. Both
		// branches set visibility because a recycled holder may still carry the state of another
		// row.
		if(imgaeslist.get(position).img != null && !"".equals(imgaeslist.get(position).img)){
			holder.img.setVisibility(View.VISIBLE);
	        Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.img);
		}else{
			 holder.img.setVisibility(View.GONE);
		}
		// The avatar is loaded on every bind and circle-cropped, with no empty check.
		Glide.with(mContext).load( imgaeslist.get(position).headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.photo);
		holder.tv3.setText(imgaeslist.get(position).realName);
		holder.tv1.setText(imgaeslist.get(position).name);
		
		// The tag label follows the same rule as the cover: it is shown with tagName only when
		// tagName is non-empty, and collapsed otherwise.
		if(imgaeslist.get(position).tagName != null && !"".equals(imgaeslist.get(position).tagName)){
			holder.tv2.setVisibility(View.VISIBLE);
			holder.tv2.setText(imgaeslist.get(position).tagName);
		}else{
			 holder.tv2.setVisibility(View.GONE);
		}
		// Only the final row hides its divider. With 5 rows, position 4 gets INVISIBLE, which
		// keeps the divider's space, and positions 0 to 3 are set back to VISIBLE in case their
		// holder last showed the final row.
		if(position==imgaeslist.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
           holder.line.setVisibility(View.VISIBLE);
        }
		// Each count is appended to a fixed label, so a commentNum of 12 shows as "回复 12".
		holder.tv5.setText("回复 "+imgaeslist.get(position).commentNum);
		holder.tv4.setText("阅读 "+imgaeslist.get(position).readNum);
	}

	@Override
	public int getItemCount() {
		return  imgaeslist.size(); 
	}

	/**
     * 定义ViewHolder继承于RecyclerView.ViewHolder的子类
     * 其主要作用就是把onCreateViewHolder中实例化的View传递给父类
     */
 static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageView photo;
        private TextView tv1;
        private TextView tv2;
        private TextView tv3;
        private TextView tv4;
        private TextView tv5;
        private View line;
       

        /**
         * The listener is final so the anonymous click handler below can capture it.
         */
        public ViewHolder(View view,final OnItemClickListener onClickListener) {
           super(view);
           img = view.findViewById(R.id.category_ad_bigclass_img);
           photo = view.findViewById(R.id.category_ad_bigclass_photo);
           tv1 = view.findViewById(R.id.category_ad_bigclass_content); 
           tv2 = view.findViewById(R.id.index_ad_bigclass_type); 
           tv3 = view.findViewById(R.id.category_ad_bigclass_name); 
           tv4 = view.findViewById(R.id.category_ad_bigclass_read); 
           tv5 = view.findViewById(R.id.category_ad_bigclass_class_huifu); 
           line = view.findViewById(R.id.category_ad_bigclass_line);
          //设置item点击事件
           itemView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                if (onClickListener != null) {
	                    // The position is read at click time, not at bind time, because rows can
	                    // move after binding. NO_POSITION means the holder is no longer tied to a
	                    // row, for example during a removal, and then the click is dropped.
	                    int pos = getAdapterPosition();
	                    if (pos != RecyclerView.NO_POSITION) {
	                    	onClickListener.onItemClicked(pos,v);
	                    }
	                }
	            }
	        });
           
        }
    }
    
	  //返回数据
	public interface OnItemClickListener {
        /**
         * Receives the adapter position of the clicked row and that row's root view.
         */
        void onItemClicked(int pos, View view);
	 }

	public  void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
