/*
 * Binds YwYDoctorModel items into a BaseQuickAdapter list and sets only each row's name text. The
 * caller supplies the row layout id, which must hold the name view.
 */
package com.example.xfsdmall.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.mine.login.model.YwYDoctorModel;

import java.util.List;

public class MineYwYEdDoctorHostipalDialogAdapter extends BaseQuickAdapter<YwYDoctorModel,BaseViewHolder> {
    public MineYwYEdDoctorHostipalDialogAdapter(int id,List<YwYDoctorModel> data){
        super(id,data);
    }
    @Override
    protected void convert(BaseViewHolder helper, YwYDoctorModel item) {
        TextView name = helper.getView(R.id.ywy_dialog_ad_tv_name);
        name.setText(item.name);

    }
}
