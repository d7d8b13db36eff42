/*
 * Binds DotorDetailDtoModel items into rows of a BaseQuickAdapter list, writing the name, hospital
 * and department into three text views. The caller passes the row layout id, and that layout must
 * contain the ids looked up here.
 */
package com.example.xfsdmall.mine.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.DotorDetailDtoModel;

import java.util.List;

public class MineYwYEdDoctorDialogAdapter extends BaseQuickAdapter<DotorDetailDtoModel,BaseViewHolder> {

    public MineYwYEdDoctorDialogAdapter(int id, List<DotorDetailDtoModel> dataList){
        super(id,dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, DotorDetailDtoModel item) {
        // Each view is fetched through the holder of the row being bound, so reused rows get their
        // text overwritten.
        TextView name= helper.getView(R.id.ywy_dialog_ad_tv_name);
        TextView hostipal = helper.getView(R.id.ywy_dialog_ad_tv_hostipal);
        TextView keshi = helper.getView(R.id.ywy_dialog_ad_tv_keshi);
        ImageView photo = helper.getView(R.id.ywy_dialog_ad_photo);
        name.setText(item.name);
        hostipal.setText(item.hospital);
        keshi.setText(item.dept);
    }
}
