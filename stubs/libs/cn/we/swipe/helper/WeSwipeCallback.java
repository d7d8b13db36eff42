// Stand-in for WeSwipe (cn.we.swipe, not served by any registry): whether rows may be swiped open.
package cn.we.swipe.helper;

public class WeSwipeCallback {
    private boolean swipeEnable = true;
    private WeSwipeHelper helper;

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        if (!enable && helper != null) {
            helper.closeOpened();
        }
    }

    boolean isSwipeEnable() {
        return swipeEnable;
    }

    void setHelper(WeSwipeHelper helper) {
        this.helper = helper;
    }
}
