/*
 * Shows doctor profiles from IndexDetailModel rows in a RecyclerView, reusing the
 * category_ad_doctor layout and ids of the list-based doctor adapter. Its department line shows
 * only dept, without a hospital name. onCreateViewHolder hands the listener set at that moment to
 * each new ViewHolder, which wires a row click that reports the view and its current position.
 * setOnItemClickListener must therefore be called before the RecyclerView builds its holders.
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
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class CategoryDoctorRecycleAdapter  extends RecyclerView.Adapter<CategoryDoctorRecycleAdapter.ViewHolder>{
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    /**
     * Null until setOnItemClickListener is called; new holders read it only when they are created.
     */
    private OnItemClickListener onItemClickListener = null;
    public CategoryDoctorRecycleAdapter(List<IndexDetailModel> imgaeslist, Context mContext) {   
        this.imgaeslist = imgaeslist; 
        this.mContext = mContext;
    }
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_ad_doctor, parent, false);
	    // The listener is captured here, so holders created earlier are not affected by a later
	    // call to setOnItemClickListener.
	    return new ViewHolder(view,onItemClickListener);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		IndexDetailModel model = imgaeslist.get(position);
		 
		  // Loads the avatar with Glide's circle-crop request option.
		  Glide.with(mContext).load(model.headImg).apply(RequestOptions.circleCropTransform()).into(holder.imageView);
		  holder.tv1.setText(model.realName);
		  holder.tv2.setText(model.professionalTitle);
		 
		  // The department line shows dept alone, or empty text when dept is null, so recycled
		  // holders never keep stale text.
		  if(model.dept != null){
			  holder.tv3.setText(model.dept);
		  }else{
			  holder.tv3.setText("");
		  }
		  
		  if(model.beGoodAt != null){
			  holder.tv4.setText(model.beGoodAt);
		  }else{
			  holder.tv4.setText("");
		  }
		  
		  
		  
		  System.out.println(imgaeslist.size()+"====================size"+position);
		  // The last row hides its divider with INVISIBLE to keep the row height. With 6 rows that
		  // is position 5. Other rows set the divider back to VISIBLE in case the holder was last
		  // used for the final row.
		  if(position == imgaeslist.size() -1){
			   holder.line.setVisibility(View.INVISIBLE);
		  }else{
		      holder.line.setVisibility(View.VISIBLE);
		  }
	}
	
	@Override
	public int getItemCount() {
		return imgaeslist.size();
	}
	
	
   static class ViewHolder extends RecyclerView.ViewHolder {
		    private ImageView imageView; 
	        private TextView tv1;
	        private TextView tv2;
	        private TextView tv3;
	        private TextView tv4;
	        private View line;
	        /**
	         * The listener is final so the anonymous handler can use it after the constructor
	         * returns.
	         */
	        public ViewHolder(View view,final OnItemClickListener onClickListener) {
	           super(view);
	           imageView = view.findViewById(R.id.category_ad_doctor_avatar);
	           tv1 = view.findViewById(R.id.category_ad_doctor_name);  
			   tv2 = view.findViewById(R.id.category_ad_doctor_zhiye);
			   tv3 = view.findViewById(R.id.category_ad_doctor_work);
			   tv4 = view.findViewById(R.id.category_ad_doctor_shanchang);
			   line = view.findViewById(R.id.doctor_ad_line);
	          //设置item点击事件
	           itemView.setOnClickListener(new View.OnClickListener() {
		            @Override
		            public void onClick(View v) {
		                if (onClickListener != null) {
		                    // The position is taken at click time so it follows any moves since
		                    // binding. NO_POSITION means the holder is detached from the data, and
		                    // the click is skipped.
		                    int pos = getAdapterPosition();
		                    if (pos != RecyclerView.NO_POSITION) {
		                    	onClickListener.onItemClick(v,pos);
		                    }
		                }
		            }
		        });
	           
	        }
	    }
	   public interface OnItemClickListener{
		    /**
		     * The clicked view comes first and the adapter position second.
		     */
		    void onItemClick(View v,int position);
		}

}
