/*
 * Fills RecyclerView cards from a linked list of ArticleDetailModel rows, using the same
 * category_ad_bigclass_artile layout and view ids as the plain article list. The one difference is
 * that the cover image is drawn faded. onCreateViewHolder builds a holder around the listener that
 * is set at that moment, and onBindViewHolder copies one row's fields into it. Any later change to
 * the list must be followed by a notify call from the caller, and the listener must be set before
 * the first holders are created.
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

public class CategoryBigClassArticleVideoAdapter extends RecyclerView.Adapter<CategoryBigClassArticleVideoAdapter.ViewHolder>{
	/**
	 * Rows shared with the caller by reference; the last-row check and getItemCount read its live
	 * size.
	 */
	private LinkedList<ArticleDetailModel> imgaeslist;
	private Context mContext;   
	/**
	 * Captured by each ViewHolder at creation; it stays null until setOnItemClickListener is
	 * called.
	 */
	private OnItemClickListener mOnItemClickListener;
	
    public CategoryBigClassArticleVideoAdapter(LinkedList<ArticleDetailModel> imgaeslist, Context mContext) {   
        this.imgaeslist = imgaeslist; 
        this.mContext = mContext;
    }

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    // 绑定item布局文件
	    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_ad_bigclass_artile, parent, false);
	    return new ViewHolder(view,mOnItemClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The cover is collapsed with GONE when img is null or empty, and otherwise loaded with
		// 10-pixel rounded corners. Both branches run on every bind because holders are reused
		// between rows.
		if(imgaeslist.get(position).img != null && !"".equals(imgaeslist.get(position).img)){
			holder.img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.img);
            // setImageAlpha takes 0 to 255, so 70 draws the cover at about 27% opacity. It is set
            // only on the visible branch, because a collapsed view needs no alpha.
            holder.img.setImageAlpha(70);
		}else{
			 holder.img.setVisibility(View.GONE);
		}
		// The circle-cropped avatar is requested for every row, whether headImg is set or not.
		Glide.with(mContext).load( imgaeslist.get(position).headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.photo);
		holder.tv3.setText(imgaeslist.get(position).realName);
		holder.tv1.setText(imgaeslist.get(position).name);
		
	  // tagName is shown only when it is non-empty, otherwise its label is collapsed.
	  if(imgaeslist.get(position).tagName != null && !"".equals(imgaeslist.get(position).tagName)){
			holder.tv2.setVisibility(View.VISIBLE);
			holder.tv2.setText(imgaeslist.get(position).tagName);
		}else{
			 holder.tv2.setVisibility(View.GONE);
		}
		// With 3 rows, only position 2 hides its divider, as INVISIBLE so the row height does not
		// change. The else branch restores the divider on holders recycled from the last row.
		if(position==imgaeslist.size()-1){
            holder.line.setVisibility(View.INVISIBLE);
        }else{
           holder.line.setVisibility(View.VISIBLE);
        }

		// A readNum of 40 shows as "阅读 40"; the counts are concatenated after fixed labels.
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
	                    // Looked up when the click happens, so the reported position follows any
	                    // moves since binding. A NO_POSITION result means the holder has left the
	                    // adapter, and the click is ignored.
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
        * Called with the clicked row's adapter position and its root view.
        */
       void onItemClicked(int pos, View view);
	 }

	public  void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}
}
