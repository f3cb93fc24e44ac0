/*
 * Fills the whole view with a shade colour, except for a rounded window given by setInnerRect. It
 * does this with one path under the even-odd fill rule. The colour, corner radius and window can
 * each be changed, and each change triggers a redraw.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 阴影遮罩：整块铺上阴影色，中间留出一个圆角矩形的透明窗口。
 */
public class ShadowView extends View {

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF innerRect = new RectF();
    private float radius;

    public ShadowView(Context context) {
        this(context, null);
    }

    public ShadowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowPaint.setColor(Color.parseColor("#66000000"));
    }

    public void setShadowColor(int color) {
        shadowPaint.setColor(color);
        invalidate();
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    public void setInnerRect(Rect rect) {
        // The integer Rect is copied into a float rect and drawn in this view's coordinates.
        innerRect.set(rect);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is rebuilt every frame, so changes to the size, window and radius take effect.
        path.reset();
        // Under EVEN_ODD the window lies inside both shapes, so it is covered twice and left
        // unfilled, which makes the hole.
        path.setFillType(Path.FillType.EVEN_ODD);
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // An empty window, which is the state before setInnerRect is called, shades the whole
        // view.
        if (!innerRect.isEmpty()) {
            path.addRoundRect(innerRect, radius, radius, Path.Direction.CW);
        }
        canvas.drawPath(path, shadowPaint);
    }
}
