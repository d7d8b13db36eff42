/*
 * Binds a List of IndexDetailModel entries to list rows that show an optional picture, title,
 * author name, read count and reply count. getView inflates a row layout once, caches its views in
 * a ViewHolder stored as the view tag, and rebinds them from the entry at the position on each
 * call.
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
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;

import java.util.List;

public class IndexHotMessageListViewAdapter extends BaseAdapter {
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    //定义ViewHolder使element数据能循环利用
    private class ViewHolder{
        private ImageView imageView;
        private TextView tv_tile;
        private TextView tv_name;
        private TextView tv_read;
        private TextView tv_rely;
        private View line;
    }
    public IndexHotMessageListViewAdapter(List<IndexDetailModel> images, Context context){
        this.imgaeslist = images;
        this.mContext = context;
    }
    @Override
    public int getCount() {//返回list的长度
        return imgaeslist.size();
    }

    @Override
    public Object getItem(int position) {
        return imgaeslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView==null){//convertView用来存储街面element
            convertView = LayoutInflater.from(mContext).inflate(R.layout.article_ad_hot_message,parent,false);
            viewHolder =new ViewHolder();
            viewHolder.imageView=convertView.findViewById(R.id.index_ad_hot_message_img);
            viewHolder.tv_tile=convertView.findViewById(R.id.index_ad_hot_message_content);
            viewHolder.tv_name=convertView.findViewById(R.id.index_ad_hot_message_name);
            viewHolder.tv_read=convertView.findViewById(R.id.index_ad_hot_message_read);
            viewHolder.tv_rely=convertView.findViewById(R.id.index_ad_hot_message_zan);
            viewHolder.line=convertView.findViewById(R.id.index_ad_hot_message_line);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        // An image is loaded only when img is neither null nor empty; otherwise the ImageView is
        // set to GONE so the text takes its space. Setting VISIBLE in the first branch is needed
        // because a recycled row may have been hidden for an earlier entry.
        if((imgaeslist.get(position).img)!=null&&!"".equals(imgaeslist.get(position).img)){
            viewHolder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgaeslist.get(position).img).into(viewHolder.imageView);
        }else{
            viewHolder.imageView.setVisibility(View.GONE);
        }
        // Counts are appended to fixed labels, so commentNum 3 gives "回复 3" and readNum 40 gives
        // "阅读 40".
        viewHolder.tv_rely.setText("回复 "+imgaeslist.get(position).commentNum);
        viewHolder.tv_read.setText("阅读 "+imgaeslist.get(position).readNum);
        viewHolder.tv_name.setText(imgaeslist.get(position).realName);
        viewHolder.tv_tile.setText(imgaeslist.get(position).name);
        // The divider is hidden on every row, whatever the position.
        viewHolder.line.setVisibility(View.GONE);
        return convertView;
    }
}
