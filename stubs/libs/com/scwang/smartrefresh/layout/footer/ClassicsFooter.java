// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the classic footer, a line of text that follows the layout's state.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public ClassicsFooter setDrawableSize(float size) {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
