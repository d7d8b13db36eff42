/*
 * Binds cart goods into swipeable RecyclerView rows. Each row shows the name, quantity, price,
 * spec, an optional pre-sale notice and a rounded thumbnail. The caller fills the list with
 * setList and registers listeners, and each bind wires the row's checkbox, plus and minus buttons,
 * spec view, content area and delete view to those listeners. Quantity and selection changes are
 * written into the shared GoodsListModel objects before the callbacks fire, so callers read
 * current values from the model they receive. Rows leave through removeDataByPosition, which also
 * rebinds the rows after the removed one.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.we.swipe.helper.WeSwipeHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.GoodsListModel;
import com.example.xfsdmall.utils.ToolsUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 描述:       购物车列表
 */
public class ShoppingCartAdapter extends RecyclerView.Adapter<ShoppingCartAdapter.RecViewHolder> {

    private DeletedItemListener deletedItemListener;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Backing list owned by the adapter. setList adds the caller's items into it, so the list
     * itself is separate from the caller's, but the model objects are the same instances.
     */
    private LinkedList<GoodsListModel> mData = new LinkedList<>();
    private OnItemClickListener mOnItemClickListener;
    private OnCBClickListener mOnCBClickListener;

    /**
     * Callbacks for row edits: selection toggles, taps on the spec view (passing both the tapped
     * view and the spec TextView), and quantity changes, where type is 1 for plus and -1 for
     * minus.
     */
    public interface OnCBClickListener {
        void onCBClickListener(int pos, boolean isChecked,GoodsListModel model);
        void onSpecViewClick(int pos, View specView,TextView specS);
        void onUpdataModel(int pos, GoodsListModel model,boolean isSelect,int type);

    }

    /**
     * 注册item点击监听
     *
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setmOnCBClickListener(OnCBClickListener mOnCBClickListener) {
        this.mOnCBClickListener = mOnCBClickListener;
    }

    public ShoppingCartAdapter(Context context) {
        this.context = context;
        this.layoutInflater = LayoutInflater.from(context);
    }

    public void setDeletedItemListener(DeletedItemListener deletedItemListener) {
        this.deletedItemListener = deletedItemListener;
    }

    /**
     * list列表
     *
     * @param list     列表值
     * @param isNotify true 清空 false 追加
     */
    public void setList(List<GoodsListModel> list, boolean isNotify) {
        // Example: with 3 rows, setList(twoItems, true) leaves 2 rows and setList(twoItems, false)
        // leaves 5. Both cases rebind every row.
        if (isNotify) {
            mData.clear();
        }
        mData.addAll(list);
        notifyDataSetChanged();
    }

    public void removeDataByPosition(int position) {
        // Out-of-range positions are ignored, including RecyclerView.NO_POSITION (-1).
        if (position >= 0 && position < mData.size()) {
            mData.remove(position);
            notifyItemRemoved(position);
            // Rebinding the rows after the removed one refreshes the positions their click
            // handlers captured at bind time. For example, removing position 2 from 5 rows leaves
            // 4 and rebinds rows 2 and 3.
            notifyItemRangeChanged(position, mData.size() - position);
        }

    }

    @Override
    public RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(R.layout.shopping_ad_cart_item, parent, false);
        return new RecViewHolder(itemView, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(RecViewHolder holder, final int position) {
        // The model is looked up by the holder's current adapter position, while the click
        // handlers below report the position parameter captured during this bind.
        final GoodsListModel model = mData.get(holder.getAdapterPosition());
        //设置内容
        holder.nameView.setText(model.name);
        holder.numView.setText(String.valueOf(model.number));
        holder.moneyView.setText(String.valueOf(model.price));
        holder.specView.setText(model.norms);

        // 800: 预售商品
        if (800 == model.itemType) {
            holder.ysView.setVisibility(View.VISIBLE);
            holder.ysView.setText("发货提示，预计" + model.preSellDate + "前发货");
        } else {
            holder.ysView.setVisibility(View.GONE);
        }
        Glide.with(context).load(model.picThumbUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .dontAnimate().into(holder.imageView);

        //选中
        holder.isSelectedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The selection flag is stored on the model before the listener is called, so the
                // listener and any later rebind see the new state.
                model.isSelect = isChecked;
                if (mOnCBClickListener != null) {
                    mOnCBClickListener.onCBClickListener(position, isChecked,model);
                }
            }
        });
        // Set after this row's listener, so a change reaches this row's model and the totals.
        //设置状态
        holder.isSelectedView.setChecked(model.isSelect);

        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置内容
                model.number++;
                holder.numView.setText(String.valueOf(model.number));

                if (mOnCBClickListener != null) {
                    mOnCBClickListener.onUpdataModel(position, model,model.isSelect,1);
                }
            }
        });

        holder.specView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCBClickListener != null) {
                    mOnCBClickListener.onSpecViewClick(position, v,holder.specView);
                }
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button never takes the count below 1. At 1 it only shows a toast and
                // sends no callback.
                if (model.number > 1) {
                    //设置内容
                    model.number--;
                    holder.numView.setText(String.valueOf(model.number));

                    if (mOnCBClickListener != null) {
                        mOnCBClickListener.onUpdataModel(position, model,model.isSelect,-1);
                    }
                }else {
                    ToolsUtil.showToast(context, "不能再减少了呦~");
                }

            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //交由onItemClicked 处理.
                if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, v);
                }
            }
        });


        holder.slide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deletedItemListener != null) {
                    // The delete view reports the holder's position at click time rather than the
                    // bound one. That value can be NO_POSITION, which removeDataByPosition
                    // ignores.
                    deletedItemListener.deleted(holder.getAdapterPosition());
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the row's views. For the swipe helper it supplies the content layout as the sliding
     * view and the delete view's current width as the swipe width.
     */
    public class RecViewHolder extends RecyclerView.ViewHolder implements WeSwipeHelper.SwipeLayoutTypeCallBack {

        public LinearLayout linearLayout;
        public TextView slide;
        private CheckBox isSelectedView;
        private ImageView add;
        private ImageView minus;
        private TextView numView;//数量
        private TextView moneyView;//价格
        private TextView nameView;

        private ImageView imageView;
        private TextView specView;

        private TextView ysView;


        public RecViewHolder(View itemView, final OnItemClickListener mOnItemClickListener) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.shopping_ad_cart_goods);
            slide = itemView.findViewById(R.id.item_slide);
            isSelectedView = itemView.findViewById(R.id.shoping_ad_cart_select);
            add = itemView.findViewById(R.id.good_add_btn);
            minus = itemView.findViewById(R.id.good_minus_btn);
            numView = itemView.findViewById(R.id.good_purchase_quantity_text);
            moneyView = itemView.findViewById(R.id.shopping_ad_cart_goods_price);
            nameView = itemView.findViewById(R.id.shopping_ad_cart_goods_des);
            imageView = itemView.findViewById(R.id.shopping_ad_cart_goods_img);
            specView = itemView.findViewById(R.id.shopping_ad_cart_guige);
            ysView=itemView.findViewById(R.id.shoping_ad_cart_order_ys);

        }


        @Override
        public View needSwipeLayout() {
            return linearLayout;
        }

        @Override
        public View onScreenView() {
            return linearLayout;
        }

        @Override
        public float getSwipeWidth() {
            return slide.getWidth();
        }
    }

    public interface DeletedItemListener {
        /**
         * 删除
         */
        void deleted(int pos);

    }

    public interface OnItemClickListener {
        /**
         * 表示RecyclerView的Item被单击了。
         *
         * @param position Item在RecyclerView中的位置。
         * @param view     被单击的视图对象。
         */
        void onItemClicked(int position, View view);
    }

    /**
     * Converts dp to pixels, rounding to the nearest integer. For example, 10dp at density 1.5
     * gives 15 + 0.5 = 15.5, truncated to 15, and 3dp at density 1.5 gives 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
