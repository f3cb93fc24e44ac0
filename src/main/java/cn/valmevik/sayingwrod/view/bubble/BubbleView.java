/*
 * Draws a white rounded body joined to a triangular arrow, with a soft shadow, behind its child
 * views. The padding and onDraw compute the body from the same values: shadow on every side, plus
 * the arrow's depth on the arrow's side. Children therefore sit inside the drawn body. setArrow
 * changes both the side and the arrow position, updating the padding and redrawing together so the
 * two never disagree.
 */
package cn.valmevik.sayingwrod.view.bubble;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.Gravity;
import android.widget.FrameLayout;

/**
 * 气泡背景：白色圆角矩形加一个指向锚点的小三角，带阴影；内容放在气泡内。
 */
public class BubbleView extends FrameLayout {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF body = new RectF();
    private final int arrowSize;
    private final int shadowSize;
    private float CORNER_RADIUS;
    private int SHADOW_COLOR = Color.parseColor("#33000000");
    // The side of the bubble the arrow sits on, and its x or y centre from the view's start.
    private int arrowGravity = Gravity.BOTTOM;
    /**
     * -1 marks no explicit position; onDraw then centres the arrow horizontally.
     */
    private float arrowCenter = -1;

    public BubbleView(Context context) {
        super(context);
        // A FrameLayout skips onDraw by default. This flag makes the bubble shape actually paint.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = (int) (8 * density);
        shadowSize = (int) (4 * density);
        CORNER_RADIUS = 6 * density;
        bubblePaint.setColor(Color.WHITE);
        // The shadow comes from setShadowLayer on a path, which software rendering honours, so the
        // view draws in a software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updatePadding();
    }

    public void setCORNER_RADIUS(float radius) {
        CORNER_RADIUS = radius;
        invalidate();
    }

    public void setSHADOW_COLOR(int color) {
        SHADOW_COLOR = color;
        invalidate();
    }

    /**
     * Puts the arrow on the given side (Gravity.TOP or BOTTOM), centred at the given distance from
     * the left edge; a negative distance centres it.
     */
    void setArrow(int gravity, float center) {
        arrowGravity = gravity;
        arrowCenter = center;
        updatePadding();
        invalidate();
    }

    private void updatePadding() {
        int top = shadowSize + (arrowGravity == Gravity.TOP ? arrowSize : 0);
        int bottom = shadowSize + (arrowGravity == Gravity.BOTTOM ? arrowSize : 0);
        // Reserves shadowSize on every side, plus arrowSize above or below. With density 2: shadow
        // 8 and arrow 16 give 24 of padding on the arrow's side and 8 on the others.
        setPadding(shadowSize, top, shadowSize, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = shadowSize + (arrowGravity == Gravity.TOP ? arrowSize : 0);
        float bottom = getHeight() - shadowSize - (arrowGravity == Gravity.BOTTOM ? arrowSize : 0);
        body.set(shadowSize, top, getWidth() - shadowSize, bottom);
        // The arrow is clamped so its base stays clear of the rounded corners. At density 1 and
        // width 200: the body spans 4 to 196 and the allowed centre spans 18 to 178, so a
        // requested 5 becomes 18.
        float center = arrowCenter < 0 ? getWidth() / 2f
                : Math.max(body.left + CORNER_RADIUS + arrowSize, Math.min(arrowCenter, body.right - CORNER_RADIUS - arrowSize));
        path.reset();
        path.addRoundRect(body, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        Path arrow = new Path();
        if (arrowGravity == Gravity.TOP) {
            arrow.moveTo(center - arrowSize, body.top);
            arrow.lineTo(center, body.top - arrowSize);
            arrow.lineTo(center + arrowSize, body.top);
        } else {
            arrow.moveTo(center - arrowSize, body.bottom);
            arrow.lineTo(center, body.bottom + arrowSize);
            arrow.lineTo(center + arrowSize, body.bottom);
        }
        arrow.close();
        // Merging the triangle into the body makes one outline, so a single shadow surrounds both
        // without a seam between them.
        path.op(arrow, Path.Op.UNION);
        bubblePaint.setShadowLayer(shadowSize, 0, 0, SHADOW_COLOR);
        canvas.drawPath(path, bubblePaint);
        // Children are drawn later by dispatchDraw, so they appear on top of the white shape.
        super.onDraw(canvas);
    }
}
