// Stand-in for youth Banner's listener.OnBannerListener (com.youth.banner 1.4.x, not served by any registry).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
