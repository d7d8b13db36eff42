/*
 * Fills a ListView-style BaseAdapter with IndexDetailModel rows for doctor class posts. getView
 * inflates a row only when no recycled view is offered, keeps its views in a ViewHolder stored as
 * the view's tag, and then rebinds every field on each call. Each row gets a cover image, a
 * circle-cropped avatar, name, title, reply and read counts, and a badge shown when a doctorId is
 * present.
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

public class CategoryDoctorClassListAdapter extends BaseAdapter {
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    public CategoryDoctorClassListAdapter(List<IndexDetailModel> imgaeslist, Context mContext) { 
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
		// Returns the position itself, so ids change whenever rows are inserted or removed ahead
		// of an item.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only for new rows. The tag set here lets
		// the else branch reuse them without searching the views again.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.category_ad_doctor_class, parent, false);
			holder = new ViewHolder();
			holder.img = convertView.findViewById(R.id.category_ad_doctor_class_img);
			holder.img_vip = convertView.findViewById(R.id.index_ad_doctor_class_photo_v);
			holder.photo = convertView.findViewById(R.id.category_ad_doctor_class_photo);
			holder.name = convertView.findViewById(R.id.category_ad_doctor_class_name);
			holder.title = convertView.findViewById(R.id.category_ad_doctor_class_content); 
			holder.read = convertView.findViewById(R.id.category_ad_doctor_class_read); 
			holder.reply = convertView.findViewById(R.id.category_ad_doctor_class_class_huifu); 
			holder.line = convertView.findViewById(R.id.category_ad_doctor_class_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The divider is hidden on every row, not only on the last.
		holder.line.setVisibility(View.INVISIBLE);
		// A null or empty img collapses the cover with GONE; a present one is loaded with 10-pixel
		// rounded corners.
		if(imgaeslist.get(position).img != null && !"".equals(imgaeslist.get(position).img)){
			holder.img.setVisibility(View.VISIBLE);
	        Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.img);
		}else{
			 holder.img.setVisibility(View.GONE);
		}
		 
		
		Glide.with(mContext).load( imgaeslist.get(position).headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.photo);
		holder.name.setText(imgaeslist.get(position).realName);
		holder.title.setText(imgaeslist.get(position).name);
		 
		// Counts are concatenated after fixed labels; a commentNum of 5 shows as "回复 5".
		holder.reply.setText("回复 "+imgaeslist.get(position).commentNum);
		holder.read.setText("阅读 "+imgaeslist.get(position).readNum);
		
		// A doctorId above zero shows the badge. Zero or a negative value hides it with INVISIBLE,
		// so the badge keeps its space and the row layout does not shift. Both branches are needed
		// because rows are recycled.
		if(imgaeslist.get(position).doctorId > 0){
			holder.img_vip.setVisibility(View.VISIBLE);
		}else{
			holder.img_vip.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
 /**
  * One instance per inflated row, reached through that row's tag.
  */
 private class ViewHolder {
		 private ImageView img;
		    private ImageView img_vip;
	        private ImageView photo;
	        private TextView name;
	        private TextView title;
	        private TextView read;
	        private TextView reply;
	        private View line;
	    }
}
