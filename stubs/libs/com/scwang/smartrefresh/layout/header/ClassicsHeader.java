// Stand-in for SmartRefreshLayout 1.x (not served by any registry): the classic header, a line of text that follows the layout's state.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {
    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setVisibility(GONE);
    }

    public ClassicsHeader setDrawableSize(float size) {
        return this;
    }

    @Override
    public View getView() {
        return this;
    }
}
