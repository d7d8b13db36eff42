/*
 * Binds a LinkedList of ArticleDetailModel entries to list rows that show a circular image, a
 * title, an update time and an optional tag. getView reuses recycled rows through a ViewHolder
 * kept in the view tag, then rebinds every field from the entry at that position. Each row has
 * three action buttons, and their taps all go to the single OnItemClickListener, told apart by an
 * int code: 1 for tv_delete, 2 for tv_fabu and 3 for tv_bianji. The listener has to be set through
 * setOnItemButtonClickListener before any of these buttons is tapped.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.ArticleDetailModel;

import java.util.LinkedList;

public class IndexFatiePrepareAdapter extends BaseAdapter {
    private Context mContext;
    private LinkedList<ArticleDetailModel> mData;
    private OnItemClickListener onItemClickListener = null;

    public IndexFatiePrepareAdapter(Context context, LinkedList<ArticleDetailModel> data) {
        this.mContext = context;
        this.mData = data;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // view is the row actually returned: freshly inflated on first use, otherwise the recycled
        // convertView.
        View view;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.index_ad_fatie_prepare, parent, false);
            viewHolder.img = view.findViewById(R.id.fatie_ad_prepare_img);
            viewHolder.tv_bianji = view.findViewById(R.id.fatie_ad_prepare_bianji);
            viewHolder.tv_delete = view.findViewById(R.id.fatie_ad_prepare_delete);
            viewHolder.tv_fabu = view.findViewById(R.id.fatie_ad_prepare_class_fabu);
            viewHolder.tv_tagname = view.findViewById(R.id.fatie_ad_prepare_type);
            viewHolder.tv_title = view.findViewById(R.id.fatie_ad_prepare_content);
            viewHolder.tv_time = view.findViewById(R.id.fatie_ad_prepare_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        ArticleDetailModel data = mData.get(position);
        // The image is cropped to a circle and shown without Glide's fade-in animation.
        Glide.with(mContext).load(data.img).apply(RequestOptions.bitmapTransform(new CircleCrop())).dontAnimate().into(viewHolder.img);
        viewHolder.tv_time.setText(data.updateTime);
        viewHolder.tv_title.setText(data.name);
        // A null tagName and an empty one are treated alike. INVISIBLE keeps the tag's space, so
        // the row layout does not shift between tagged and untagged rows.
        if (data.tagName == null || "".equals(data.tagName)) {
            viewHolder.tv_tagname.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tv_tagname.setVisibility(View.VISIBLE);
            viewHolder.tv_tagname.setText(data.tagName);
        }
        // All three listeners are recreated on each bind, so their captured position follows the
        // entry now in this row as views get recycled.
        viewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {//删除
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, 1, position);
            }
        });
        viewHolder.tv_fabu.setOnClickListener(new View.OnClickListener() {//发布
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, 2, position);
            }
        });
        viewHolder.tv_bianji.setOnClickListener(new View.OnClickListener() {//编辑
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, 3, position);
            }
        });
        return view;
    }

    private class ViewHolder {
        private ImageView img;
        private TextView tv_title;
        private TextView tv_bianji;
        private TextView tv_fabu;
        private TextView tv_delete;
        private TextView tv_time;
        private TextView tv_tagname;
    }

    /**
     * type is the button code (1, 2 or 3) and poistion is the row index in mData.
     */
    public interface OnItemClickListener {
        void onItemClick(View view,int type,int poistion);
    }

    public void setOnItemButtonClickListener(OnItemClickListener listener){
        this.onItemClickListener = listener;
    }
}
