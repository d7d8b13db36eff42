/*
 * Binds one CouponModel per row: title, minimum-spend condition, expiry time, and the coupon value
 * in a bundled bold font. preferentialType selects how the value is shown: type 1 shows the
 * discount with the second symbol view, and any other type shows denominations with the first. It
 * is the inner adapter used by the doctor-grouped coupon adapters, each passing its own row
 * layout.
 */
package com.example.xfsdmall.mine.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;

import java.util.List;

public class MineComponItemAdapter extends BaseQuickAdapter<CouponModel, BaseViewHolder> {
    public MineComponItemAdapter(int layoutResId, List<CouponModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponModel item) {
        TextView price1 = helper.getView(R.id.mine_ad_compon_price1);
        //折
        TextView price2 = helper.getView(R.id.mine_ad_compon_price2);
        //价格
        TextView price = helper.getView(R.id.mine_ad_compon_price);
        //标题
        TextView title = helper.getView(R.id.mine_ad_compon_title);
        //条件金额
        TextView des1 = helper.getView(R.id.mine_ad_compon_des1);
        //时间
        TextView time = helper.getView(R.id.mine_ad_compon_des2);
        //设置字体
        price.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/DINPro-Bold.ttf"));
        title.setText(item.preferentialTypeName);
        // conditionAmount is placed between two fixed text pieces, e.g. 100 gives the first piece,
        // then 100, then the second.
        des1.setText("满" + item.conditionAmount + "元可用");
        time.setText("有效期至 " + item.validEndTime);

        // Both symbol views are set explicitly in each branch so a recycled row never shows both;
        // e.g. type 1 with discount 8 shows 8 beside price2, while type 2 shows denominations
        // beside price1.
        if (item.preferentialType == 1) {
            price1.setVisibility(View.GONE);
            price2.setVisibility(View.VISIBLE);
            price.setText(item.discount);
        } else {
            price1.setVisibility(View.VISIBLE);
            price2.setVisibility(View.GONE);
            price.setText(item.denominations);
        }
    }
}
