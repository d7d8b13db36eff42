/*
 * Binds one review-entry row per purchased item: product image, name, package type and price, a
 * text box with a character counter and a grid of picked photos. Text edits and photo list changes
 * are reported to one outer OnCBClickListener, with the row's current layout position. The watcher
 * on each EditText is stored in the view's tag, so a recycled row drops its old watcher before new
 * text is set. Tapping the grid cell just past the last photo opens an EasyPhotos album, using the
 * row position as the request code.
 */
package com.example.xfsdmall.shopping.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.mine.adapter.SelectImageAdapter2;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.GlideEngine;
import com.example.xfsdmall.utils.view.MYGridView;
import com.huantansheng.easyphotos.EasyPhotos;

import java.util.List;

public class EvealutionAdapter extends BaseQuickAdapter<ShopGoodDetailModel, BaseViewHolder> {


    /**
     * Holds a single listener that may be null; every call to it is guarded by a null check.
     */
    private OnCBClickListener mOnCBClickListener;

    public EvealutionAdapter(int layoutResId, List<ShopGoodDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodDetailModel item) {
        EditText ed = helper.getView(R.id.shopping_ad_evealution_ed_content);

        TextView tv_name = helper.getView(R.id.shopping_ad_evealution_goods_des);
        TextView tv_price = helper.getView(R.id.shopping_ad_evealution_goods_price);
        TextView tv_guige = helper.getView(R.id.shopping_ad_evealution_guige);
        TextView tv_num = helper.getView(R.id.shopping_ad_evealution_ed_num);
        MYGridView gridView = helper.getView(R.id.shopping_ad_evealution_grid);
        ImageView imageView = helper.getView(R.id.shopping_ad_evealution_goods_img);

        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(mContext).load(item.picThumbUrl).apply(options).into(imageView);
        tv_name.setText(item.name);
        tv_guige.setText(item.norms);
        tv_price.setText(item.price+"");
        // The previous watcher must be removed before setText, or the recycled row would report
        // this item's text under the old item's callback.
        Object oldWatcher = ed.getTag(R.id.shopping_ad_evealution_ed_content);
        if (oldWatcher instanceof TextWatcher) {
            ed.removeTextChangedListener((TextWatcher) oldWatcher);
        }
        if(item.commentTxt!=null){
            ed.setText(item.commentTxt);
        } else {
            ed.setText("");
        }
        // Shows the current length against the fixed limit of 200; for example, a 15-character
        // comment shows "15/200".
        tv_num.setText(ed.getText().length()+"/200");

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mOnCBClickListener != null)
                    mOnCBClickListener.onEditTextChanger(helper.getLayoutPosition(), ed.getText().toString());

                tv_num.setText(ed.getText().length()+"/200");
            }
        };
        ed.addTextChangedListener(watcher);
        // Stores the watcher under the EditText's id as the tag key, which is where the next bind
        // looks for it.
        ed.setTag(R.id.shopping_ad_evealution_ed_content, watcher);

        SelectImageAdapter2 adapter = new SelectImageAdapter2(mContext, item.imglist);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a tap on the cell whose index equals the photo count opens the album; taps
                // on existing photos do nothing here.
                if (position == item.imglist.size()) {
                    EasyPhotos.createAlbum((Activity) mContext, false, GlideEngine.getInstance())
                            .setCount(3 - position)
                            .start(helper.getLayoutPosition());
                }
            }
        });

        adapter.setmOnCBClickListener(new SelectImageAdapter2.OnCBClickListener() {
            @Override
            public void onImageUpdate(int pos, List<String> list) {
                if (mOnCBClickListener != null)
                    mOnCBClickListener.onImageUpdate2(helper.getLayoutPosition(), list);
            }
        });
    }

    public void setmOnCBClickListener(OnCBClickListener mOnCBClickListener) {
        this.mOnCBClickListener = mOnCBClickListener;
    }

    public interface OnCBClickListener {
        void onEditTextChanger(int pos, String content);

        void onImageUpdate2(int pos, List<String> list);

        void onImageUpdate(int pos, List<String> list);
    }
}
