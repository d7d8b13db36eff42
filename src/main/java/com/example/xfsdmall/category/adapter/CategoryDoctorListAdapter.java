/*
 * Shows a list of doctor profiles from IndexDetailModel rows through BaseAdapter. getView reuses a
 * recycled row when one is given, using a ViewHolder kept in the view's tag, and otherwise
 * inflates category_ad_doctor. Each call then rebinds the avatar, name, title, a combined
 * hospital-and-department line and the specialty text. The divider under a row is hidden only on
 * the last row.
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
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class CategoryDoctorListAdapter extends BaseAdapter{
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    /**
     * Stays null until setOnItemClickListener is called.
     */
    private OnItemClickListener onItemClickListener = null;
	public CategoryDoctorListAdapter(List<IndexDetailModel> imgaeslist, Context mContext) {
        this.imgaeslist = imgaeslist; 
        this.mContext = mContext;
    }
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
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
		// Returns the position itself as the id, so ids are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		  // Views are looked up once per inflated row and then cached through the tag for later
		  // reuse.
		  if (convertView == null) {
			  convertView = LayoutInflater.from(mContext).inflate(R.layout.category_ad_doctor, parent, false);
			  holder = new ViewHolder();
			  holder.imageView = convertView.findViewById(R.id.category_ad_doctor_avatar);
			  holder.tv1 = convertView.findViewById(R.id.category_ad_doctor_name);  
			  holder.tv2 = convertView.findViewById(R.id.category_ad_doctor_zhiye);
			  holder.tv3 = convertView.findViewById(R.id.category_ad_doctor_work);
			  holder.tv4 = convertView.findViewById(R.id.category_ad_doctor_shanchang);
			  holder.line = convertView.findViewById(R.id.doctor_ad_line);
			  convertView.setTag(holder);
		  } else {
			  holder = (ViewHolder) convertView.getTag();
		  }
		
		 IndexDetailModel model = imgaeslist.get(position);
		 
		  // The avatar is circle-cropped through Glide's ready-made request option.
		  Glide.with(mContext).load(model.headImg).apply(RequestOptions.circleCropTransform()).into(holder.imageView);
		  holder.tv1.setText(model.realName);
		  holder.tv2.setText(model.professionalTitle);
		  // A null hospital name becomes an empty string, so the concatenation below never prints
		  // "null".
		  String s = model.hospitalName;
		  if(s == null){
			  s = "";
		  }
		  
		  // The hospital and department are joined with one space: "A" and "B" give "A B". A null
		  // hospital gives " B", with a leading space. A null dept clears the line even when a
		  // hospital is known.
		  if(model.dept != null){
			  holder.tv3.setText(s +" "+ model.dept);
		  }else{
			  holder.tv3.setText("");
		  }
		  
		  // A null beGoodAt is shown as empty text, so a recycled row does not keep a previous
		  // doctor's specialty.
		  if(model.beGoodAt != null){
			  holder.tv4.setText(model.beGoodAt);
		  }else{
			  holder.tv4.setText("");
		  }
		  
		  // With 4 rows, position 3 hides its divider with INVISIBLE, and every other position
		  // sets it back to VISIBLE.
		  if(position == imgaeslist.size() -1){
			   holder.line.setVisibility(View.INVISIBLE);
		  }else
		  {
		       holder.line.setVisibility(View.VISIBLE);
		  }

		return convertView;
	}
		
	  private class ViewHolder {
		    private ImageView imageView; 
	        private TextView tv1;
	        private TextView tv2;
	        private TextView tv3;
	        private TextView tv4;
	        private View line;
	    }
	  public interface OnItemClickListener{
		    void onItemClick(View v, int position);
		}
}
