/*
 * Binds one coupon row for the first tab: a check icon, a type title, the amount, a minimum-spend
 * line and an end date. The icon is checked only on the row whose position equals selectindex.
 * setIndex just stores the index, so the caller must refresh the list afterwards to show the
 * change.
 */
package com.example.xfsdmall.shopping.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;

import java.util.List;

public class GoodsDialogComponAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {
    /**
     * -1 matches no row, so every row shows unchecked until setIndex is called.
     */
    private int selectindex=-1;
    public GoodsDialogComponAdapter(int layoutResId, List<CouponModel> data) {
        super(layoutResId, data);
    }

    public void setIndex(int index){
        this.selectindex=index;
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        ImageView selectImage = helper.getView(R.id.mine_ad_compon_select);
        // Exactly one row is checked at a time, because every bound row is compared against the
        // same stored index.
        if(selectindex==helper.getAbsoluteAdapterPosition()){
            selectImage.setImageResource(R.mipmap.compon_cb1);
        }else{
            selectImage.setImageResource(R.mipmap.compon_cb2);
        }

        TextView text1 = helper.getView(R.id.mine_ad_compon_price);
        TextView text2 = helper.getView(R.id.mine_ad_compon_price1);
        TextView text3 = helper.getView(R.id.mine_ad_compon_price2);
        // The bold font is loaded from the assets on every bind and applied only to the amount
        // text.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"fonts/DINPro-Bold.ttf");
        text1.setTypeface(typeFace);
        TextView title = helper.getView(R.id.mine_ad_compon_title);
        TextView des1 = helper.getView(R.id.mine_ad_compon_des1);
        TextView des2 = helper.getView(R.id.mine_ad_compon_des2);
        title.setText(item.preferentialTypeName);
        // Type 1 shows discount and the price2 view. Any other type shows denominations and the
        // price1 view.
        if(item.preferentialType==1){
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.VISIBLE);
            text1.setText(item.discount);
        }else{
            text2.setVisibility(View.VISIBLE);
            text3.setVisibility(View.GONE);
            text1.setText(item.denominations);
        }
        // A conditionAmount of 100 gives "满100元可用".
        des1.setText("满" + item.conditionAmount + "元可用");
        des2.setText("有效期至 " +item.validEndTime);
    }
}
