/*
 * Tab listener for FreeHandForVideoActivity that calls the activity's seekTo(0L) whenever a tab
 * becomes selected; unselecting or reselecting a tab does nothing.
 */
package cn.valmevik.sayingwrod.ui.activity;

import com.google.android.material.tabs.TabLayout;

class FreeHandTabSelectedListener implements TabLayout.BaseOnTabSelectedListener {

    final FreeHandForVideoActivity activity;

    FreeHandTabSelectedListener(final FreeHandForVideoActivity activity){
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
