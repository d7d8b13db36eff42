/*
 * Lists order goods in a RecyclerView with image, name, specification, unit price and quantity.
 * setList supplies the rows. The add and minus buttons change buyNum directly on the model objects
 * and report each change through OnCBClickListener.onUpdataModel. A tap on a row goes to
 * OnItemClickListener with its position. An adapter built with type 2 hides the quantity buttons.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.ToolsUtil;

import java.util.LinkedList;
import java.util.List;

public class SubmitOrderAdapter extends RecyclerView.Adapter<SubmitOrderAdapter.RecViewHolder> {

    /**
     * addAll stores the caller's model references, so buyNum changes made here are visible to
     * anyone holding the same objects.
     */
    private LinkedList<ShopGoodDetailModel> mData=new LinkedList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    private LayoutInflater layoutInflater;
    /**
     * Set once in the constructor. A value of 2 makes every row read-only.
     */
    private int type;
    private OnCBClickListener mOnCBClickListener;
    private DeletedItemListener deletedItemListener;

    public void setDeletedItemListener(DeletedItemListener deletedItemListener) {
        this.deletedItemListener = deletedItemListener;
    }

    /**
     * isRefresh true replaces the rows. False appends, e.g. 3 rows plus 2 new ones gives 5. Either
     * way the whole list is redrawn.
     */
    public void setList(List<ShopGoodDetailModel> mData, boolean isRefresh) {
        if (isRefresh) {
            this.mData.clear();
        }
        this.mData.addAll(mData);
        notifyDataSetChanged();
    }

    public SubmitOrderAdapter(Context context,int type) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.type=type;
    }

    @Override
    public SubmitOrderAdapter.RecViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.shopping_ad_submit_order_item, parent, false);
        return new RecViewHolder(view, mOnItemClickListener);
    }

    @Override
    public void onBindViewHolder(final RecViewHolder holder, final int position) {
        // The model is read by getAdapterPosition, while the callbacks below report the position
        // passed to this bind.
        final ShopGoodDetailModel model = mData.get(holder.getAdapterPosition());
        holder.nameView.setText(model.name);
        holder.numView.setText(String.valueOf(model.buyNum));
        holder.specView.setText(model.norms);
        holder.moneyView.setText(""+model.price);

        Glide.with(context)
                .load(model.picThumbUrl)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                .dontAnimate()
                .into(holder.imageView);

        // INVISIBLE keeps the buttons' space in the layout. Because type is fixed per adapter,
        // every row is treated the same and recycled rows stay consistent.
        if(type == 2){
            holder.add.setVisibility(View.INVISIBLE);
            holder.minus.setVisibility(View.INVISIBLE);
        }

        // The click listeners are set again on every bind, which replaces those left from the
        // recycled holder's previous model.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit. The count is shown at once and the new model is reported.
                model.buyNum++;
                holder.numView.setText(String.valueOf(model.buyNum));
                if(mOnCBClickListener != null){
                    mOnCBClickListener.onUpdataModel(position,model);
                }
            }
        });

        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buyNum never drops below 1. The listener hears only of real decreases, but the
                // text is refreshed in both branches.
                if(model.buyNum>1){
                    model.buyNum--;
                    if(mOnCBClickListener != null){
                        mOnCBClickListener.onUpdataModel(position,model);
                    }
                }else{
                    ToolsUtil.showToast(context,"不能再减少了呦~");
                }
                holder.numView.setText(String.valueOf(model.buyNum));
            }
        });

        holder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != -1) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClicked(position, v);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Converts dp to pixels, rounding by adding 0.5 before truncating, e.g. 10 dp at density 2.0
     * gives 20.5, which becomes 20. 3 dp at density 1.5 gives 5.0, which becomes 5.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout linearLayout;
        private ImageView add,minus,imageView;
        private TextView numView,moneyView,nameView,specView;

        /**
         * Only looks up the views. Row clicks are wired in onBindViewHolder, which reads
         * mOnItemClickListener when the tap happens.
         */
        public RecViewHolder(View itemView, OnItemClickListener onItemClickListener) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.shopping_ad_sumbit_order_goods);
            add = itemView.findViewById(R.id.good_add_btn);
            minus = itemView.findViewById(R.id.good_minus_btn);
            numView = itemView.findViewById(R.id.good_purchase_quantity_text);
            moneyView = itemView.findViewById(R.id.shopping_ad_sumbit_order_goods_price);
            nameView = itemView.findViewById(R.id.shopping_ad_sumbit_order_goods_des);
            imageView = itemView.findViewById(R.id.shopping_ad_sumbit_order_goods_img);
            specView = itemView.findViewById(R.id.shopping_ad_sumbit_order_guige);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position, View view);
    }
    /**
     * onUpdataModel receives the bind-time position and the changed model after each add, and
     * after each minus that lowers the count.
     */
    public interface OnCBClickListener {
        void onCBClickListener(int position,boolean isSelect);
        void onUpdataModel(int position,ShopGoodDetailModel model);
    }
    public interface DeletedItemListener {
        void deleted(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
    public void setmOnCBClickListener(OnCBClickListener onItemClickListener) {
        this.mOnCBClickListener = onItemClickListener;
    }
}
