/*
 * ListView adapter over a List of IndexDetailModel for article results. getView reuses rows
 * through a tagged ViewHolder, loads a rounded image, and writes the name plus reply and read
 * counts with text prefixes. It hides the divider on the last row.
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
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.IndexDetailModel;
import com.kongzue.baseframework.interfaces.DarkNavigationBarTheme;
import com.kongzue.baseframework.interfaces.NavigationBarBackgroundColor;

import java.util.List;

/**
 * These baseframework annotations ask for a dark navigation bar theme with a fully opaque white
 * background, each of r, g, b and a set to 255.
 */
@DarkNavigationBarTheme(true)
@NavigationBarBackgroundColor(r=255, g=255 ,b=255 ,a=255)  //底部导航栏背景色
public class SearchKePuListAdapter extends BaseAdapter {
    /**
     * Read on each getView call, so a change to the caller's list shows up once the adapter is
     * notified.
     */
    private List<IndexDetailModel> imgaeslist;
    private Context mContext;
    public SearchKePuListAdapter(List<IndexDetailModel> imgaeslist, Context mContext) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.search_ad_kepu, parent, false);
            holder.imageView = convertView.findViewById(R.id.search_ad_kepu_img);
            holder.tv_content = convertView.findViewById(R.id.search_ad_kepu_content);
            holder.tv_read = convertView.findViewById(R.id.search_ad_kepu_read);
            holder.tv_zan = convertView.findViewById(R.id.search_ad_kepu_zan);
            holder.line = convertView.findViewById(R.id.search_ad_kepu_line);
            convertView.setTag(holder);//绑定ViewHolder对象
        } else {
            holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
        }
        // The list is indexed anew for each field instead of being read into a local once; each
        // get returns the same element for this position.
        Glide.with(mContext)
                .load(imgaeslist.get(position).img)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(holder.imageView);
        holder.tv_content.setText(imgaeslist.get(position).name);
        // The numbers follow a fixed prefix and a space; for example, commentNum 3 is shown as "回复
        // 3".
        holder.tv_zan.setText("回复 "+ imgaeslist.get(position).commentNum);
        holder.tv_read.setText("阅读 "+ imgaeslist.get(position).readNum);
        // With 4 items, only position 3 hides its divider. Setting VISIBLE in the other branch
        // restores the divider on a recycled row that was last before.
        if (position==(imgaeslist.size()-1)) {
            holder.line.setVisibility(View.INVISIBLE);
        }else {
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private  class ViewHolder {
        private ImageView imageView;
        private TextView tv_content;
        private TextView tv_zan;
        private TextView tv_read;
        private View line;
    }
}
