/*
 * Adapts a list of ArticleDetailModel items for a list widget: each row inflates search_ad_kepu
 * once, caches its child views in a ViewHolder stored as the row's tag, and on every bind fills a
 * rounded thumbnail, the article name, and the reply and read counts. The list is kept by
 * reference, so changes to it appear after the owner calls notifyDataSetChanged.
 */
package com.example.xfsdmall.index.doctor;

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

public class DoctorDetailKePuListAdapter extends BaseAdapter {
    private List<ArticleDetailModel> imgaeslist;
    private Context mContext;


    public DoctorDetailKePuListAdapter(List<ArticleDetailModel> imageslist, Context context) {
        this.imgaeslist = imageslist;
        this.mContext = context;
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
        // The position doubles as the id, so ids do not follow an item when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row to reuse; otherwise the holder saved
        // in its tag is reused and the findViewById calls are skipped.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.search_ad_kepu, parent, false);

            holder = new ViewHolder();
            holder.imageView = convertView.findViewById(R.id.search_ad_kepu_img);

            holder.tv_content = convertView.findViewById(R.id.search_ad_kepu_content);
            holder.tv_read = convertView.findViewById(R.id.search_ad_kepu_read);
            holder.tv_zan = convertView.findViewById(R.id.search_ad_kepu_zan);
            holder.line = convertView.findViewById(R.id.search_ad_kepu_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each bind starts a new image load for the holder's view, and RoundedCorners(10) rounds
        // the corners by 10 pixels.
        Glide.with(mContext)
                .load(imgaeslist.get(position).img)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .into(holder.imageView);

        holder.tv_content.setText(imgaeslist.get(position).name);
        // Each count follows a fixed label and a space, so a commentNum of 5 is shown as "回复 5".
        holder.tv_zan.setText("回复 " + imgaeslist.get(position).commentNum);
        holder.tv_read.setText("阅读 " + imgaeslist.get(position).readNum);

        // Only the final row hides its divider, and INVISIBLE keeps that row's height the same;
        // the else branch is needed because a recycled row may arrive with its divider hidden.
        if (position == imgaeslist.size() - 1) {
            holder.line.setVisibility(View.INVISIBLE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches a row's child views so that binding avoids repeated lookups.
     */
    private class ViewHolder {
        private ImageView imageView;
        private TextView tv_content;
        private TextView tv_zan;
        private TextView tv_read;
        private View line;
    }
}
