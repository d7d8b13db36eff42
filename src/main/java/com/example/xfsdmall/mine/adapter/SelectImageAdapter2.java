/*
 * Shows the caller's image file paths in a grid with an extra add cell at the end, using a fixed
 * limit and a change callback. getCount returns the path count plus one, so the last position is
 * the add cell, which hides once three or more images are held. Tapping delete removes the path
 * from the shared list and redraws the grid. It then reports the new list to an optional listener
 * registered through setmOnCBClickListener.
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

public class SelectImageAdapter2 extends BaseAdapter{

    private Context mContext;
    /**
     * Optional; while it is null, deletions are not reported to anyone.
     */
    private OnCBClickListener mOnCBClickListener;
    private List<String> mData;
    public SelectImageAdapter2(Context mContext, List<String> mData){
        this.mContext = mContext;
        this.mData = mData;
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
        // The add cell has no delete button. With 2 paths the add icon shows; with 3 it is hidden
        // by GONE.
        if (position == mData.size()){
                holder.deleteView.setVisibility(View.INVISIBLE);
                if (mData.size() >= 3){
                    holder.imageView.setVisibility(View.GONE);
                }else {
                    holder.imageView.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(mContext.getResources().getDrawable(R.mipmap.upphoto)).dontAnimate().apply(new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
                }

        }else {
            //显示删除按钮
            holder.deleteView.setVisibility(View.VISIBLE);
            // Visibility is set in both branches because a recycled row may come from a hidden add
            // cell.
            holder.imageView.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(Uri.fromFile(new File(mData.get(position)))).dontAnimate().apply(new RequestOptions()).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(holder.imageView);
        }
        // The listener is reattached on each bind with that bind's position, so it removes the
        // entry the row currently shows.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mData.remove(position);
                notifyDataSetChanged();
                // Called after the redraw with type 0 and the same list object, which is already
                // one entry shorter.
                if (mOnCBClickListener != null){
                    mOnCBClickListener.onImageUpdate(0,mData);
                }
            }
        });

        return view;
    }

    public void setmOnCBClickListener(OnCBClickListener mOnCBClickListener) {
        this.mOnCBClickListener = mOnCBClickListener;
    }

    private class ViewHolder{
        private ImageView deleteView;
        private ImageView imageView;
    }
    /**
     * Receives a type code and the current path list after a change; this adapter only sends 0.
     */
    public interface OnCBClickListener{
        public void onImageUpdate(int type,List<String> images);
    }
}
