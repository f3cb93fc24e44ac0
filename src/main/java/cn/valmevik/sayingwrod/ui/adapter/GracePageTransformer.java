package cn.valmevik.sayingwrod.ui.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer for a GraceViewPager. The pager has side padding, so ViewPager's position is
 * measured from the padded edge; this class shifts it back so that 0 is the centred page and ±1 its
 * neighbours, and hands that to transformPageWithCorrectPosition.
 */
public abstract class GracePageTransformer implements ViewPager.PageTransformer {

    protected final GracePagerAdapter pagerAdapter;

    public GracePageTransformer(GracePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        if (page.getParent() instanceof ViewPager) {
            ViewPager pager = (ViewPager) page.getParent();
            int clientWidth = pager.getMeasuredWidth() - pager.getPaddingLeft() - pager.getPaddingRight();
            if (clientWidth > 0) {
                position -= pager.getPaddingLeft() / (float) clientWidth;
            }
        }
        transformPageWithCorrectPosition(page, position);
    }

    public abstract void transformPageWithCorrectPosition(View page, float position);
}
