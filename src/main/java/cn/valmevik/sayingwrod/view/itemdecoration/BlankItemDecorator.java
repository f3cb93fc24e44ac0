/*
 * Builds a RecyclerView divider from a theme attribute and can add an equal blank gap before the
 * first item. Every constructor funnels into the four-argument one, which resolves the drawable
 * and hands it to DividerItemDecoration. getItemOffsets then extends the inherited spacing for
 * adapter position 0.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import cn.valmevik.sayingwrod.R;

public class BlankItemDecorator extends DividerItemDecoration {
    private static final int[] ATTRS = new int[]{R.attr.blankListDivider};

    /**
     * Single-attribute arrays for the attr parameter; only index 0 of any array passed in is read.
     */
    public static final int[] ATTRSBLACK1 = new int[]{R.attr.blackListDivider1};
    public static final int[] ATTRS10 = new int[]{R.attr.blankListDivider10};
    public static final int[] ATTRS15 = new int[]{R.attr.blankListDivider15};
    public static final int[] ATTRS23 = new int[]{R.attr.blankListDivider23};
    public static final int[] ATTRS50 = new int[]{R.attr.blankListDivider50};
    public static final int[] ATTRSDASH = new int[]{R.attr.listDividerDashLine};

    private int orientation = 0;
    private Drawable drawable;
    private boolean needOffsetFirst = true;

    public BlankItemDecorator(Context context, int orientation, int[] attr, boolean needOffsetFirst) {
        super(context, orientation);
        this.orientation = orientation;
        this.needOffsetFirst = needOffsetFirst;
        // Resolves the attribute against the context's theme; the TypedArray is recycled once the
        // drawable is read.
        TypedArray a = context.obtainStyledAttributes(attr);
        drawable = a.getDrawable(0);
        setDrawable(drawable);
        a.recycle();
    }

    public BlankItemDecorator(Context context, int orientation) {
        this(context, orientation, ATTRS, true);
    }

    public BlankItemDecorator(Context context, int orientation, boolean needOffsetFirst) {
        this(context, orientation, ATTRS, needOffsetFirst);
    }

    public BlankItemDecorator(Context context, int orientation, int[] attr) {
        this(context, orientation, attr, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (drawable != null) {
            boolean needOffset = false;
            // The super call already reserves the drawable's size after each item. For position 0
            // with needOffsetFirst the same size is added before it: on the left for HORIZONTAL,
            // on top for any other orientation. With a 10 px tall drawable in a vertical list,
            // item 0 gets top 10 and bottom 10.
            int position = parent.getChildAdapterPosition(view);
            if (position == 0 && needOffsetFirst)
                needOffset = true;
            if (needOffset) {
                if (orientation == DividerItemDecoration.HORIZONTAL) {
                    outRect.left = drawable.getIntrinsicWidth();
                } else {
                    outRect.top = drawable.getIntrinsicHeight();
                }
            }
        }
    }
}
