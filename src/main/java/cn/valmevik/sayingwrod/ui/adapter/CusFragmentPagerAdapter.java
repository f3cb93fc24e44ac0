/*
 * Supplies a ViewPager with one Fragment per tab description, pairing each page with the title at
 * the same position. The first constructor sorts the descriptions by index and builds each
 * fragment from the class name the description holds, copying its params into an arguments Bundle.
 * Any description whose class cannot be built is removed from the caller's list, so titles and
 * pages stay aligned. The second constructor and the setters take lists as given, and nothing
 * checks that the two lists have equal length. saveState returns null, so this adapter hands back
 * no state for the pager to restore.
 */
package cn.valmevik.sayingwrod.ui.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import cn.valmevik.sayingwrod.bean.CaptionTabBeans;
import cn.valmevik.sayingwrod.util.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CusFragmentPagerAdapter extends FragmentStatePagerAdapter {

    List<CaptionTabBeans> captionTabBeans;

    List<Fragment> targetFragments;

    public CusFragmentPagerAdapter(FragmentManager fm, List<CaptionTabBeans> captionTabBeans) {
        super(fm);
        this.captionTabBeans = captionTabBeans;
        // generFragment reads captionTabBeans, so the field must be assigned before this call.
        generFragment();
    }

    public CusFragmentPagerAdapter(FragmentManager fm, List<CaptionTabBeans> captionTabBeans, List<Fragment> targetFragmens) {
        super(fm);
        this.captionTabBeans = captionTabBeans;
        this.targetFragments = targetFragmens;
    }


    public void setCaptionTabBeans(List<CaptionTabBeans> captionTabBeans) {
        this.captionTabBeans = captionTabBeans;
    }

    public CaptionTabBeans getCaptionTabBean(int position) {
        if (captionTabBeans == null) return null;
        return captionTabBeans.get(position);
    }


    public void setTargetFragments(List<Fragment> targetFragments) {
        this.targetFragments = targetFragments;
    }

    /**
     * Sorts and removes entries in the list passed to the constructor, not in a copy, so the
     * caller sees the filtered order afterwards.
     */
    private void generFragment() {
        targetFragments = new ArrayList<>();
        if (captionTabBeans == null || captionTabBeans.size() <= 0) return;
        // Ascending by getIndex(). For example, with indexes 5 and 2, the lambda returns 3 for (5,
        // 2), so the entry with index 2 comes first.
        Collections.sort(captionTabBeans, (t1, t2) -> t1.getIndex() - t2.getIndex());
        // 排序
        Iterator<CaptionTabBeans> iterator = captionTabBeans.iterator();
        while (iterator.hasNext()) {
            CaptionTabBeans captionTabBean = iterator.next();
            Fragment target = null;
            try {
                // Needs the named class to have an accessible no-argument constructor; each new
                // fragment gets its arguments before it is added.
                target = (Fragment) Class.forName(captionTabBean.getTarget()).newInstance();
                if (captionTabBean.getParams() != null) {
                    Bundle bundle = new Bundle();
                    for (String key : captionTabBean.getParams().keySet()) {
                        // Entries with empty keys are skipped; every other param is stored under
                        // its own key.
                        if (!TextUtils.isEmpty(key)) {
                            bundle.putSerializable(key, captionTabBean.getParams().get(key));
                        }
                    }
                    target.setArguments(bundle);
                }
                if (target != null) {
                    targetFragments.add(target);
                } else {
                    iterator.remove();
                }
            } catch (ClassNotFoundException | IllegalAccessException | InstantiationException e) {
                // Removing the description whose class failed keeps the title at each position in
                // step with the fragment at the same position.
                iterator.remove();
            }
        }
    }


    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return targetFragments != null ? targetFragments.size() : 0;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            // The modulo wraps the position. With 3 descriptions, position 5 reads the title at
            // index 2. Any exception, such as an empty list giving a division by zero, yields an
            // empty title.
            return captionTabBeans == null ? "" : captionTabBeans.get(position % captionTabBeans.size()).getTitle();
        } catch (Exception e) {

        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {

        // Expects targetFragments to be non-null and the position to be below getCount().
        return targetFragments.get(position);
    }
}
