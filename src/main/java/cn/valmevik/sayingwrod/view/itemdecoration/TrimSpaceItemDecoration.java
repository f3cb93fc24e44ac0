/*
 * Adds space before the first item and after the last along the axis given by oritation, and
 * zeroes every other offset. thumbnailsCount must match the adapter's item count for the end space
 * to land on the last item.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横切留白(第一个元素以及最后一个元素与边缘的距离)
 */

public class TrimSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spaceStart;
    private int spaceEnd;
    private int thumbnailsCount;
    private int oritation = 0;

    public static final int horizantol = 0;
    public static final int vertical = 1;



    public TrimSpaceItemDecoration(int space, int thumbnailsCount) {
        this.spaceStart = space;
        this.spaceEnd = space;
        this.thumbnailsCount = thumbnailsCount;
    }

    public TrimSpaceItemDecoration(int spaceStart, int spaceEnd, int thumbnailsCount, int vertical) {
        this.spaceStart = spaceStart;
        this.spaceEnd = spaceEnd;
        this.thumbnailsCount = thumbnailsCount;
        // The parameter named vertical holds the orientation: horizantol (0) or vertical (1); any
        // other value gives no space at either end.
        this.oritation = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With thumbnailsCount 1 the single item takes only this branch, so it gets start space
        // but no end space.
        if (pos == 0) {
            outRect.left = oritation == horizantol ? spaceStart : 0;
            outRect.top = oritation == vertical ? spaceStart : 0;
            outRect.right = 0;
            outRect.bottom = 0;
        } else if (pos == thumbnailsCount - 1) {
            outRect.left = 0;
            outRect.top = 0;
            outRect.right = oritation == horizantol ? spaceEnd : 0;
            outRect.bottom = oritation == vertical ? spaceEnd : 0;
        } else {
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }
}
