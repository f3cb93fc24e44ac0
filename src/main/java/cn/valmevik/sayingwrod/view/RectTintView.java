/*
 * Dims everything outside a given rectangle by drawing four translucent bands around it, leaving
 * the inside uncovered.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 裁剪遮罩：给矩形以外的区域加一层半透明暗色，矩形内保持透明。
 */
public class RectTintView extends View {

    private final Paint tintPaint = new Paint();
    private final RectF rect = new RectF();
    /**
     * False until a non-null rect is set, and false again after null is passed.
     */
    private boolean hasRect;

    public RectTintView(Context context) {
        this(context, null);
    }

    public RectTintView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectTintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintPaint.setColor(Color.parseColor("#99000000"));
    }

    /**
     * The clear rect, in this view's coordinates; null tints nothing.
     */
    public void setRect(RectF rectF) {
        hasRect = rectF != null;
        if (hasRect) {
            // The values are copied, so later edits to the caller's RectF do not affect the mask.
            rect.set(rectF);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasRect) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The top and bottom bands span the full width, and the side strips cover only the rows
        // between them, so no area is painted twice. For example, a 100x100 view with rect
        // 20,30,80,70 gets bands for rows 0..30 and 70..100, and strips for columns 0..20 and
        // 80..100.
        canvas.drawRect(0, 0, w, rect.top, tintPaint);
        canvas.drawRect(0, rect.bottom, w, h, tintPaint);
        canvas.drawRect(0, rect.top, rect.left, rect.bottom, tintPaint);
        canvas.drawRect(rect.right, rect.top, w, rect.bottom, tintPaint);
    }
}
