/*
 * ListView adapter for doctor search results held in a LinkedList of IndexDetailModel. getView
 * reuses rows through a tagged ViewHolder and fills the avatar, name, title, dept and the
 * "beGoodAt" text. It hides the divider on the last row and styles an attention button by
 * attentionStatus. The type passed at construction decides whether that button appears at all.
 * Taps on the button go out through OnItemButtonClickListener with the row position.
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
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.LinkedList;

public class SearchDoctorListAdapter extends BaseAdapter {
    private LinkedList<IndexDetailModel> mData;
    private Context mContext;
    /**
     * 0 hides the attention button in every row; any other value shows it.
     */
    private int type;
    public SearchDoctorListAdapter(Context Context, LinkedList<IndexDetailModel> mData,int type) {
        mContext = Context;
        this.mData = mData;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * ViewHolder
     */
    private  class ViewHolder {
        private ImageView headImg;
        private TextView professionalTitle;//职称
        private TextView name;
        private TextView tv_attention;
        private TextView personalProfile; //职业
        private TextView beGoodAt;
        private View line;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // First use inflates the layout and caches each child view in a new holder. Reuse reads
        // the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.index_ad_doctor_list, parent, false);
            holder.headImg = convertView.findViewById(R.id.index_ad_doctor_avatar);
            holder.name= convertView.findViewById(R.id.index_ad_doctor_name);
            holder.professionalTitle = convertView.findViewById(R.id.index_ad_doctor_pro);
            holder.personalProfile = convertView.findViewById(R.id.index_ad_doctor_work);
            holder.beGoodAt = convertView.findViewById(R.id.index_ad_doctor_shanchang);
            holder.tv_attention = convertView.findViewById(R.id.doctor_attention_attention);
            holder.line = convertView.findViewById(R.id.index_ad_doctor_line);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        IndexDetailModel model = mData.get(position);
        // A null entry returns the view without rebinding it, so a reused row still shows the
        // previous item's content.
        if (model ==null){
            return convertView;
        }
        // Only the final row hides its divider. With 5 items, position 4 is INVISIBLE and
        // positions 0 to 3 are VISIBLE. The else branch is needed because a recycled former last
        // row would otherwise stay without a divider.
        if (position==(mData.size()-1)) {
            holder.line.setVisibility(View.INVISIBLE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        // dontAnimate skips the fade-in, so recycled rows swap avatars without a cross-fade
        // flicker.
        Glide.with(mContext)
                .load(model.headImg)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).dontAnimate()
                .into(holder.headImg);
        holder.beGoodAt.setText(model.beGoodAt);
        holder.name.setText(model.realName);
        holder.professionalTitle.setText(model.professionalTitle);
        holder.personalProfile.setText(model.dept);
        if(type ==0)
        {
            holder.tv_attention.setVisibility(View.GONE);
        }else
        {
            holder.tv_attention.setVisibility(View.VISIBLE);
        }
        // attentionStatus 0 gives the outlined background with green text. Every other value gives
        // the gray background with gray text. Both branches set background, text and color so a
        // reused row never mixes styles.
        if(0 ==  mData.get(position).attentionStatus)
        {
            holder. tv_attention.setBackgroundResource(R.drawable.corners_blue_empty);
            holder.tv_attention.setText("关注");
            holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.green));
        }else
        {
            holder. tv_attention.setBackgroundResource(R.drawable.corners_gray);
            holder.tv_attention.setText("已关注");
            holder.tv_attention.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }
        /*
        给子项中的控件设置监听，把里面的监听事件回调给外面，外面实现接口就能拿到按钮id和子项gitem位置
         */
        holder.tv_attention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 //通过回调接口将positon返回
                 mOnButtonClickListener.onItemClicked(position, v);
            }
        });
        return convertView;
    }

    /**
     * Invoked directly from the button's click handler, so it has to be registered before the
     * button can be tapped.
     */
    private OnItemButtonClickListener mOnButtonClickListener;
    //1.定义接口和抽象方法
    public interface OnItemButtonClickListener {//内部定义一个监听器接口
        public void onItemClicked(int position, View view);
    }

    //3.供外部调用
    public void setOnButtionClickListener(OnItemButtonClickListener onButtionClickListener){
        this.mOnButtonClickListener = onButtionClickListener;
    }
}
