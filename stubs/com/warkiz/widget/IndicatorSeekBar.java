// Stand-in for IndicatorSeekBar 2.x (not served here): a horizontal seek bar between min and max
// (float steps; the range from the layout's isb_min/isb_max or setMin/setMax) that draws its track, its thumb, the progress text above the thumb (through the
// "${PROGRESS}" format) and optional tick texts below, follows the finger and reports to its
// OnSeekChangeListener (setProgress reports too, with fromUser false).
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class IndicatorSeekBar extends View {

    private static final String PROGRESS = "${PROGRESS}";

    private float mMin = 0f;
    private float mMax = 100f;
    private float mProgress = 0f;
    private String mIndicatorFormat;
    private String[] mTickTexts;
    private OnSeekChangeListener mListener;

    private final float mDensity;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#D7D7D7"));
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.parseColor("#FF5D5D"));
        mProgressPaint.setStrokeWidth(2 * mDensity);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.parseColor("#FF5D5D"));
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            String app = "http://schemas.android.com/apk/res-auto";
            mMin = attrs.getAttributeFloatValue(app, "isb_min", mMin);
            mMax = attrs.getAttributeFloatValue(app, "isb_max", mMax);
        }
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        mListener = listener;
    }

    public OnSeekChangeListener getOnSeekChangeListener() {
        return mListener;
    }

    public void setMax(float max) {
        mMax = max;
        clampAndRedraw();
    }

    public float getMax() {
        return mMax;
    }

    public void setMin(float min) {
        mMin = min;
        clampAndRedraw();
    }

    public float getMin() {
        return mMin;
    }

    public void setProgress(float progress) {
        mProgress = progress;
        clampAndRedraw();
        report(false);
    }

    public int getProgress() {
        return Math.round(mProgress);
    }

    public float getProgressFloat() {
        return mProgress;
    }

    public void setIndicatorTextFormat(String format) {
        mIndicatorFormat = format;
        invalidate();
    }

    public void customTickTexts(String[] tickTexts) {
        mTickTexts = tickTexts;
        invalidate();
    }

    private void clampAndRedraw() {
        mProgress = Math.max(mMin, Math.min(mMax, mProgress));
        invalidate();
    }

    private void report(boolean fromUser) {
        if (mListener != null) {
            SeekParams params = new SeekParams(this);
            params.progress = getProgress();
            params.progressFloat = mProgress;
            params.fromUser = fromUser;
            mListener.onSeeking(params);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + 10 * mDensity;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 10 * mDensity;
    }

    private float thumbX() {
        float range = mMax - mMin;
        float fraction = range <= 0 ? 0 : (mProgress - mMin) / range;
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float thumb = thumbX();
        canvas.drawLine(trackLeft(), y, trackRight(), y, mTrackPaint);
        canvas.drawLine(trackLeft(), y, thumb, y, mProgressPaint);
        canvas.drawCircle(thumb, y, 7 * mDensity, mProgressPaint);
        if (mIndicatorFormat != null) {
            canvas.drawText(mIndicatorFormat.replace(PROGRESS, progressText()), thumb, y - 12 * mDensity, mTextPaint);
        }
        if (mTickTexts != null && mTickTexts.length > 0) {
            float step = mTickTexts.length > 1 ? (trackRight() - trackLeft()) / (mTickTexts.length - 1) : 0;
            for (int i = 0; i < mTickTexts.length; i++) {
                canvas.drawText(mTickTexts[i], trackLeft() + step * i, y + 22 * mDensity, mTextPaint);
            }
        }
    }

    private String progressText() {
        if (mProgress == Math.round(mProgress)) {
            return String.valueOf(Math.round(mProgress));
        }
        return String.valueOf(Math.round(mProgress * 10) / 10f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0 : (x - trackLeft()) / width;
        float progress = mMin + (mMax - mMin) * Math.max(0f, Math.min(1f, fraction));
        if (progress != mProgress) {
            mProgress = progress;
            invalidate();
            report(true);
        }
    }
}
