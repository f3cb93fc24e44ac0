/*
 * A tap while recording only asks the listener to pause. The listener then calls recordPause,
 * which moves to paused and stores the part's end time. The recorded time is pushed in through
 * setCurrentRecordTime, which also stops recording at the longest time, and onDraw turns it into
 * the progress arc. The countdown runs as a runnable on a main-looper handler. Every exit from
 * countdown or recording goes through reset; recordStop notifies the listener, and onRest does
 * not.
 */
package cn.valmevik.sayingwrod.view.record;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分段录制按钮。空闲时点击：准备并倒计时 3 秒后开始录制（倒计时中再点取消）；录制中点击：暂停；
 * 暂停时点击：继续。外圈按最长时长画出已录进度，各段之间留出分隔。
 */
public class RecordVideoButton extends View {

    public interface OnRecordStateChangedListener {
        void onRecordPrepare();

        /**
         * Returns the text view that shows the countdown, or null for none.
         */
        TextView startCountDown();

        void onRecordCancel();

        void onRecordStart();

        void onRecordPause();

        void onContinueRecord();

        void onRecordStop();

        /**
         * Receives the number of parts left and the recorded time after the last part was dropped.
         */
        void onDeleteLastPart(int partsSize, long duration);
    }

    /**
     * States advance from idle to countdown to recording, then alternate between recording and
     * paused until a stop or reset returns to idle.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_COUNTDOWN = 1;
    private static final int STATE_RECORDING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int COUNTDOWN_SECONDS = 3;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final RectF inner = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    // End time (ms) of every finished part.
    private final List<Long> parts = new ArrayList<>();

    private OnRecordStateChangedListener listener;
    private int state = STATE_IDLE;
    /**
     * Longest recording in ms, 60 s by default. Zero or less removes the limit and hides the
     * progress arc.
     */
    private long maxRecordTime = 60_000;
    private long currentRecordTime;
    private int countDown;
    private TextView countDownView;

    private final Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            // A run still queued after a cancel or stop sees a different state and does nothing.
            if (state != STATE_COUNTDOWN) {
                return;
            }
            // With 3 seconds it shows 3 at once, 2 after one second and 1 after two; recording
            // starts after three.
            if (countDown > 0) {
                if (countDownView != null) {
                    countDownView.setText(String.valueOf(countDown));
                }
                countDown--;
                handler.postDelayed(this, 1000);
            } else {
                state = STATE_RECORDING;
                invalidate();
                if (listener != null) {
                    listener.onRecordStart();
                }
            }
        }
    };

    public RecordVideoButton(Context context) {
        this(context, null);
    }

    public RecordVideoButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordVideoButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = 5 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor("#80FFFFFF"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(Color.parseColor("#FF3F6B"));
        centerPaint.setColor(Color.parseColor("#FF3F6B"));
        setClickable(true);
    }

    public void setOnRecordStateChangedListener(OnRecordStateChangedListener listener) {
        this.listener = listener;
    }

    public void setMaxRecordTime(int maxRecordTime) {
        this.maxRecordTime = maxRecordTime;
        invalidate();
    }

    /**
     * The recorded time so far, in ms; reaching the longest time stops the recording.
     */
    public void setCurrentRecordTime(int time) {
        currentRecordTime = time;
        invalidate();
        // With the default limit, a time of 60000 or more while recording stops it. The check is
        // skipped while paused or when there is no limit.
        if (state == STATE_RECORDING && maxRecordTime > 0 && time >= maxRecordTime) {
            recordStop();
        }
    }

    public boolean isRecording() {
        return state == STATE_RECORDING;
    }

    /**
     * Asks the listener to pause, as a tap while recording does.
     */
    public void onRecordPause() {
        if (state == STATE_RECORDING && listener != null) {
            listener.onRecordPause();
        }
    }

    /**
     * Ends the current part; called by the listener once it has paused.
     */
    public void recordPause() {
        if (state == STATE_RECORDING) {
            state = STATE_PAUSED;
            // The part ends at the time recorded so far, which deleteLastPartRecord and onDraw
            // read back.
            parts.add(currentRecordTime);
            invalidate();
        }
    }

    public void recordStop() {
        if (state == STATE_IDLE) {
            return;
        }
        // Stopping during the countdown also cancels the pending tick, so it cannot start
        // recording later.
        handler.removeCallbacks(countDownRunnable);
        reset();
        if (listener != null) {
            listener.onRecordStop();
        }
    }

    /**
     * Drops the last finished part; the recorded time goes back to the end of the part before.
     */
    public void deleteLastPartRecord() {
        if (state != STATE_PAUSED || parts.isEmpty()) {
            return;
        }
        parts.remove(parts.size() - 1);
        // With parts ending at 4000 and 9000, deleting leaves 4000; deleting the only part leaves
        // 0.
        currentRecordTime = parts.isEmpty() ? 0 : parts.get(parts.size() - 1);
        invalidate();
        if (listener != null) {
            listener.onDeleteLastPart(parts.size(), currentRecordTime);
        }
    }

    /**
     * Back to idle without telling the listener.
     */
    public void onRest() {
        handler.removeCallbacks(countDownRunnable);
        reset();
    }

    /**
     * Does not cancel the countdown tick; both callers remove it first.
     */
    private void reset() {
        state = STATE_IDLE;
        parts.clear();
        currentRecordTime = 0;
        countDownView = null;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A tap is taken on finger lift. Returning isEnabled keeps a disabled button from
        // consuming the gesture.
        if (isEnabled() && event.getAction() == MotionEvent.ACTION_UP) {
            onTap();
        }
        super.onTouchEvent(event);
        return isEnabled();
    }

    private void onTap() {
        switch (state) {
            case STATE_IDLE:
                state = STATE_COUNTDOWN;
                parts.clear();
                currentRecordTime = 0;
                countDown = COUNTDOWN_SECONDS;
                if (listener != null) {
                    listener.onRecordPrepare();
                    countDownView = listener.startCountDown();
                }
                // post rather than postDelayed, so the first number shows without waiting a
                // second.
                handler.post(countDownRunnable);
                break;
            case STATE_COUNTDOWN:
                handler.removeCallbacks(countDownRunnable);
                reset();
                if (listener != null) {
                    listener.onRecordCancel();
                }
                break;
            case STATE_RECORDING:
                // The state stays recording until the listener calls recordPause.
                if (listener != null) {
                    listener.onRecordPause();
                }
                break;
            case STATE_PAUSED:
                // Resuming is refused once the limit is reached, for example 60000 recorded out of
                // 60000, unless the limit is off.
                if (maxRecordTime <= 0 || currentRecordTime < maxRecordTime) {
                    state = STATE_RECORDING;
                    invalidate();
                    if (listener != null) {
                        listener.onContinueRecord();
                    }
                }
                break;
        }
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the countdown so it cannot fire after the view leaves the window.
        handler.removeCallbacks(countDownRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the ring inside the view. A 200×300 view with a 10 px
        // stroke gets a square oval from (5, 55) to (195, 245).
        float half = ringPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        oval.set(cx - size / 2f + half, cy - size / 2f + half, cx + size / 2f - half, cy + size / 2f - half);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        if (maxRecordTime > 0 && currentRecordTime > 0) {
            // The arc starts at the top and runs clockwise. 15000 of 60000 ms sweeps 90 degrees,
            // and times past the limit are capped at a full circle.
            float sweep = 360f * Math.min(currentRecordTime, maxRecordTime) / maxRecordTime;
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
            // A short gap in the ring marks the end of every part.
            for (Long end : parts) {
                float angle = -90 + 360f * Math.min(end, maxRecordTime) / maxRecordTime;
                // Each mark is 2 degrees centred on the part's end, drawn with the ring paint over
                // the progress arc.
                canvas.drawArc(oval, angle - 1, 2, false, ringPaint);
            }
        }
        // The centre shape's edge sits two stroke widths inside the outer edge of the view's
        // square.
        float radius = size / 2f - ringPaint.getStrokeWidth() * 2;
        if (state == STATE_RECORDING) {
            // A rounded square while recording: tap to pause.
            float side = radius * 0.8f;
            inner.set(cx - side, cy - side, cx + side, cy + side);
            canvas.drawRoundRect(inner, side / 4, side / 4, centerPaint);
        } else {
            canvas.drawCircle(cx, cy, radius, centerPaint);
        }
    }
}
