/*
 * Lists ArticleDetailModel entries shown under the current user's own name and head image. The
 * nickname and head photo come from an MYPreferenceManager created once in the constructor and
 * read on every getView call, while title, optional picture and counts come from the entry at the
 * position. Rows are recycled through a ViewHolder kept in the view's tag, and every field is
 * rebound on each call so a reused row carries nothing over from its previous entry.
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
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.ArticleDetailModel;
import com.example.xfsdmall.utils.MYPreferenceManager;

import java.util.LinkedList;

public class DiagonseAdapter3 extends BaseAdapter {
    private Context mContext;
    private LinkedList<ArticleDetailModel> mData;
    /**
     * Created from the adapter's context; supplies the same nickname and header photo to every
     * row.
     */
    private MYPreferenceManager manager;

    public DiagonseAdapter3(Context mContext, LinkedList<ArticleDetailModel> mData) {
        this.mContext = mContext;
        this.mData = mData;
        manager = new MYPreferenceManager(mContext);
    }

    @Override
    public int getCount() {
        return mData.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Starts as the recycled view and is replaced only when a new row is inflated, so the
        // method returns whichever row it bound.
        View convertView = view;
        if (view == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.diagonse_ad3, viewGroup, false);
            viewHolder.img = convertView.findViewById(R.id.diagonse_ad3_img);
            viewHolder.header = convertView.findViewById(R.id.diagonse_ad3_photo);
            viewHolder.tv_title = convertView.findViewById(R.id.diagonse_ad3_content);
            viewHolder.tv_name = convertView.findViewById(R.id.diagonse_ad3_name);
            viewHolder.tv_read = convertView.findViewById(R.id.diagonse_ad3_read);
            viewHolder.tv_zan = convertView.findViewById(R.id.diagonse_ad3_class_huifu);

            convertView.setTag(viewHolder);
        } else {
            //复用View
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Looked up once and reused for all fields below; position must be within mData's size.
        ArticleDetailModel model = mData.get(position);


        // dontAnimate skips Glide's transition, so the circle-cropped header appears directly once
        // loaded.
        Glide.with(mContext).load(manager.getHeaderPhoto()).
                apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .dontAnimate()
                .into(viewHolder.header);
        // The picture is shown only for a non-null, non-empty img and is circle-cropped like the
        // header; VISIBLE is set again because a recycled row may have been hidden before.
        if (model.img != null && !"".equals(model.img)) {
            viewHolder.img.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(model.img)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .dontAnimate()
                    .into(viewHolder.img);
        }else {
            viewHolder.img.setVisibility(View.GONE);
        }
        viewHolder.tv_title.setText(model.name);
        // The name comes from stored preferences rather than the entry, so every row shows the
        // same nickname.
        viewHolder.tv_name.setText(manager.getNickName());
        // The read count goes to tv_zan and the comment count to tv_read, each after a fixed
        // label.
        viewHolder.tv_zan.setText("阅读 " + model.readNum);
        viewHolder.tv_read.setText("回复 " + model.commentNum);
        return convertView;
    }

    private class ViewHolder {
        private TextView tv_name, tv_title, tv_zan, tv_read;
        private ImageView img, header;
    }
}
