/*
 * Spaces and paints the gaps between GridLayoutManager cells in either orientation, as the
 * delegate GridItemDecoration creates. getItemOffsets splits the spacing across span positions so
 * that, for single-span cells, inner gaps and outer edges come out equal. onDraw reads those
 * offsets back from the layout manager to place divider strips. Nothing is painted unless a
 * nonzero color produced mDivider.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

public class GridEntrust extends SpacesItemDecorationEntrust {

    public GridEntrust(int leftRight, int topBottom, int color) {
        super(leftRight, topBottom, color);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = ((GridLayoutManager) parent.getLayoutManager());
        GridLayoutManager.SpanSizeLookup spanSizeLookup = layoutManager.getSpanSizeLookup();
        // Nothing is drawn without a divider (color 0) or with no attached children.
        if (mDivider == null || layoutManager.getChildCount() == 0) {
            return;
        }
        int spanCount = layoutManager.getSpanCount();
        int childCount = parent.getChildCount();
        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                // With 3 spans and leftRight 30, each cell's offsets total 40, so this is 40 × 3/4
                // + 1 = 31 and remainWidth is 0.5.
                float sppanDecorationWidth = (float) (layoutManager.getLeftDecorationWidth(child) + layoutManager.getRightDecorationWidth(child)) * (float) spanCount / (float) (spanCount + 1) + 1;
                int sppanDecorationHight = layoutManager.getBottomDecorationHeight(child) + 1;
                float remainWidth = (sppanDecorationWidth - leftRight) / 2;
                // Integer division: with bottom offset topBottom this height is topBottom + 1, and
                // remainHight becomes 0.
                float remainHight = (sppanDecorationHight - topBottom) / 2;
                int position = parent.getChildAdapterPosition(child);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int startSpanIndex = spanSizeLookup.getSpanIndex(position, layoutManager.getSpanCount());
                // isTopReal marks cells in the first span group, here the first row, which get no
                // band above them.
                boolean isTopReal = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
                // Only the first-column cell of each later row draws a band topBottom tall just
                // above its top, so each row separator is drawn once.
                if (!isTopReal) {
                    //top
                    if (startSpanIndex == 0) {
                        int left = layoutManager.getLeftDecorationWidth(child);
                        int right = parent.getWidth() - layoutManager.getLeftDecorationWidth(child);
                        int bottom = (int) (child.getTop() - remainHight) - topBottom;
                        int top = bottom + topBottom;
                        mDivider.setBounds(left, bottom, right, top);
                        mDivider.draw(c);
                    }
                }
                //right
                if (spanSizeLookup.getSpanIndex(position, spanCount) + spanSize != spanCount) {
                    int left = (int) (child.getRight() + remainWidth);
                    int right = left + leftRight;
                    int top = isTopReal ? child.getTop() : (int) (child.getTop() - remainHight);
                    int bottom = (int) (child.getBottom() + remainHight);
                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        } else {
            // In horizontal grids span groups are columns: each later column gets a vertical band
            // before it, and cells not in the last row get a strip below.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int sppanDecorationWidth = (layoutManager.getRightDecorationWidth(child) + 1);
                float sppanDecorationHight = (layoutManager.getTopDecorationHeight(child) + layoutManager.getBottomDecorationHeight(child)) * (float) spanCount / (float) (spanCount + 1);
                // Integer division again, so with right offset leftRight, remainWidth is 0.
                float remainWidth = (sppanDecorationWidth - leftRight) / 2;
                float remainHight = (sppanDecorationHight - topBottom) / 2;
                int position = parent.getChildAdapterPosition(child);
                int spanSize = spanSizeLookup.getSpanSize(position);
                int startSpanIndex = spanSizeLookup.getSpanIndex(position, layoutManager.getSpanCount());
                boolean isTopReal = layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0;
                if (!isTopReal) {
                    //left
                    if (startSpanIndex == 0) {
                        int right = (int) (child.getLeft() - remainWidth);
                        int left = right - leftRight;
                        int top = layoutManager.getTopDecorationHeight(child);
                        int bottom = parent.getHeight() - layoutManager.getTopDecorationHeight(child);
                        mDivider.setBounds(left, top, right, bottom);
                        mDivider.draw(c);
                    }
                }
                if (spanSizeLookup.getSpanIndex(position, spanCount) + spanSize != spanCount) {          //right and bottom
                    int left = child.getLeft();
                    left = isTopReal ? left : (int) (left - remainWidth);
                    int bottom = (int) (child.getRight() + remainWidth);
                    int top = (int) (child.getBottom() + remainHight);
                    int right = top + topBottom;
                    mDivider.setBounds(left, top, bottom, right);
                    mDivider.draw(c);
                }
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int position = parent.getChildAdapterPosition(view);
        int spanCount = layoutManager.getSpanCount();
        if (layoutManager.getOrientation() == OrientationHelper.VERTICAL) {
        /*竖直*/
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.top = topBottom;
            }
            // Only the first row gets top spacing and every cell gets bottom spacing, so rows sit
            // topBottom apart.
            outRect.bottom = topBottom;
            // A cell spanning the full width takes the whole leftRight on both sides.
            if (params.getSpanSize() == spanCount) {
                outRect.left = leftRight;
                outRect.right = leftRight;
            } else {
                // With spanCount 3 and leftRight 30, index 0 gets left 30, right 10; index 1 gets
                // 20 and 20; index 2 gets 10 and 30. Each inner gap is 10 + 20 = 30.
                outRect.left = (int) (((float) (spanCount - params.getSpanIndex()) / (float) spanCount) * (float) leftRight);
                outRect.right = (int) (((float) (params.getSpanIndex() + params.getSpanSize()) / (float) spanCount) * (float) leftRight);
            }
        } else {
        /*水平  竖直方向分层*/
            //左边为第一层的添加左边距
            if (layoutManager.getSpanSizeLookup().getSpanGroupIndex(position, spanCount) == 0) {
                outRect.left = leftRight;
            }
            // Horizontal mirrors this: first-column cells get left spacing, and every cell gets
            // right spacing.
            outRect.right = leftRight;
            if (params.getSpanSize() == spanCount) {
                outRect.top = topBottom;
                outRect.bottom = topBottom;
            } else {
                outRect.top = (int) (((float) (spanCount - params.getSpanIndex()) / (float) spanCount) * (float) topBottom);
                // bottom is what remains of topBottom × (spanCount + 1) / spanCount after top.
                // With spanCount 3 and topBottom 30, index 0 gets 30 and 10, and index 2 gets 10
                // and 30.
                outRect.bottom = (int) ((float) topBottom * (spanCount + 1) / (float) spanCount - outRect.top);
            }
        }
    }
}
