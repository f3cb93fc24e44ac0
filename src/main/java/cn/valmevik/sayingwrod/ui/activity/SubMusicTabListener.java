/*
 * Rewinds the SubMusicActivity preview to position zero whenever a different tab is selected;
 * reselecting or leaving a tab does nothing.
 */
package cn.valmevik.sayingwrod.ui.activity;

import com.google.android.material.tabs.TabLayout;

class SubMusicTabListener implements TabLayout.BaseOnTabSelectedListener {
    final SubMusicActivity activity;

    SubMusicTabListener(SubMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        activity.seekTo(0L);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
