/*
 * Binds a LinkedList of DoctorListlModel entries to list rows, reading each row's display fields
 * from the entry's zyRzDto object. getView inflates the row layout once, caches its child views in
 * a ViewHolder stored as the view tag, and rebinds those cached views on every call. The int type
 * given at construction decides whether the per-row attention button is shown, and the button's
 * look follows each entry's attentionStatus. Taps on that button are passed, with the row
 * position, to the listener set through setOnButtionClickListener, so that listener has to be set
 * before any button is tapped.
 */
package com.example.xfsdmall.index.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.DoctorListlModel;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;

import java.util.LinkedList;

public class IndexDoctorListAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<DoctorListlModel> mData;
    private OnItemButtonClickListener mOnButtonClickListener;
    /**
     * 0 hides the attention button on every row; any other value shows it.
     */
    private int type;
    public IndexDoctorListAdapter(Context context, LinkedList<DoctorListlModel> data, int type) {
        this.mContext = context;
        // The caller's list is kept by reference, so entries the caller adds or removes show up on
        // the next getCount and getView.
        this.mData = data;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // convertView is null only when the list has no recycled row to offer; the holder is then
        // built once and stored as the tag, so later calls skip the findViewById lookups.
        if(convertView==null){
            viewHolder=new ViewHolder();
            convertView=LayoutInflater.from(mContext).inflate(R.layout.index_ad_doctor_list,parent,false);
            viewHolder.headImg=convertView.findViewById(R.id.index_ad_doctor_avatar);
            viewHolder.name=convertView.findViewById(R.id.index_ad_doctor_name);
            viewHolder.professionalTitle=convertView.findViewById(R.id.index_ad_doctor_pro);
            viewHolder.personalProfile=convertView.findViewById(R.id.index_ad_doctor_work);
            viewHolder.beGoodAt=convertView.findViewById(R.id.index_ad_doctor_shanchang);
            viewHolder.tv_attention=convertView.findViewById(R.id.doctor_attention_attention);
            viewHolder.line=convertView.findViewById(R.id.index_ad_doctor_line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)convertView.getTag();
        }
        DoctorListlModel data = mData.get(position);
        DotorDetailDtoModel doctorInfo = data.zyRzDto;
        String dept,hospitalName;
        // Rows whose entry has no zyRzDto are returned without any of their views being rebound.
        if (doctorInfo != null) {
            // The divider is hidden on the last row only. The else branch is needed because a view
            // that once showed the last row can later be reused for a middle entry. With 5
            // entries, position 4 gets INVISIBLE and positions 0 to 3 get VISIBLE.
            if(position == mData.size()-1){
                viewHolder.line.setVisibility(View.INVISIBLE);
            }else {
                viewHolder.line.setVisibility(View.VISIBLE);
            }
            Glide.with(mContext).load(doctorInfo.headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).dontAnimate().into(viewHolder.headImg);
            viewHolder.beGoodAt.setText(doctorInfo.beGoodAt);
            viewHolder.name.setText(doctorInfo.realName);
            viewHolder.professionalTitle.setText(doctorInfo.professionalTitle);
            hospitalName = doctorInfo.hospitalName;
            dept = doctorInfo.dept;
            // A null hospital name or department becomes an empty string, so the joined text never
            // shows "null". For example, hospitalName "A" with a null dept gives "A ".
            if (hospitalName == null) {
                hospitalName = "";
            }
            if (dept == null) {
                dept = "";
            }
            viewHolder.personalProfile.setText(hospitalName+" "+dept);
            if (type == 0) {
                viewHolder.tv_attention.setVisibility(View.GONE);
            } else {
                viewHolder.tv_attention.setVisibility(View.VISIBLE);
            }
            // attentionStatus 0 gives the unfollowed style with label "关注" in green; any other
            // value gives the gray "已关注" style. Background, text and colour are set in both
            // branches, so a recycled button never keeps the other state's look.
            if(mData.get(position).attentionStatus==0){
                viewHolder.tv_attention.setBackgroundResource(R.drawable.corners_blue_empty);
                viewHolder.tv_attention.setText("关注");
                viewHolder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.green));
            }else{
                viewHolder.tv_attention.setBackgroundResource(R.drawable.corners_gray);
                viewHolder.tv_attention.setText("已关注");
                viewHolder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.text_gray));
            }
            // A new listener is attached on each bind, so the captured position matches the entry
            // now shown in this row.
            viewHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnButtonClickListener.onItemClicked(position,v);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once when the row is inflated.
     */
    private class ViewHolder{
        private ImageView headImg;
        private TextView name;
        private TextView professionalTitle;
        private TextView personalProfile;
        private TextView beGoodAt;
        private TextView tv_attention;
        private View line;
    }

    /**
     * Receives the row position and the tapped attention button.
     */
    public interface OnItemButtonClickListener{
        void onItemClicked(int position, View v);
    }
    public void setOnButtionClickListener(OnItemButtonClickListener listener){
        this.mOnButtonClickListener = listener;
    }
}
