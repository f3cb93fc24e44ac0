/*
 * Draws a round capture button: a translucent white ring sized to the smaller side of the view, a
 * pink arc over that ring showing progress clockwise from the top, and a white disc inside with a
 * gap. setMaxProgress and setProgress store their values and call invalidate. onDraw then
 * recomputes all geometry from the current size on each pass, so nothing depends on onSizeChanged.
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
 * 拍摄按钮：实心圆，外圈随拍摄进度画出进度弧。
 */
public class CameraProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public CameraProgressBar(Context context) {
        this(context, null);
    }

    public CameraProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp in pixels; ring and progress arc share this width so the arc lies exactly over the
        // ring.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#99FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF3F6B"));
        innerPaint.setColor(Color.WHITE);
        setClickable(true);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        // Clamped against the maxProgress current at call time, e.g. 150 with max 100 becomes 100
        // and -5 becomes 0, so the max should be set before the progress.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = ringPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Inset by half the stroke because a stroke is centred on its path; this keeps the whole
        // ring inside the centred square of side size.
        oval.set(cx - size / 2f + half, cy - size / 2f + half, cx + size / 2f - half, cy + size / 2f - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        // Skips the arc at zero progress and avoids dividing by a max of zero or less.
        if (maxProgress > 0 && progress > 0) {
            // Starts at -90 degrees (the top) and sweeps clockwise, e.g. progress 25 of 100 gives
            // 90 degrees, a quarter ring ending at the right.
            canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, progressPaint);
        }
        // The ring's inner edge is at size/2 - stroke, so this radius of size/2 - 2*stroke leaves
        // a gap of one stroke width between disc and ring.
        canvas.drawCircle(cx, cy, size / 2f - ringPaint.getStrokeWidth() * 2, innerPaint);
    }
}
