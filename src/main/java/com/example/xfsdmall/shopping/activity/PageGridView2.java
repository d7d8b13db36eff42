/*
 * Lays the items out as pages of three equal cells in a horizontal RecyclerView, with a
 * PagerSnapHelper stopping each swipe on a whole page. setData copies the given items into its own
 * list and redraws. PageAdapter maps page numbers to item indexes and lets each ItemModel fill its
 * cell. Clicks are reported with the item's index in the data list, not the page number.
 */
package com.example.xfsdmall.shopping.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.example.xfsdmall.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of items shown a page at a time, PAGE_SIZE items side by side, swiped sideways page by
 * page. Each item fills its cell (layout shopping_item_miaosha) through its ItemModel.
 */
public class PageGridView2<T extends PageGridView2.ItemModel> extends RecyclerView {
    /**
     * Cells per page, used both to build a page and to map a page number to item indexes.
     */
    private static final int PAGE_SIZE = 3;
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public PageGridView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Snapping aligns the nearest page after a fling, so swipes land on whole pages.
        new PagerSnapHelper().attachToRecyclerView(this);
        setAdapter(new PageAdapter());
    }

    public void setData(List<T> list) {
        data.clear();
        // The items are copied in, so later changes to the caller's list show only after another
        // setData.
        data.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View v);
    }

    /** An item of the grid, which fills the cell view it is shown in. */
    public interface ItemModel {
        void setIcon(ImageView icon);

        void setItemView(View view);

        String getItemName();
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout page = new LinearLayout(parent.getContext());
            page.setOrientation(LinearLayout.HORIZONTAL);
            // A page is as wide as the view, so one page shows at a time.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            for (int i = 0; i < PAGE_SIZE; i++) {
                View cell = inflater.inflate(R.layout.shopping_item_miaosha, page, false);
                // Width 0 with weight 1 splits the row into three equal cells.
                page.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int page) {
            LinearLayout row = (LinearLayout) holder.itemView;
            for (int i = 0; i < PAGE_SIZE; i++) {
                View cell = row.getChildAt(i);
                // Example: page 2, cell 0 gives position 6.
                final int position = page * PAGE_SIZE + i;
                if (position >= data.size()) {
                    // INVISIBLE rather than GONE keeps the empty cell's space, so items on the
                    // last page keep the same width. The listener is cleared because this holder
                    // may be reused for a full page.
                    cell.setVisibility(View.INVISIBLE);
                    cell.setOnClickListener(null);
                    continue;
                }
                cell.setVisibility(View.VISIBLE);
                T item = data.get(position);
                // Cells are reused across pages, so the ItemModel has to fill every field it
                // shows.
                item.setIcon((ImageView) cell.findViewById(R.id.shopping_miaosha_img));
                item.setItemView(cell);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(position, v);
                        }
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Ceiling division: 7 items give (7+2)/3 = 3 pages, 6 items give 2, and 0 items give
            // 0.
            return (data.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        }
    }
}
