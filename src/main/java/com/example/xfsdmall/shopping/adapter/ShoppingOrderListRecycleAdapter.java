/*
 * Shows one order per row, like the history list adapter, but the action icon bar is visible for
 * the statuses that offer actions. Each bind first resets icon visibility, then sets the label,
 * colour, icon images and bar visibility from orderStatus, rebuilds a nested goods list over
 * item.goods and attaches click handlers. Taps on the three icons, on blank space in the goods
 * list and on a goods entry all go to one OnItemButtonClickListener with the row position, the
 * status and a slot index. removeDataByPosition removes a row once the caller has handled an
 * action.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopOrderModel;
import com.example.xfsdmall.utils.view.CenterDialog;

import java.util.List;

public class ShoppingOrderListRecycleAdapter extends BaseQuickAdapter<ShopOrderModel, BaseViewHolder> {
    /**
     * Null until setOnButtionClickListener is called; handlers skip the callback while it is null.
     */
    private OnItemButtonClickListener mOnItemClickListener;
    public ShoppingOrderListRecycleAdapter(int layoutResId, List<ShopOrderModel> data) {
        super(layoutResId, data);
    }
    /**
     * position is read at tap time, status is the bound orderStatus, index is 1 to 3 for the icons
     * and 4 for the goods area, and button is the tapped view.
     */
    public interface OnItemButtonClickListener {
        void onImage1Clicked(int position, int status, int index, View button);

        void onImage2Clicked(int position, int status, int index, View button);

        void onImage3Clicked(int position, int status, int index, View button);
        void onImage4Clicked(int position, int status, int index, View button);
    }
    @Override
    protected void convert(BaseViewHolder helper, final ShopOrderModel item) {
        final TextView shopping_ad_order_list_ordernumber = helper.getView(R.id.shopping_ad_order_list_ordernumber);
        final TextView shopping_ad_order_list_status = helper.getView(R.id.shopping_ad_order_list_status);
        final RecyclerView shopping_ad_order_list_good_recycle = helper.getView(R.id.shopping_ad_order_list_good_recycle);
        final RelativeLayout shopping_ad_order_list_rl = helper.getView(R.id.shopping_ad_order_list_rl);
        final ImageView shopping_ad_order_list_img1 = helper.getView(R.id.shopping_ad_order_list_img1);
        final ImageView shopping_ad_order_list_img2 = helper.getView(R.id.shopping_ad_order_list_img2);
        final ImageView shopping_ad_order_list_img3 = helper.getView(R.id.shopping_ad_order_list_img3);

        // A new layout manager and goods adapter are attached on every bind, so the nested list
        // always shows this row's goods.
        shopping_ad_order_list_good_recycle.setLayoutManager(new LinearLayoutManager(mContext));
        ShoppingOrderListGoodItemRecycleAdapter mShopHomeCeng1RecycleAdapterAd = new ShoppingOrderListGoodItemRecycleAdapter(R.layout.shopping_ad_orderlist_goodsitem,item.goods);
        shopping_ad_order_list_good_recycle.setAdapter(mShopHomeCeng1RecycleAdapterAd);

        // Copies the plain orderNo, not the prefixed label text, to the clipboard and shows a
        // CenterDialog confirming it.
        shopping_ad_order_list_ordernumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager cmb = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", item.orderNo));
                CenterDialog centerDialog = new CenterDialog(mContext,"复制成功");
                centerDialog.show();
            }
        });
        shopping_ad_order_list_ordernumber.setText("订单："+item.orderNo);
        // A reused row may have slots hidden by its last status: every status starts from all shown.
        shopping_ad_order_list_img2.setVisibility(View.VISIBLE);
        shopping_ad_order_list_img3.setVisibility(View.VISIBLE);
        // The bar shopping_ad_order_list_rl is shown for 0, 2, 3, 4, 5 and 7 and hidden for 1, 6
        // and 8. Labels map as 0 awaiting payment, 1 paid, 2 shipped, 3 and 7 trade complete, 4
        // refunding, 5 refunded, 6 cancelled, 8 completed, with 4 and 6 in red. Any other status
        // leaves the bar and icon images as the reused row had them, apart from the reset above.
        if(item.orderStatus==0){
            shopping_ad_order_list_status.setText("待付款");
            shopping_ad_order_list_img3.setVisibility(View.GONE);
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_pay);
            shopping_ad_order_list_img2.setImageResource(R.mipmap.shop_cancel);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));

        }else if(item.orderStatus==1){
            shopping_ad_order_list_status.setText("已付款");
            shopping_ad_order_list_rl.setVisibility(View.GONE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));
        } else if(item.orderStatus==2){
            shopping_ad_order_list_status.setText("已发货");
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_shouhuo);
            shopping_ad_order_list_img2.setImageResource(R.mipmap.shop_wuliu);
            shopping_ad_order_list_img3.setImageResource(R.mipmap.shop_shouhou);
        } else if(item.orderStatus==3){
            shopping_ad_order_list_status.setText("交易完成");
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_pingjia);
            shopping_ad_order_list_img2.setImageResource(R.mipmap.shop_wuliu);
            shopping_ad_order_list_img3.setImageResource(R.mipmap.shop_shanchu2);
        }else if(item.orderStatus==6){
            shopping_ad_order_list_status.setText("交易取消");
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.red));
            shopping_ad_order_list_rl.setVisibility(View.GONE);
        }else if(item.orderStatus==4){
            shopping_ad_order_list_status.setText("退款中");
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.red));
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_shouhuo);
            // INVISIBLE keeps the space of img2 and img3 in the layout, while GONE in the 0 and 5
            // branches removes img3's space. The reset before the chain makes both visible again
            // on the next bind.
            shopping_ad_order_list_img2.setVisibility(View.INVISIBLE);
            shopping_ad_order_list_img3.setVisibility(View.INVISIBLE);
        }else if(item.orderStatus==5){
            shopping_ad_order_list_status.setText("已退款");
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_shouhou);
            shopping_ad_order_list_img2.setImageResource(R.mipmap.shop_shanchu2);
            shopping_ad_order_list_img3.setVisibility(View.GONE);
        }else if(item.orderStatus==7){
            shopping_ad_order_list_status.setText("交易完成");
            shopping_ad_order_list_rl.setVisibility(View.VISIBLE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));
            shopping_ad_order_list_img1.setImageResource(R.mipmap.shop_wuliu);
            shopping_ad_order_list_img2.setImageResource(R.mipmap.shop_shanchu2);
            shopping_ad_order_list_img3.setImageResource(R.mipmap.shop_shouhou);
        }else if(item.orderStatus==8){
            shopping_ad_order_list_status.setText("已完成");
            shopping_ad_order_list_rl.setVisibility(View.GONE);
            shopping_ad_order_list_status.setTextColor(mContext.getResources().getColor(R.color.green));

        }


        // Reads the layout position at tap time, so a row moved by an earlier removeDataByPosition
        // reports its current index. It also prints orderNo and the status to standard output.
        shopping_ad_order_list_img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                System.out.println(item.orderNo+"========="+item.orderStatus);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImage1Clicked(helper.getLayoutPosition(), item.orderStatus,1, view);
                }
            }
        });
        shopping_ad_order_list_img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImage2Clicked(helper.getLayoutPosition(), item.orderStatus,2, view);
                }
            }
        });
        shopping_ad_order_list_img3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImage3Clicked(helper.getLayoutPosition(), item.orderStatus,3, view);
                }
            }
        });
        // This handler is reached through performClick from the gesture detector below, for taps
        // on blank parts of the goods list.
        shopping_ad_order_list_good_recycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImage4Clicked(helper.getLayoutPosition(), item.orderStatus,4, view);
                }
            }
        });
        // onSingleTapUp calls performClick only when no goods row lies under the tap point. A tap
        // on a goods row is left to the nested adapter's item click listener, so one tap never
        // reports slot 4 twice.
        final GestureDetector goodsTapDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (shopping_ad_order_list_good_recycle.findChildViewUnder(e.getX(), e.getY()) == null) {
                    shopping_ad_order_list_good_recycle.performClick();
                }
                // This return value is dropped, because onTouch below ignores the detector's
                // result.
                return false;
            }
        });
        // Every event is fed to the detector and false is returned, so the RecyclerView still
        // handles scrolling and touches on its children itself. Each bind replaces this listener
        // and its detector.
        shopping_ad_order_list_good_recycle.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                goodsTapDetector.onTouchEvent(event);
                return false;
            }
        });
        // view is the tapped goods row, while the position passed to the callback is the outer
        // order row's, not the goods entry's.
        mShopHomeCeng1RecycleAdapterAd.setOnItemClickListener(new OnItemClickListener() { //RecyclerView对每个item项的监听
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onImage4Clicked(helper.getLayoutPosition(), item.orderStatus,4, view);
                }
            }
        });

    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        this.mOnItemClickListener = listener;
    }
    /**
     * Out-of-range indexes are ignored. After removal, the rows from index to the end are rebound:
     * with 5 rows and index 2, four remain and notifyItemRangeChanged(2, 2) covers rows 2 and 3.
     */
    public void removeDataByPosition(int index) {
        if (index >= 0 && index < mData.size()) {
            mData.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(index,mData.size()-index);
        }
    }
}
