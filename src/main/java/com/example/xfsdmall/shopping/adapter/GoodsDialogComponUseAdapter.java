/*
 * Binds one coupon row for the second tab with the same fields and type rules as
 * GoodsDialogComponAdapter, using its own layout and no check icon or selection state. Rows here
 * are only shown; the dialog attaches no tap handler to this adapter.
 */
package com.example.xfsdmall.shopping.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;

import java.util.List;

public class GoodsDialogComponUseAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {
    public GoodsDialogComponUseAdapter(int layoutResId, List<CouponModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {

        TextView text1 = helper.getView(R.id.mine_ad_compon_price);
        // The font is loaded from the assets on every bind and applies only to the amount text.
        Typeface typeFace =Typeface.createFromAsset(mContext.getAssets(),"fonts/DINPro-Bold.ttf");
        text1.setTypeface(typeFace);

        TextView text2 = helper.getView(R.id.mine_ad_compon_price1);
        TextView text3 = helper.getView(R.id.mine_ad_compon_price2);
        TextView title = helper.getView(R.id.mine_ad_compon_title);
        TextView des1 = helper.getView(R.id.mine_ad_compon_des1);
        TextView des2 = helper.getView(R.id.mine_ad_compon_des2);
        title.setText(item.preferentialTypeName);
        // For example, conditionAmount 50 and validEndTime as sent give "满50元可用" and "有效期至 "
        // followed by that value.
        des1.setText("满" + item.conditionAmount + "元可用");
        des2.setText("有效期至 " +item.validEndTime);

        // Type 1 shows the discount with the price2 view. Any other type shows denominations with
        // the price1 view.
        if(item.preferentialType==1){
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.VISIBLE);
            text1.setText(item.discount);
        }else{
            text2.setVisibility(View.VISIBLE);
            text3.setVisibility(View.GONE);
            text1.setText(item.denominations);
        }
    }
}
