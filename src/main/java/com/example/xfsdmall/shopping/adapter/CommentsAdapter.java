/*
 * Binds each product review row: the reviewer's avatar, name, text, time and package type, plus a
 * grid of review images. The image URLs come from one comma-separated string. Tapping an image
 * opens BigImgActivity with the full URL list and the tapped index. When a review has no image
 * string, the grid's adapter and click listener are cleared.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShopGoodDetailModel;
import com.example.xfsdmall.utils.imgae.BigImgActivity;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends BaseQuickAdapter<ShopGoodDetailModel, BaseViewHolder> {


    public CommentsAdapter(int layoutResId, List<ShopGoodDetailModel> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopGoodDetailModel item) {

        GridView gridView = helper.getView(R.id.shoping_ad_comment_gridview);

        if(item.commentImgs!=null){
            // commentImgs holds comma-separated image URLs. For example, "a.jpg,b.jpg" gives two
            // cells, while an empty string (a text-only review) gives none.
            String[] strs = item.commentImgs.split(",");
            final ArrayList<String> list = new ArrayList<>();
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                    // Skips empty pieces, so a value such as "a.jpg,,b.jpg" still gives exactly
                    // two images.
                    if (!strs[i].isEmpty()) list.add(strs[i]);
                }
            }
            gridView.setAdapter(new EvGridAdapter(mContext, list));

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent1 = new Intent(mContext, BigImgActivity.class);
                    // Each row's listener holds its own list, so a tap always opens that review's
                    // images, with the clicked position as the starting index.
                    intent1.putStringArrayListExtra("images", list);
                    intent1.putExtra("position", position);
                    mContext.startActivity(intent1);
                }
            });
        } else {
            // Rows are recycled, so both the adapter and the listener must be cleared here;
            // otherwise a review without images would show or open the previous row's pictures.
            gridView.setAdapter(null);
            gridView.setOnItemClickListener(null);
        }


        helper.setText(R.id.shoping_ad_comment_txt_name, item.nickName);
        helper.setText(R.id.shoping_ad_comment_txt_content, item.commentTxt);
        helper.setText(R.id.shoping_ad_comment_txt_time, item.commentTime);
        helper.setText(R.id.shoping_ad_comment_guige, "套餐类型： " + item.norms);
        // CircleCrop makes the avatar round, and Glide loads it into the recycled ImageView,
        // replacing the earlier image.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(mContext).load(item.headImg).apply(options).into((ImageView) helper.getView(R.id.shoping_ad_comment_image_head));
    }

}
