package com.example.xfsdmall.shopping;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * A staggered grid that does not scroll vertically by itself, so the list scrolls with the
 * container around it.
 */
public class CustomLayoutManager extends StaggeredGridLayoutManager {

    public CustomLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
