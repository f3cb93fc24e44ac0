/*
 * Feeds a ViewPager from a list of fragments that the caller builds and keeps; the list is held by
 * reference, not copied.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments; page i shows fragments[i].
 */
public class CardPointFragmentPagerAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    public CardPointFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so the pager never calls getItem, which would throw on
        // it.
        return fragments == null ? 0 : fragments.size();
    }
}
