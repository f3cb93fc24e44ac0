/*
 * Draws a circle filled with the picked colour and a white ring of 2 dp over its edge. setColor
 * only changes the fill paint and redraws; until it is called the fill is green.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 取色圆：以当前颜色填充的圆，外加白色描边。
 */
public class ColorPickCircleView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickCircleView(Context context) {
        this(context, null);
    }

    public ColorPickCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorPickCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        fillPaint.setColor(Color.GREEN);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
    }

    public void setColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the smaller side minus the whole stroke width, so the centred stroke keeps half a
        // stroke of margin, e.g. 100 px wide at density 1.5 (3 px stroke) gives radius 47 and an
        // outer edge at 48.5.
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, fillPaint);
        // Drawn after the fill so the ring covers the fill's edge.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, borderPaint);
    }
}
