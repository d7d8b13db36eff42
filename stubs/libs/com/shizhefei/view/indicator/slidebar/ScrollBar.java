// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): the mark drawn at
// the selected tab, sized from the tab and placed by its gravity.
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;
import android.graphics.Rect;

public interface ScrollBar {
    enum Gravity {
        TOP, CENTENT, CENTENT_BACKGROUND, BOTTOM
    }

    int getWidth(int tabWidth);

    int getHeight(int tabHeight);

    Gravity getGravity();

    void draw(Canvas canvas, Rect bounds);
}
