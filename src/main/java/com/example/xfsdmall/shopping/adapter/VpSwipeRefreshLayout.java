/*
 * A SmartRefreshLayout that gives up a gesture to its children once the gesture turns horizontal.
 * ACTION_DOWN records the start point and clears the flag. Each move measures travel from that
 * point, and when horizontal travel passes the system touch slop and exceeds vertical travel, the
 * flag is set and interception is refused for the rest of the gesture. ACTION_UP or ACTION_CANCEL
 * clears the flag.
 */
package com.example.xfsdmall.shopping.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/*
 * 下拉刷新布局：横向滑动超过阈值且大于纵向滑动时不拦截触摸事件，
 * 交给内部的ViewPager处理，解决两者的滑动冲突。
 **/
public class VpSwipeRefreshLayout extends SmartRefreshLayout {
    private final int mTouchSlop;
    private float startX, startY;
    private boolean mIsVpDragger;

    public VpSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsVpDragger) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // With a slop of 8, a move of 20 across and 5 down returns false, while 20 across
                // and 30 down falls through to the default handling.
                if ((distanceX > mTouchSlop) && (distanceX > distanceY)) {
                    mIsVpDragger = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
