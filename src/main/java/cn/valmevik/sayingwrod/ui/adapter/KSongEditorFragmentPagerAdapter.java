/*
 * Serves the editor's clip fragments to a ViewPager from a list that the caller owns; getItem
 * returns the listed instance itself, not a new fragment.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.valmevik.sayingwrod.ui.fragment.caption.KSongEditorFragment;

import java.util.List;

/**
 * Pager over the clip fragments of the K-song editor; page i shows clip i.
 */
public class KSongEditorFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<KSongEditorFragment> fragments;

    public KSongEditorFragmentPagerAdapter(FragmentManager fm, List<KSongEditorFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list means no pages, so getItem is never asked for one.
        return fragments == null ? 0 : fragments.size();
    }
}
