/*
 * Shows a list of ShopGoodDetailModel rows in a RecyclerView, each with a thumbnail, name, spec
 * text, price and purchase count. setList fills or extends the backing list and redraws every row.
 * onBindViewHolder copies a model into the row's views and wires three click handlers. The plus
 * and minus buttons change buyNum directly on the shared model object, refresh the count text and
 * report the change through OnCBClickListener, while a tap on the row body goes to
 * OnItemClickListener. A type of 2 hides the plus and minus buttons.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.ToolsUtil;

import java.util.LinkedList;
import java.util.List;

public class SubmitOrderDetailAdapter extends RecyclerView.Adapter<SubmitOrderDetailAdapter.RecViewHolder> {
    /**
     * Holds references to the caller's model objects, because addAll copies references, so count
     * changes made by the buttons are visible to whoever built the list.
     */
    private LinkedList<ShopGoodDetailModel> mData = new LinkedList<>();
    private Context context;
    private LayoutInflater layoutInflater;
    private OnItemClickListener mOnItemClickListener;
    private OnCBClickListener mOnCBClickListener;
    /**
     * Only the value 2 is checked, in onBindViewHolder, where it hides the count buttons.
     */
    private int type;

    public SubmitOrderDetailAdapter(Context context, int type) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
    }

    private DeletedItemListener deletedItemListener;
    public void setDeletedItemListener(DeletedItemListener deletedItemListener) {
        this.deletedItemListener = deletedItemListener;
    }

    /**
     * With clear true the list is replaced, and with false the models are appended, as for paging.
     * An empty list with clear true leaves the adapter empty, and a null list makes addAll throw.
     */
    public void setList(List<ShopGoodDetailModel> models, boolean clear) {
        //控制是替换数据还是加载更多数据
        if (clear) {
            mData.clear();//先清除
        }
        mData.addAll(models);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches row views itself; the parent is
        // still passed so the layout params resolve.
        View view = layoutInflater.inflate(R.layout.shopping_ad_submit_order_item, parent, false);
        return new RecViewHolder(view, mOnItemClickListener);

    }

    @Override
    public void onBindViewHolder(@NonNull RecViewHolder viewHolder, int position) {
        final ShopGoodDetailModel model = mData.get(viewHolder.getAdapterPosition());
        viewHolder.nameView.setText(model.name);
        // Concatenating with an empty string turns the int into text; passing the int itself to
        // setText would be read as a string resource id.
        viewHolder.numView.setText(model.buyNum+"");
        viewHolder.specView.setText(model.norms);
        // yhPrice is already a String, so the concatenation only matters when it is null, which
        // shows as the text "null".
        viewHolder.moneyView.setText(model.yhPrice+"");

        Glide.with(context).load(model.picThumbUrl).apply(RequestOptions.bitmapTransform(new RoundedCorners(10))).dontAnimate().into(viewHolder.imageView);
        // INVISIBLE rather than GONE keeps the buttons' space, so the row layout does not shift.
        if (type == 2){
            viewHolder.add.setVisibility(View.INVISIBLE);
            viewHolder.minus.setVisibility(View.INVISIBLE);
        }
        viewHolder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No upper limit is applied here; the listener receives the position captured when
                // the row was bound.
                model.buyNum++;
                viewHolder.numView.setText(model.buyNum+"");
                if (mOnCBClickListener != null)
                    mOnCBClickListener.onUpdataModel(position,model);
            }
        });
        viewHolder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button never takes the count below 1. For example, 2 becomes 1 and the
                // change is reported, while at 1 a toast is shown, the listener is not called and
                // the count stays 1.
                if (model.buyNum > 1){
                    model.buyNum--;
                    if (mOnCBClickListener != null)
                        mOnCBClickListener.onUpdataModel(position,model);
                }else {
                    ToolsUtil.showToast(context,"不能再减少了呦~");
                }
                viewHolder.numView.setText(model.buyNum+"");
            }
        });
        viewHolder.linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (position != RecyclerView.NO_POSITION && mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(position, v);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    /**
     * Converts dp to pixels, adding 0.5 to round to the nearest integer: at density 2.0, 10.3 dp
     * gives 20.6 + 0.5 = 21.1, which the cast makes 21.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public class RecViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;
        private ImageView add,minus;
        private TextView numView,moneyView,nameView,specView;
        private ImageView imageView;
        public RecViewHolder(View itemView, final OnItemClickListener mOnItemClickListener) {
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

    //define interface
    public interface OnItemClickListener {
        void onItemClicked(int position, View view);

    }

    //define interface
    public interface DeletedItemListener {
        void deleted(int position);

    }

    //define interface
    public interface OnCBClickListener {
        void onCBClickListener(int position, boolean isSelect);
        /**
         * Called after a plus or minus tap that changes the count, with the row position and the already changed model.
         */
        void onUpdataModel(int position,ShopGoodDetailModel model);

    }
    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    public void setmOnCBClickListener(OnCBClickListener listener) {
        mOnCBClickListener = listener;
    }

}
