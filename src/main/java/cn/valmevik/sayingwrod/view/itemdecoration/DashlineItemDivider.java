/*
 * Draws a dashed line in the given color under every visible child, on top of the item views,
 * without reserving any offset for it.
 */
package cn.valmevik.sayingwrod.view.itemdecoration;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DashlineItemDivider extends RecyclerView.ItemDecoration {
    Paint paint;
    int color = Color.RED;

    public DashlineItemDivider(int color) {
        this.color = color;
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        // The 5 px stroke is centred on the path, so part of it covers the area above the line.
        paint.setStrokeWidth(5);
        paint.setColor(color);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        Path path;
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The line sits at the child's bottom edge plus its bottom margin and spans the padded
            // width.
            int top = child.getBottom() + params.bottomMargin;
            path = new Path();
            path.moveTo(left, top);
            path.lineTo(right, top);
            // Dashes are 15 px on and 15 px off, started at a phase of 5.
            DashPathEffect pathEffect = new DashPathEffect(new float[]{15, 15, 15, 15}, 5);
            paint.setPathEffect(pathEffect);
            c.drawPath(path, paint);
        }
    }
}
