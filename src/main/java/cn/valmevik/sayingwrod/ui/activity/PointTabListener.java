/*
 * Records a statistics event when a tab is selected, then seeks the editing activity's playback
 * back to the start; unselecting or reselecting a tab does nothing.
 */
package cn.valmevik.sayingwrod.ui.activity;

import cn.valmevik.sayingwrod.util.StatUtil;

import com.google.android.material.tabs.TabLayout;

class PointTabListener implements TabLayout.BaseOnTabSelectedListener {

    final SubTitleEditActivity activity;

    PointTabListener(SubTitleEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int pos = tab.getPosition();
        // Position 0 logs the word event, and every other position logs the sentence event.
        if (pos == 0) {
            StatUtil.onStat("1_point_word");
        } else {
            StatUtil.onStat("1_point_sentence");
        }
        activity.seekTo(0L);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

}
