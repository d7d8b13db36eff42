/*
 * Shows a grid of chosen image file paths followed by one extra add cell, with a delete button on
 * each image. getCount is the path count plus one, so position mData.size() is the add cell.
 * Deleting removes the path from the caller's list and redraws the grid. The type value passed to
 * the constructor affects only the add cell: with type 1, that cell is hidden once more than three
 * images are held.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;

import java.io.File;
import java.util.List;

public class SelectImageAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mData;
    /**
     * Set from the constructor. Only the value 1 is checked; any other value keeps the add cell
     * visible.
     */
    private int type = -1;
    public SelectImageAdapter(Context mContext, List<String> mData,int type){
        this.mContext = mContext;
        this.mData = mData;
        this.type = type;
    }

    @Override
    public int getCount() {
        return mData.size()+1;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null){
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.adapter_select_image,parent,false);
            holder.deleteView = view.findViewById(R.id.adapter_select_delete);
            holder.imageView = view.findViewById(R.id.adapter_select_image);
            view.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // Visibility is reset to VISIBLE first because a recycled row may have had its image
        // hidden while it served as a full add cell.
        holder.imageView.setVisibility(View.VISIBLE);
        if (position == mData.size()){
            //最后一项，显示添加按钮
            if (type == 1){
                holder.deleteView.setVisibility(View.INVISIBLE);
                // With type 1, four paths hide the add image, while three still show it.
                if (mData.size() > 3){
                    holder.imageView.setVisibility(View.GONE);
                }else {
                    // Loads the upload icon drawable with rounded corners; dontAnimate skips
                    // Glide's fade so the icon appears at once.
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.mipmap.upphoto)).dontAnimate().apply(new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
                }
            }else {
                holder.deleteView.setVisibility(View.INVISIBLE);
                Glide.with(mContext).load(mContext.getResources().getDrawable(R.mipmap.upphoto)).dontAnimate().apply(new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
            }

        }else {
            //显示删除按钮
            holder.deleteView.setVisibility(View.VISIBLE);
            // Each path is treated as a local file and turned into a file Uri for Glide.
            Glide.with(mContext).load(Uri.fromFile(new File(mData.get(position)))).dontAnimate().apply(new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
        }
        // The listener captures this bind's position and is reattached on every bind, so a
        // recycled row deletes the entry it now shows. The redraw then re-indexes the remaining
        // entries.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                notifyDataSetChanged();
            }
        });

        return view;
    }

    private class ViewHolder{
        private ImageView deleteView;
        private ImageView imageView;
    }
}
