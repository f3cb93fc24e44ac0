/*
 * Applies grid spacing and divider color by delegating to a SpacesItemDecorationEntrust chosen
 * from the layout manager. Both callbacks create the delegate on first use and reuse it afterward.
 * With a non-grid layout manager there is no delegate, so items get no offsets from it and nothing
 * is drawn.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Defaults for the no-argument constructor: 20 px spacing and color 0, which draws no
     * divider.
     */
    int leftRight = 20;
    int topBottom = 20;
    int color = 0;
    /**
     * Built from the parent's layout manager at the first callback and kept even if that manager
     * is later replaced.
     */
    SpacesItemDecorationEntrust entrust;

    public GridItemDecoration() {
    }

    /**
     * 带参构造方法
     *
     * @param leftRight The left and right spaces
     * @param topBottom The top and bottom spaces
     * @param color     The interval color
     */
    public GridItemDecoration(int leftRight, int topBottom, int color) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        this.color = color;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (entrust == null) {
            entrust = getEntrust(parent);
        }
        if (entrust != null) {
            entrust.onDraw(c, parent, state);
        }
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (entrust == null) {
            entrust = getEntrust(parent);
        }
        if (entrust != null) {
            entrust.getItemOffsets(outRect, view, parent, state);
        }
    }

    /**
     * 根据LayoutManager获取委托，非GridLayoutManager时返回null
     */
    private SpacesItemDecorationEntrust getEntrust(RecyclerView parent) {
        // Any GridLayoutManager, subclasses included, gets a delegate; a null result is recomputed
        // on every call.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            return new GridEntrust(leftRight, topBottom, color);
        }
        return null;
    }
}
