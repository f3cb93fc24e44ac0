/*
 * Gives every item of a RecyclerView the same left inset and no other offset.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向列表：每个元素左侧留白
 */
public class SpacesItemLeftDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemLeftDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the left edge is set, so the first item is indented as well and no space follows
        // the last one.
        outRect.set(space, 0, 0, 0);
    }
}
