// Stand-in for Banner (com.youth, not served by any registry): told the position of a tapped image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
