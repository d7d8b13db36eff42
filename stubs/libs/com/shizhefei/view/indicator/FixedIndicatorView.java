// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): the tabs share the
// width evenly; a tap selects the tab unless the click listener consumes it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * The bar is drawn straight onto the selected tab, and the anim flag is ignored, whereas
 * ViewPagerIndicator slides the bar between tabs. The library's split methods are not offered
 * here: tabs share the width evenly, or keep their own widths when built for ScrollIndicatorView.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private final boolean split;
    private final Rect barBounds = new Rect();
    private ScrollBar scrollBar;
    private OnTransitionListener transitionListener;
    private OnIndicatorItemClickListener itemClickListener;
    private int current;

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        split = true;
        setOrientation(HORIZONTAL);
    }

    /** A strip whose tabs keep their own widths, for the scrolling indicators. */
    FixedIndicatorView(Context context, boolean split) {
        super(context);
        this.split = split;
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setAdapter(IndicatorAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            View tab = adapter.getView(i, null, this);
            LayoutParams params = split ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener == null || !itemClickListener.onItemClick(v, position)) {
                        setCurrentItem(position, true);
                    }
                }
            });
            addView(tab, params);
        }
        setCurrentItem(current, false);
    }

    @Override
    public void setScrollBar(ScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setOnTransitionListener(OnTransitionListener listener) {
        transitionListener = listener;
        setCurrentItem(current, false);
    }

    @Override
    public void setOnIndicatorItemClickListener(OnIndicatorItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    public void setCurrentItem(int item, boolean anim) {
        current = item;
        for (int i = 0; i < getChildCount(); i++) {
            View tab = getChildAt(i);
            tab.setSelected(i == item);
            if (transitionListener != null) {
                // Only selected or not is passed, where the library passes a selection fraction
                // that changes while a page slides.
                transitionListener.onTransition(tab, i, i == item);
            }
        }
        invalidate();
    }

    @Override
    public int getCurrentItem() {
        return current;
    }

    @Override
    public View getItemView(int item) {
        return item >= 0 && item < getChildCount() ? getChildAt(item) : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        boolean behind = scrollBar != null && scrollBar.getGravity() == ScrollBar.Gravity.CENTENT_BACKGROUND;
        if (behind) {
            drawBar(canvas);
        }
        super.dispatchDraw(canvas);
        if (!behind) {
            drawBar(canvas);
        }
    }

    private void drawBar(Canvas canvas) {
        View tab = getItemView(current);
        if (scrollBar == null || tab == null) {
            return;
        }
        int width = Math.min(scrollBar.getWidth(tab.getWidth()), tab.getWidth());
        int height = Math.min(scrollBar.getHeight(tab.getHeight()), tab.getHeight());
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        int top;
        switch (scrollBar.getGravity()) {
            case TOP:
                top = tab.getTop();
                break;
            case BOTTOM:
                top = tab.getBottom() - height;
                break;
            default:
                top = tab.getTop() + (tab.getHeight() - height) / 2;
        }
        barBounds.set(left, top, left + width, top + height);
        scrollBar.draw(canvas, barBounds);
    }
}
