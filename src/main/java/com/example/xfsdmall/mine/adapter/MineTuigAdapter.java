/*
 * Shows a list of SpredListModel entries; each row has a circular avatar, name, creation time,
 * professional title, hospital name and a badge image. The adapter holds the caller's LinkedList
 * directly, so changes to that list appear after notifyDataSetChanged. Rows recycle views through
 * a holder kept as the view tag. Every field is rewritten on each bind, so a reused row never
 * keeps the previous entry's text or badge.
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
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.mine.login.model.SpredListModel;

import java.util.LinkedList;

public class MineTuigAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Holds the row models, not titles; getCount reads its size.
     */
    private LinkedList<SpredListModel> titles;
    public MineTuigAdapter(Context mContext, LinkedList<SpredListModel> titles){
        this.mContext = mContext;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.size();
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
        if (convertView == null){
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_ad_tuig,parent,false);
            hodler.imageView = view.findViewById(R.id.tuig_ad_img_photo);
            hodler.imageView_vip = (ImageView)view.findViewById(R.id.index_ad_doctor_class_photo_v);
            hodler.tv_name = view.findViewById(R.id.tuig_ad_tv_name);//姓名
            hodler.tv_address = (TextView)view.findViewById(R.id.tuig_ad_tv_addess);//地址
            hodler.tv_time = (TextView)view.findViewById(R.id.tuig_ad_tv_time);//时间
            hodler.tv_work = (TextView)view.findViewById(R.id.tuig_ad_tv_work);//职业
            view.setTag(hodler);
        }else {
            hodler = (ViewHodler)convertView.getTag();
            view = convertView;
        }
        // LinkedList.get walks the list from an end, so each bind costs time in proportion to how
        // far the position is from that end.
        SpredListModel model = titles.get(position);
        hodler.tv_time.setText(model.createTime);
        hodler.tv_name.setText(model.name);
        // A null title or hospital is written as an empty string rather than skipped, which clears
        // old text left in a recycled row.
        if (model.professionalTitle != null){
            hodler.tv_work.setText(model.professionalTitle);
        }else {
            hodler.tv_work.setText("");
        }
        if (model.hospitalName != null){
            hodler.tv_address.setText(model.hospitalName);
        }else {
            hodler.tv_address.setText("");
        }

        // The badge shows only when roleKey equals "doctor". Calling equals on the constant means
        // a null roleKey simply hides the badge, and GONE also removes its space from the layout.
        if ("doctor".equals(model.roleKey)){
            hodler.imageView_vip.setVisibility(View.VISIBLE);
        }else {
            hodler.imageView_vip.setVisibility(View.GONE);
        }
        // circleCropTransform crops the avatar into a circle before Glide sets it on the image
        // view.
        Glide.with(mContext).load(model.avatar).apply(RequestOptions.circleCropTransform()).into(hodler.imageView);
        return view;
    }

    private class ViewHodler{
        private ImageView imageView,imageView_vip;
        private TextView tv_name,tv_address,tv_time,tv_work;
    }
}
