/*
 * Fills a list of order-related entries, one row per title, each with an icon loaded through Glide
 * and an optional count badge. Titles and icon resource ids arrive as parallel arrays in the
 * constructor, and getCount reads only the titles array, so the icon array needs at least as many
 * entries. Counts arrive later through setNums, which stores a ShoporderStatus and forces a
 * redraw. Until then every badge stays hidden. Each badge number is chosen by fixed position:
 * positions 0 to 3 read shoppingCarNum, dfNum, dshNum and dpjNum in that order.
 */
package com.example.xfsdmall.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.xfsdmall.R;
import com.example.xfsdmall.shopping.model.ShoporderStatus;

public class MineSettingOrderAdapter extends BaseAdapter {

    private Context mContext;
    private String []titles;
    private int []images;
    /**
     * Null until setNums is first called; getView treats null as "no counts yet" and hides the
     * badge on every row.
     */
    private ShoporderStatus shoporderStatus;

    public MineSettingOrderAdapter(Context mContext, String []titles, int []images){
        this.mContext = mContext;
        this.titles = titles;
        this.images = images;
    }
    /**
     * Replaces the held status object and calls notifyDataSetChanged so visible rows are rebuilt
     * with the new counts; passing null hides all badges again.
     */
    public void setNums(ShoporderStatus shoporderStatus){
        this.shoporderStatus = shoporderStatus;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Holder pattern: a freshly inflated row looks up its three child views once and stores
        // them as the view tag, and a recycled convertView reads that tag back instead of
        // searching the layout again.
        ViewHodler hodler;
        View view;
        if (convertView == null){
            hodler = new ViewHodler();
            view = LayoutInflater.from(mContext).inflate(R.layout.mine_adapter_setting_order,parent,false);
            hodler.imageView = view.findViewById(R.id.adapter_mine_setting_image);
            hodler.titleView = view.findViewById(R.id.adapter_mine_setting_title);
            hodler.numview = view.findViewById(R.id.adapter_mine_setting_num);
            view.setTag(hodler);
        }else {
            hodler = (ViewHodler)convertView.getTag();
            view = convertView;
        }
        String title = titles[position];
        hodler.titleView.setText(title);
        Glide.with(mContext).load(images[position]).into(hodler.imageView);
        // Each position reads its own counter, and a value of 0 or less hides the badge; for
        // example, a dfNum of 3 at position 1 shows "3".
        if (shoporderStatus != null){
            if(position  == 0){
                if (shoporderStatus.shoppingCarNum > 0){
                    hodler.numview.setVisibility(View.VISIBLE);
                    hodler.numview.setText("" + shoporderStatus.shoppingCarNum);
                }else {
                    hodler.numview.setVisibility(View.INVISIBLE);
                }
            }else if (position == 1){
                if (shoporderStatus.dfNum > 0){
                    hodler.numview.setVisibility(View.VISIBLE);
                    hodler.numview.setText("" + shoporderStatus.dfNum);
                }else {
                    hodler.numview.setVisibility(View.INVISIBLE);
                }
            }else if (position == 2){
                if (shoporderStatus.dshNum > 0){
                    hodler.numview.setVisibility(View.VISIBLE);
                    hodler.numview.setText("" + shoporderStatus.dshNum);
                }else {
                    hodler.numview.setVisibility(View.INVISIBLE);
                }
            }else if (position == 3){
                if (shoporderStatus.dpjNum > 0){
                    hodler.numview.setVisibility(View.VISIBLE);
                    hodler.numview.setText("" + shoporderStatus.dpjNum);
                }else {
                    hodler.numview.setVisibility(View.INVISIBLE);
                }
            }else if (position == 4){
                // Position 4 has no counter, so its badge is always hidden.
                hodler.numview.setVisibility(View.INVISIBLE);
            }
        }else {
            hodler.numview.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    private class ViewHodler{
        private ImageView imageView;
        private TextView titleView;
        private TextView numview;
    }
}
