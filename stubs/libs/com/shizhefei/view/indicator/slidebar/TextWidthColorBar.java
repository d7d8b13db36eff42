// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): a colour bar as
// wide as the text of the selected tab.
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class TextWidthColorBar extends ColorBar {
    private final Indicator indicator;

    public TextWidthColorBar(Context context, Indicator indicator, int color, int height) {
        super(context, color, height);
        this.indicator = indicator;
    }

    @Override
    public int getWidth(int tabWidth) {
        View tab = indicator.getItemView(indicator.getCurrentItem());
        if (tab instanceof TextView) {
            TextView text = (TextView) tab;
            return (int) text.getPaint().measureText(text.getText().toString());
        }
        return tabWidth;
    }
}
