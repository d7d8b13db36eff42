/*
 * Backs a settings-style list from two parallel arrays: titles[i] is the text and images[i] the
 * image for row i. The row count comes from titles alone, so images needs at least as many
 * entries. getView recycles rows through a ViewHolder kept in the view's tag and loads each image
 * with Glide from the int in images.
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

public class MineSettingAdapter extends BaseAdapter {
    private Context mContext;
    private String[] titles;
    /**
     * Each value is passed to Glide's load with an int, which treats it as a drawable resource id.
     */
    private int[] images;

    public MineSettingAdapter(Context mContext, String[] titles, int[] images) {
        this.mContext = mContext;
        this.titles=titles;
        this.images=images;
    }

    @Override
    public int getCount() {
        // Only titles decides the count; e.g. 5 titles with 4 images fails on the fifth row when
        // images[4] is read.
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
        ViewHodler hodler;
        View view;
        if (convertView == null) {
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_adapter_setting, parent, false);
            hodler.imageView = view.findViewById(R.id.adapter_mine_setting_image);
            hodler.titleView = view.findViewById(R.id.adapter_mine_setting_title);
            view.setTag(hodler);
        } else {
            view = convertView;
            hodler = (ViewHodler) view.getTag();
        }
        String string = titles[position];
        hodler.titleView.setText(string);
        // The image is loaded asynchronously into the cached view, replacing the one a recycled
        // row showed.
        Glide.with(mContext).load(images[position]).into(hodler.imageView);
        return view;
    }

    private class ViewHodler {
        private ImageView imageView;
        private TextView titleView;
    }
}
