/*
 * Two-handle range bar whose state is a pair of fractions, normalizedMinValue and
 * normalizedMaxValue, in [0, 1]. Millisecond values are computed on demand from those fractions
 * and the absolute range, and screen x from the fractions and the view width. A touch picks a
 * handle on ACTION_DOWN, moves it on each ACTION_MOVE while keeping the minimum gap, and ends on
 * up or cancel. The listener always hears down and up, and hears moves only when
 * notifyWhileDragging is set. onDraw paints shades, edges and handles from the same fractions.
 */
package cn.valmevik.sayingwrod.view.videotrimmer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 裁剪范围条：盖在缩略图条上，两侧各一个把手，选中区域外加暗色遮罩，上下各一条边线。
 * 数值（毫秒）在 [absoluteMin, absoluteMax] 内，映射到两把手内侧之间的宽度
 * [thumbWidth, width - thumbWidth]；两个值至少相差 minShootTime。
 */
public class RangeSeekBarView extends View {

    public enum Thumb {
        MIN, MAX
    }

    /**
     * Screens implement the variant with primitive values (raw listener) or the one with boxed
     * values (OnRangeSeekBarChangeListener&lt;Long&gt;); the bar reports through both.
     */
    public interface OnRangeSeekBarChangeListener<T> {
        /**
         * Empty defaults mean whichever variant is not overridden does nothing.
         */
        default void onRangeSeekBarValuesChanged(RangeSeekBarView bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb) {
        }

        default void onRangeSeekBarValuesChanged(RangeSeekBarView bar, T minValue, T maxValue, int action, boolean isMin, Thumb pressedThumb) {
        }
    }

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final Paint linePaint = new Paint();
    private final RectF thumbRect = new RectF();
    private final int thumbWidth;

    private long absoluteMinValue = 0;
    /**
     * The default range of 0 to 1 keeps the divisions nonzero before setPrim; onTouchEvent ignores
     * touches while max is not above min.
     */
    private long absoluteMaxValue = 1;
    /**
     * Handle places are kept as fractions, so they survive width changes and setPrim; only the
     * values read from them change.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    private long minShootTime = 0;
    private boolean notifyWhileDragging = false;
    private boolean touchEnable = true;
    private Thumb pressedThumb;
    /**
     * Raw type, so either listener variant can be stored; notifyChange feeds T as Long.
     */
    private OnRangeSeekBarChangeListener listener;

    public RangeSeekBarView(Context context) {
        this(context, null);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = (int) (14 * density);
        thumbPaint.setColor(Color.WHITE);
        shadowPaint.setColor(Color.parseColor("#99000000"));
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeWidth(2 * density);
    }

    /**
     * The value range, in ms, that the space between the handles stands for.
     */
    public void setPrim(long absoluteMinValue, long absoluteMaxValue) {
        this.absoluteMinValue = absoluteMinValue;
        // The handles are neither moved nor redrawn here: a handle at 0.5 reads 5000 with range 0
        // to 10000, and 10000 after setPrim(0, 20000).
        this.absoluteMaxValue = absoluteMaxValue;
    }

    public void setMinShootTime(long minShootTime) {
        this.minShootTime = minShootTime;
    }

    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Whether the handles follow the finger.
     */
    public void setTouchDown(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public int getThumbWidth() {
        return thumbWidth;
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMinValue(long value) {
        // Capped at the current max and not checked against minShootTime: if the max sits at 0.3
        // and value maps to 0.5, min stops at 0.3, so moving both handles right needs the max set
        // first.
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(valueToNormalized(value), normalizedMaxValue)));
        invalidate();
    }

    public void setSelectedMaxValue(long value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue)));
        invalidate();
    }

    public void setSelectedMinZero() {
        normalizedMinValue = 0d;
        invalidate();
    }

    /**
     * Moves the right handle to value whatever the left handle's place (used after the left one
     * went to the start).
     */
    public void setSelectedMaxValue2(long value) {
        normalizedMaxValue = Math.max(0d, Math.min(1d, valueToNormalized(value)));
        invalidate();
    }

    private long normalizedToValue(double normalized) {
        // Rounded to whole ms: with range 0 to 60000, a fraction of 0.25 gives 15000.
        return Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    private double valueToNormalized(long value) {
        // A zero-width range would divide by zero; every value then maps to the start.
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        return (value - absoluteMinValue) * 1d / (absoluteMaxValue - absoluteMinValue);
    }

    private float normalizedToScreen(double normalized) {
        // Fraction 0 maps to the inner edge of the left handle and 1 to the inner edge of the
        // right one: width 300 with thumbWidth 28 gives 28 and 272, and 0.5 gives 150.
        return (float) (thumbWidth + normalized * (getWidth() - 2 * thumbWidth));
    }

    private double screenToNormalized(float screenX) {
        int available = getWidth() - 2 * thumbWidth;
        // Before layout the width is 0 and there is no track, so the fraction falls back to 0.
        if (available <= 0) {
            return 0d;
        }
        return Math.max(0d, Math.min(1d, (screenX - thumbWidth) / available));
    }

    private double minDistanceNormalized() {
        long range = absoluteMaxValue - absoluteMinValue;
        // Minimum gap as a fraction: minShootTime 3000 over a range of 60000 is 0.05; a gap longer
        // than the range is capped at the whole bar.
        return range <= 0 ? 0d : Math.min(1d, minShootTime * 1d / range);
    }

    private Thumb evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        // Each hit zone is the drawn handle plus half a handle width on either side; the left
        // handle is drawn from minX - thumbWidth to minX.
        boolean inMin = touchX >= minX - thumbWidth * 1.5f && touchX <= minX + thumbWidth * 0.5f;
        boolean inMax = touchX >= maxX - thumbWidth * 0.5f && touchX <= maxX + thumbWidth * 1.5f;
        if (inMin && inMax) {
            // Handles on top of each other: the nearer one wins.
            return Math.abs(touchX - minX) <= Math.abs(touchX - maxX) ? Thumb.MIN : Thumb.MAX;
        }
        // null means the touch missed both handles.
        return inMin ? Thumb.MIN : inMax ? Thumb.MAX : null;
    }

    private void trackTouchEvent(float x) {
        double value = screenToNormalized(x);
        double minDistance = minDistanceNormalized();
        if (pressedThumb == Thumb.MIN) {
            // The min handle may come no closer to the max than minDistance: with max at 0.6 and a
            // gap of 0.05, a drag to 0.7 stops at 0.55.
            normalizedMinValue = Math.max(0d, Math.min(value, normalizedMaxValue - minDistance));
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.min(1d, Math.max(value, normalizedMinValue + minDistance));
        }
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void notifyChange(int action) {
        if (listener != null) {
            long min = getSelectedMinValue();
            long max = getSelectedMaxValue();
            // isMin repeats pressedThumb as a flag; on release it is read before pressedThumb is
            // cleared.
            boolean isMin = pressedThumb == Thumb.MIN;
            listener.onRangeSeekBarValuesChanged(this, min, max, action, isMin, pressedThumb);
            listener.onRangeSeekBarValuesChanged(this, Long.valueOf(min), Long.valueOf(max), action, isMin, pressedThumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch go to other views while input is off or the range is
        // empty.
        if (!touchEnable || !isEnabled() || absoluteMaxValue <= absoluteMinValue) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    // A down outside both handles is not consumed, so the rest of that gesture is
                    // not delivered here.
                    return false;
                }
                setPressed(true);
                // Stops a scrolling parent from intercepting the rest of the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                notifyChange(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    if (notifyWhileDragging) {
                        notifyChange(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            // Cancel is handled like up: the last x is applied and ACTION_UP is reported, so
            // listeners see one ending action.
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    setPressed(false);
                    notifyChange(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        int height = getHeight();
        // Dim what lies outside the selection.
        canvas.drawRect(0, 0, minX - thumbWidth, height, shadowPaint);
        // The shades stop at the outer edge of each handle, so the handles themselves stay
        // undimmed.
        canvas.drawRect(maxX + thumbWidth, 0, getWidth(), height, shadowPaint);
        // Top and bottom edges of the selection.
        float half = linePaint.getStrokeWidth() / 2f;
        // The lines are inset by half the stroke so they are not clipped at the top and bottom
        // edges.
        canvas.drawLine(minX, half, maxX, half, linePaint);
        canvas.drawLine(minX, height - half, maxX, height - half, linePaint);
        // The handles sit outside the selected span.
        float radius = thumbWidth / 3f;
        thumbRect.set(minX - thumbWidth, 0, minX, height);
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
        thumbRect.set(maxX, 0, maxX + thumbWidth, height);
        canvas.drawRoundRect(thumbRect, radius, radius, thumbPaint);
        // A grip mark in the middle of each handle.
        float gripTop = height * 0.35f;
        float gripBottom = height * 0.65f;
        // The grip marks reuse shadowPaint, whose stroke width is 0, so they draw as one-pixel
        // hairlines.
        canvas.drawLine(minX - thumbWidth / 2f, gripTop, minX - thumbWidth / 2f, gripBottom, shadowPaint);
        canvas.drawLine(maxX + thumbWidth / 2f, gripTop, maxX + thumbWidth / 2f, gripBottom, shadowPaint);
    }
}
