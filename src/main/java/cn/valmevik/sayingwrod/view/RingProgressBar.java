/*
 * Draws a full background ring and a progress arc that starts at 12 o'clock, sized to the largest
 * circle inside the padding. Setters and getters are synchronized and redraw through
 * postInvalidate, so progress can be set from a worker thread.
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
 * 圆环进度条：灰色底环上从12点方向顺时针画出进度弧
 */
public class RingProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    /**
     * Kept within 0..max by setProgress; lowering max later does not re-clamp it.
     */
    private int progress = 0;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float ringWidth = 3 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(Color.parseColor("#4DFFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF3F6B"));
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            // Zero is accepted; with max 0 only the background ring is drawn.
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
        postInvalidate();
    }

    public synchronized int getMax() {
        return max;
    }

    /**
     * Kept within 0..max; may be called from any thread.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, 150 becomes 100 and -3 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2f;
        // The ring fits a square whose side is the shorter padded dimension, centred along the
        // other axis.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        // Insetting by half the stroke keeps the ring's outer edge inside the square.
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (max > 0 && progress > 0) {
            // -90 degrees is the top. For example, 25 of 100 sweeps 90 degrees and ends at 3
            // o'clock.
            canvas.drawArc(oval, -90, 360f * progress / max, false, progressPaint);
        }
    }
}
