// Stand-in for Banner 1.4 (not served here): told which page of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
