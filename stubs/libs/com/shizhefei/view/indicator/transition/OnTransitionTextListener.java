// Stand-in for ViewPagerIndicator (com.shizhefei, not served by any registry): gives the selected
// tab's text one colour and size (sp) and the other tabs another.
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

public class OnTransitionTextListener implements Indicator.OnTransitionListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        return this;
    }

    @Override
    public void onTransition(View view, int position, boolean selected) {
        if (!(view instanceof TextView)) {
            return;
        }
        TextView text = (TextView) view;
        text.setTextColor(selected ? selectColor : unSelectColor);
        text.setTextSize(selected ? selectSize : unSelectSize);
    }
}
