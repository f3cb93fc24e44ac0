/*
 * Spaces the items of a vertical RecyclerView: the first gets the gap above it, and every item
 * gets it below.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 纵向列表：第一个元素上方及每个元素下方留白
 */
public class SpacesItemTBDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpacesItemTBDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int pos = parent.getChildAdapterPosition(view);
        // With space 16 the first item gets 16 above, and each item gets 16 below, so neighbours
        // sit exactly 16 apart rather than 32.
        outRect.set(0, pos == 0 ? space : 0, 0, space);
    }
}
