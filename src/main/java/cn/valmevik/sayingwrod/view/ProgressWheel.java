/*
 * An indeterminate spinner that schedules its own next frame from onDraw. Both angles depend on
 * the time since the first draw: the arc's start turns at DEGREES_PER_SECOND, and its length
 * oscillates. postInvalidateOnAnimation then requests another frame while the view is visible.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * 加载中转圈：淡色底环上一段弧匀速旋转，弧长随时间伸缩。
 */
public class ProgressWheel extends View {

    /**
     * A full turn takes 360 / 270 ≈ 1.33 seconds.
     */
    private static final float DEGREES_PER_SECOND = 270f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * -1 means nothing has been drawn yet; the first frame sets the time.
     */
    private long startTime = -1;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressWheel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(Color.parseColor("#1F000000"));
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(Color.parseColor("#FF5D5D"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        if (startTime < 0) {
            startTime = now;
        }
        // Insetting by half the stroke keeps the ring inside a centred square whose side is the
        // shorter dimension.
        float half = barPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left + half, top + half, left + size - half, top + size - half);
        canvas.drawArc(oval, 0, 360, false, rimPaint);
        float seconds = (now - startTime) / 1000f;
        float start = (seconds * DEGREES_PER_SECOND) % 360;
        // The arc grows from 20 to 280 degrees and back, once every two seconds.
        float sweep = 20 + 260 * (float) (0.5 - 0.5 * Math.cos(Math.PI * seconds));
        // Subtracting 90 puts angle 0 of the rotation at the top.
        canvas.drawArc(oval, start - 90, sweep, false, barPaint);
        // Once the view is hidden the frame loop stops. It resumes only when something else
        // triggers a redraw.
        if (getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
