/*
 * Lists invited SpredListModel entries in the doctor layout. Each row shows a circular avatar,
 * name, invitation time after a fixed label, and professional title, plus an inviter line that
 * appears only when an inviter name exists. The caller's LinkedList is held directly and read by
 * position. Rows reuse recycled views through a holder stored in the view tag, and every field is
 * rewritten on each bind so old content does not carry over.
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

public class MineTuigDoctorAdapter extends BaseAdapter {

    private Context mContext;
    private LinkedList<SpredListModel> titles;
    public MineTuigDoctorAdapter(Context mContext, LinkedList<SpredListModel> titles){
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
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_ad_tuig_doctor,parent,false);
            hodler.imageView = view.findViewById(R.id.tuig_ad_img_photo);
            hodler.tv_name = view.findViewById(R.id.tuig_ad_tv_name);//姓名
            hodler.tv_time = (TextView)view.findViewById(R.id.tuig_ad_tv_time);//时间
            hodler.tv_work = (TextView)view.findViewById(R.id.tuig_ad_tv_work);//职业
            hodler.intiviee = (TextView)view.findViewById(R.id.tuig_ad_tv_work_invitee);//邀请人
            view.setTag(hodler);
        }else {
            hodler = (ViewHodler)convertView.getTag();
            view = convertView;
        }
        SpredListModel model = titles.get(position);
        // The creation time is appended to a fixed label. String concatenation turns a null
        // createTime into the text "null" after that label.
        hodler.tv_time.setText("邀请时间："+model.createTime);
        hodler.tv_name.setText(model.name);
        // A null title becomes an empty string, which clears the title left in a recycled row.
        if (model.professionalTitle != null){
            hodler.tv_work.setText(model.professionalTitle);
        }else {
            hodler.tv_work.setText("");
        }
        // A null or empty inviter name hides the line with GONE, which also frees its space;
        // otherwise the line shows the name after a fixed label.
        if (model.inviterName != null && !"".equals(model.inviterName)){
            hodler.intiviee.setVisibility(View.VISIBLE);
            hodler.intiviee.setText("邀请人："+model.inviterName);
        }else {
            hodler.intiviee.setVisibility(View.GONE);
        }

        Glide.with(mContext).load(model.avatar).apply(RequestOptions.circleCropTransform()).into(hodler.imageView);
        return view;
    }

    private class ViewHodler{
        private ImageView imageView;
        private TextView tv_name,tv_time,tv_work,intiviee;
    }
}
