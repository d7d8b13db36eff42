/*
 * Fills a BaseAdapter list with hot-question rows from IndexDetailModel. getView inflates
 * category_ad_hot_question only when no recycled view is supplied, caches the looked-up views in a
 * ViewHolder tag, and rebinds every field on each call. Each row shows an optional cover image, a
 * circle-cropped avatar, the asker's name with an extra label, a badge for rows with a doctorId,
 * the title and two count labels. Every visibility is set in both directions because rows are
 * recycled.
 */
package com.example.xfsdmall.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class CategoryHotQuestionListAdapter extends BaseAdapter {
   private List<IndexDetailModel> imgaeslist;
   private Context mContext;
	  
	   public CategoryHotQuestionListAdapter(List<IndexDetailModel> imgaeslist, Context mContext) { 
	        this.imgaeslist = imgaeslist; 
	        this.mContext = mContext;
	    }
	   
	@Override
	public int getCount() {
		return imgaeslist.size();
	}

	@Override
	public Object getItem(int position) {
		return imgaeslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it is not stable across inserts or removals.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		
		  // Inflation and the view lookups happen only for fresh rows. The tag lets recycled rows
		  // skip findViewById.
		  if (convertView == null) {
			    convertView = LayoutInflater.from(mContext).inflate(R.layout.category_ad_hot_question, parent, false);
			    holder = new ViewHolder();
			    holder.img = convertView.findViewById(R.id.category_ad_hot_message_img);
			    holder.img_vip = convertView.findViewById(R.id.index_ad_doctor_class_photo_v);
			    holder.photo = convertView.findViewById(R.id.category_ad_hot_message_photo);
			    holder.name = convertView.findViewById(R.id.category_ad_hot_message_name);
			    holder.title = convertView.findViewById(R.id.category_ad_hot_message_content); 
			    holder.read = convertView.findViewById(R.id.category_ad_hot_message_read); 
				holder.reply = convertView.findViewById(R.id.category_ad_hot_message_class_huifu); 
				holder.line = convertView.findViewById(R.id.category_ad_hot_message_line);
				holder.name_tiwen = convertView.findViewById(R.id.category_ad_hot_message_name_tiwen);
			    convertView.setTag(holder);
		  } else {
			    holder = (ViewHolder) convertView.getTag();
		  }
		  
		  // Only the last row hides its divider, using INVISIBLE; with 2 rows that is position 1.
		  if(position==imgaeslist.size()-1){
	            holder.line.setVisibility(View.INVISIBLE);
	        }else{
	           holder.line.setVisibility(View.VISIBLE);
	        }
		  
		  // A cover that is null or empty is collapsed with GONE; otherwise it is loaded with
		  // 10-pixel rounded corners.
		  if(imgaeslist.get(position).img != null && !"".equals(imgaeslist.get(position).img)){
				holder.img.setVisibility(View.VISIBLE);
		        Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.img);
			}else{
				 holder.img.setVisibility(View.GONE);
			}
			 
			
			Glide.with(mContext).load( imgaeslist.get(position).headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.photo);
			holder.name.setText(imgaeslist.get(position).realName);
			// The extra label beside the name is hidden when realName is null or empty. The null
			// test runs first so equals is never called on null, and INVISIBLE keeps the row
			// layout fixed.
			if(imgaeslist.get(position).realName == null || imgaeslist.get(position).realName.equals("")){
				holder.name_tiwen.setVisibility(View.INVISIBLE);
			}else{
				holder.name_tiwen.setVisibility(View.VISIBLE);
			}
			// A doctorId above zero shows the badge; zero or a negative value hides it while
			// keeping its space.
			if(imgaeslist.get(position).doctorId > 0){
				holder.img_vip.setVisibility(View.VISIBLE);
			}else
			{
				holder.img_vip.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(imgaeslist.get(position).name);
			// Each count is appended to a fixed label, so a commentNum of 8 becomes "回复 8".
			holder.read.setText("回复 "+imgaeslist.get(position).commentNum);
			holder.reply.setText("阅读 "+imgaeslist.get(position).readNum);
			
		return convertView;
	}

	 /**
	  * Cached views for one inflated row, kept as that row's tag.
	  */
	 private class ViewHolder {
		    private ImageView img;
		    private ImageView img_vip;
	        private ImageView photo;
	        private TextView name;
	        private TextView title;
	        private TextView read;
	        private TextView reply;
	        private TextView name_tiwen;
	        private View line;
	    }

}
