package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that shows a part of the neighbouring pages: the pages keep a margin between them and
 * children are not clipped, so a page transformer can scale the side pages into view.
 */
public class GraceViewPager extends ViewPager {

    public GraceViewPager(Context context) {
        this(context, null);
    }

    public GraceViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setClipChildren(false);
        setOffscreenPageLimit(3);
    }

    public void setGracePageMargin(int margin) {
        setPageMargin(margin);
    }

    public void setGracePageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        setPageTransformer(reverseDrawingOrder, transformer);
    }
}
