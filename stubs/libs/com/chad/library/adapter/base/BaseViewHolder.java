// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): a row holder that
// finds the row's views by id once and keeps them, with a shortcut to set a text.
package com.chad.library.adapter.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    // RecyclerView 1.1 has no getAbsoluteAdapterPosition; a BaseQuickAdapter is never nested in
    // another adapter, so its adapter position is the absolute one.
    public int getAbsoluteAdapterPosition() {
        return getAdapterPosition();
    }
}
