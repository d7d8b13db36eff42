// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): a row of tabs
// made by an adapter, one of them selected, with a bar drawn under or behind the selected tab.
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public interface Indicator {
    void setAdapter(IndicatorAdapter adapter);

    void setScrollBar(ScrollBar scrollBar);

    void setOnTransitionListener(OnTransitionListener listener);

    void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener);

    void setCurrentItem(int item, boolean anim);

    int getCurrentItem();

    /** The tab view at this position, or null. */
    View getItemView(int item);

    abstract class IndicatorAdapter {
        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);
    }

    interface OnIndicatorItemClickListener {
        /** Returns true when the click is consumed, so the selection does not move. */
        boolean onItemClick(View clickItemView, int position);
    }

    interface OnTransitionListener {
        void onTransition(View view, int position, boolean selected);
    }
}
