/*
 * Shows a list of ArticleDetailModel entries in the hot-question row layout. Each row has a
 * circular author photo, an optional rounded image, reply and read counts, the author name and a
 * title. The adapter holds the caller's list directly; getItem returns the model at a position and
 * getItemId returns the position itself. Rows reuse recycled views through a holder stored in the
 * view tag.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.ArticleDetailModel;

import java.util.List;

public class MyCollectListAdapter extends BaseAdapter {

    private List<ArticleDetailModel> imgaeslist;
    private Context mContext;

    public MyCollectListAdapter(List<ArticleDetailModel> imgaeslist , Context mContext){
        this.imgaeslist = imgaeslist;
        this.mContext = mContext;
    }
    @Override
    public int getCount() {
        return imgaeslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the real model, so a click handler can fetch it through
        // AdapterView.getItemAtPosition.
        return imgaeslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null){
            view = LayoutInflater.from(mContext).inflate(R.layout.index_ad_hot_question,parent,false);
            holder = new ViewHolder();
            holder.image_photo = view.findViewById(R.id.index_ad_hot_question_photo);
            holder.image = (ImageView)view.findViewById(R.id.index_ad_hot_question_img);
            holder.tv_content = view.findViewById(R.id.index_ad_hot_question_content);
            holder.tv_nickname = (TextView)view.findViewById(R.id.index_ad_hot_question_name);
            holder.tv_read = (TextView)view.findViewById(R.id.index_ad_hot_question_read);
            holder.tv_reply = (TextView)view.findViewById(R.id.index_ad_hot_question_class_huifu);
            holder.line = view.findViewById(R.id.index_ad_hot_question_line);
            view.setTag(holder);
        }else {
            view = convertView;
            holder = (ViewHolder)convertView.getTag();
        }
        // circleCropTransform makes the author photo round before display.
        Glide.with(mContext).load(imgaeslist.get(position).headImg).apply(RequestOptions.circleCropTransform()).into(holder.image_photo);
        // A null or empty img hides the image view with GONE so the row collapses. Glide is still
        // called afterwards with the same value.
        if (imgaeslist.get(position).img != null && !"".equals(imgaeslist.get(position).img)){
            holder.image.setVisibility(View.VISIBLE);
        }else {
            holder.image.setVisibility(View.GONE);
        }
        // RoundedCorners(10) rounds the image corners with a radius of 10 pixels.
        Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.image);
        // Each count is concatenated after a fixed label and a space; for example, a commentNum of
        // 5 gives the label followed by "5".
        holder.tv_reply.setText("回复 "+imgaeslist.get(position).commentNum);
        holder.tv_read.setText("阅读 "+imgaeslist.get(position).readNum);
        holder.tv_nickname.setText(imgaeslist.get(position).realName);
        holder.tv_content.setText(imgaeslist.get(position).name);
        if (position == imgaeslist.size() -1){
            holder.line.setVisibility(View.INVISIBLE);
        }else {
            holder.line.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    private class ViewHolder{
        private ImageView image_photo,image;
        private TextView tv_content,tv_nickname,tv_read,tv_reply;
        private View line;
    }

    /**
     * Callback shape that receives the clicked row view and its position.
     */
    public interface OnItemClickListener{
        public void onItemClick(View view, int position);
    }
}
