// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): the scrolling tab
// row, as the goods detail screen uses it.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.util.AttributeSet;

public class RecyclerIndicatorView extends ScrollIndicatorView {
    public RecyclerIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
