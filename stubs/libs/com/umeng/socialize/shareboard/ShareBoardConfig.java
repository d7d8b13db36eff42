// Stand-in for Umeng Share (a sign-in and share service that cannot be had here): the share board's look.
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    public boolean indicatorVisible = true;

    public ShareBoardConfig setIndicatorVisibility(boolean visible) {
        indicatorVisible = visible;
        return this;
    }
}
