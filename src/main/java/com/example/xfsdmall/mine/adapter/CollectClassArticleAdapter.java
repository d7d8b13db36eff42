/*
 * Binds a list of ArticleDetailModel entries to a ListView-style list, one row per entry. getView
 * inflates the row layout only when no recycled view is offered, caches its child views in a
 * ViewHolder stored as the view's tag, and on every call rebinds all fields from the entry at that
 * position. Images are loaded asynchronously with Glide: the optional article picture with rounded
 * corners, and the author head image cropped to a circle. The adapter keeps the caller's list
 * reference, so count and rows follow that list's current contents.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.ArticleDetailModel;

import java.util.LinkedList;

public class CollectClassArticleAdapter extends BaseAdapter {
    /**
     * Backing entries: getCount returns its size and getView indexes it by position, so every
     * position asked for must be below that size.
     */
    private LinkedList<ArticleDetailModel> imgaeslist;
    private Context mContext;

    /**
     * Stores the list and context as given; the context is used both to inflate rows and to start
     * Glide requests.
     */
    public CollectClassArticleAdapter(LinkedList<ArticleDetailModel> imgaeslist, Context context) {
        super();
        this.imgaeslist = imgaeslist;
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return imgaeslist.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; rows are bound straight from the list by index inside
        // getView instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an entry's id changes if entries before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Inflate only when no recycled view is offered; attachToRoot is false because the list
        // attaches the returned row itself.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.mine_ad_collect_artile, viewGroup, false);
            // Child views are looked up once here and cached in the holder, so reused rows skip
            // findViewById.
            viewHolder.img = convertView.findViewById(R.id.category_ad_bigclass_img);
            viewHolder.photo = (ImageView) convertView.findViewById(R.id.category_ad_bigclass_photo);
            viewHolder.tv1 = convertView.findViewById(R.id.category_ad_bigclass_content);
            viewHolder.tv2 = (TextView) convertView.findViewById(R.id.index_ad_bigclass_type);
            viewHolder.tv3 = (TextView) convertView.findViewById(R.id.category_ad_bigclass_name);
            viewHolder.tv4 = (TextView) convertView.findViewById(R.id.category_ad_bigclass_read);
            viewHolder.tv5 = (TextView) convertView.findViewById(R.id.category_ad_bigclass_class_huifu);
            convertView.setTag(viewHolder);
        } else {
            //复用View
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null picture hides the image view; the other branch sets VISIBLE again because a
        // recycled row may have been hidden for an earlier entry.
        if (imgaeslist.get(position).img == null) {
            viewHolder.img.setVisibility(View.GONE);
        } else {
            viewHolder.img.setVisibility(View.VISIBLE);
            // RoundedCorners(10) rounds the bitmap's corners with a radius of 10 pixels before it
            // is shown.
            Glide.with(mContext).load(imgaeslist.get(position).img).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).into(viewHolder.img);
        }

        // The head image is reloaded and circle-cropped on every bind, replacing whatever a
        // recycled row showed.
        Glide.with(mContext).load(imgaeslist.get(position).headImg).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(viewHolder.photo);
        viewHolder.tv3.setText(imgaeslist.get(position).realName);
        viewHolder.tv1.setText(imgaeslist.get(position).name);

        // The tag label is shown only when tagName is non-null and non-empty; an empty tagName
        // hides the view the same way null does.
        if (imgaeslist.get(position).tagName != null && !"".equals(imgaeslist.get(position).tagName)) {
            viewHolder.tv2.setVisibility(View.VISIBLE);
            viewHolder.tv2.setText(imgaeslist.get(position).tagName);
        } else {
            viewHolder.tv2.setVisibility(View.GONE);
        }

        // Each count is appended after a fixed label, e.g. a commentNum of 3 gives the label, a
        // space, then 3; the comment count goes to tv4 and the read count to tv5.
        viewHolder.tv4.setText("回复 " + imgaeslist.get(position).commentNum);
        viewHolder.tv5.setText("阅读 " + imgaeslist.get(position).readNum);
        return convertView;
    }

    /**
     * Holder cached as the row's tag; its fields are filled once from the ids looked up when the
     * row is inflated.
     */
    class ViewHolder {
        private ImageView img, photo;
        private TextView tv1, tv2, tv3, tv4, tv5;
    }
}
