/*
 * Bottom sheet that lists coupons in two tabs and returns a coupon chosen from the first tab.
 * setmData splits the list by isUsed. Entries equal to 1 go to the first tab's
 * GoodsDialogComponAdapter, where a tap records couponModel and marks the row. All others go to
 * GoodsDialogComponUseAdapter, which has no selection. Tapping a tab swaps the RecyclerView's
 * adapter. The confirm button passes couponModel to the listener without closing the sheet.
 * setmData relies on the views bound in onCreate.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.xfsdmall.R;
import com.example.xfsdmall.index.model.CouponModel;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.LinkedList;

public class GoodsComponDialog extends BottomDialogBase implements View.OnClickListener {

    private RecyclerView listView;
    private FixedIndicatorView fixedIndicatorView;

    private Button btn_ok;

    private Context context;
    /**
     * Index of the last tapped tab: 0 for the first tab, 1 for the second.
     */
    private int type = 0;
    private GoodsDialogComponAdapter dialogComponAdapter;
    private GoodsDialogComponUseAdapter dialogComponUseAdapter ;

    /**
     * Stays null until a first-tab row is tapped, so confirming before any tap passes null. It
     * keeps the last tapped coupon across tab switches.
     */
    private CouponModel couponModel;

    private OnItemButtonClickListener mOnItemClickListener;

    public GoodsComponDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate() {
        setContentView(View.inflate(getContext(), R.layout.shopping_dialog_compon, null));

        listView = (RecyclerView) findViewById(R.id.mine_compon_history_recycle);
        listView.setLayoutManager(new LinearLayoutManager(context));
        fixedIndicatorView = (FixedIndicatorView) findViewById(R.id.mine_compon_history_fixedIndicatorView);
        ImageView cancleView = findViewById(R.id.dialog_good_cancle);
        btn_ok= findViewById(R.id.dialog_compon_sure);
        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });


    }




    public void setmData(LinkedList<CouponModel> list) {
        final LinkedList<CouponModel> uselist = new LinkedList<>();
        LinkedList<CouponModel> unUselist = new LinkedList<>();
        // A null or empty list leaves both tabs empty.
        if (list != null && list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                // Only an isUsed of exactly 1 puts a coupon in the first tab; every other value
                // goes to the second.
                if (list.get(i).isUsed ==1) {
                    uselist.add(list.get(i));
                } else {
                    unUselist.add(list.get(i));
                }
            }
        }
        dialogComponAdapter = new GoodsDialogComponAdapter(R.layout.mine_dialog_ad_compon, uselist);
        dialogComponUseAdapter=new GoodsDialogComponUseAdapter(R.layout.mine_dialog_ad_compon_use,unUselist);
        // The first tab's adapter is attached first, to match the indicator's initial item 0 set
        // in set().
        listView.setAdapter(dialogComponAdapter);

        dialogComponAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                System.out.println("dianjia------========"+position);
                // Only the first tab's adapter has this listener, so position indexes uselist.
                couponModel=uselist.get(position);
                dialogComponAdapter.setIndex(position);
                // The whole list is redrawn so the earlier row loses its mark and the tapped row
                // gains it.
                dialogComponAdapter.notifyDataSetChanged();


            }
        });



        LinkedList<String> linkedList2 = new LinkedList<>();
        linkedList2.add("可用优惠券");
        linkedList2.add("不可用优惠券");
        set(fixedIndicatorView, linkedList2);

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // The sheet stays open after confirming; only the close icon or onClick
                    // dismisses it.
                    mOnItemClickListener.onItemClicked(couponModel);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        dismiss();
    }

    public void setOnButtionClickListener(OnItemButtonClickListener listener) {
        mOnItemClickListener = listener;
    }


    public interface OnItemButtonClickListener {
        void onItemClicked(CouponModel couponModel);
    }


    /**
     * Sets up the two-tab indicator: the labels, a green underline 5 pixels thick sized to the
     * text width, green and gray text colors at size 14, and a tap handler that switches the
     * list's adapter.
     */
    private void set(final Indicator fixedIndicatorView, final LinkedList<String> linkedList2) {
        fixedIndicatorView.setAdapter(new MyAdapter(linkedList2));
        fixedIndicatorView.setScrollBar(new TextWidthColorBar(context, fixedIndicatorView, context.getResources().getColor(R.color.green), 5));
        int selectColor = context.getResources().getColor(R.color.green);
        int unSelectColor = context.getResources().getColor(R.color.text_gray);

        fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(selectColor, unSelectColor).setSize(14, 14));

        //设置当前页
        int currentItem = 0;
        fixedIndicatorView.setCurrentItem(currentItem, true);

        //设置item 选中后 回调
        fixedIndicatorView.setOnIndicatorItemClickListener(new Indicator.OnIndicatorItemClickListener() {
            @Override
            public boolean onItemClick(View clickItemView, int position) {
                // Positions 0 and 1 follow the order of the labels added in setmData. Any other
                // position leaves the current adapter in place.
                type=position;
                if(type==0){
                    listView.setAdapter(dialogComponAdapter);
                }if(type==1){
                    listView.setAdapter(dialogComponUseAdapter);
                }
                return false;
            }
        });
    }


    private class MyAdapter extends Indicator.IndicatorAdapter {

        LinkedList<String> linkedList2;

        public MyAdapter(LinkedList<String> linkedList2) {
            this.linkedList2 = linkedList2;
        }

        @Override
        public int getCount() {
            return linkedList2.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast below requires the root of tab_top to be a TextView. A recycled view is
            // reused as it is and only its text is reset.
            if (convertView == null) {
                //转化成我们要用的控件
                convertView = getLayoutInflater().inflate(R.layout.tab_top, parent, false);
            }

            TextView textView = (TextView) convertView;
            String text = linkedList2.get(position);
            textView.setText(text);

            return convertView;
        }
    }
}
