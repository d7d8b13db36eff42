/*
 * Fills a list of tool entries from parallel title and icon-resource arrays, and each row shows a
 * title and an icon loaded through Glide. The row count comes from the titles array alone, so the
 * icon array needs at least as many entries. Rows reuse recycled views through a holder stored as
 * the view tag.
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
import com.example.xfsdmall.R;

public class MineSettingToolAdapter extends BaseAdapter {

    private Context mContext;
    private String []titles;
    private int []images;

    public MineSettingToolAdapter(Context mContext, String []titles, int []images){
        this.mContext = mContext;
        this.titles = titles;
        this.images = images;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the tool layout and caches its image and title views in the tag,
        // while a recycled row reads them back, so both paths reach binding with the same holder.
        ViewHodler hodler;
        View view;
        if (convertView == null){
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_adapter_setting_tool,parent,false);
            hodler.imageView = view.findViewById(R.id.adapter_mine_setting_image);
            hodler.titleView = view.findViewById(R.id.adapter_mine_setting_title);
            view.setTag(hodler);
        }else {
            hodler = (ViewHodler)convertView.getTag();
            view = convertView;
        }
        String title = titles[position];
        hodler.titleView.setText(title);
        // Glide loads the drawable resource id found at the same index as the title.
        Glide.with(mContext).load(images[position]).into(hodler.imageView);
        return view;
    }

    private class ViewHodler{
        private ImageView imageView;
        private TextView titleView;
    }
}
