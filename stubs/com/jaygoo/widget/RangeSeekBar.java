// Stand-in for RangeSeekBar v3 (not served here): a seek bar between min and max with one thumb,
// or two (a range) once the right thumb is used: the code reads it or sets the two values apart.
// It draws the track, the thumbs with their indicator text ("%s" format or the thumb's own text)
// and tick texts below, follows the finger (the nearer thumb moves; the thumbs keep minInterval
// apart and snap to the steps, if any) and reports to its OnRangeChangedListener (setProgress
// reports too, with isFromUser false). A layout can give its range (app:rsb_min, app:rsb_max).
package com.jaygoo.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The left and right values live in this view, not in the thumbs, which carry only indicator text
 * and colour; clamp keeps each value between min and max and, with steps set, snaps it, so min 0,
 * max 100 and 4 steps turn 30 into 25 (30 / 25 = 1.2, rounded to 1 step).
 */
public class RangeSeekBar extends View {

    private float mMin = 0f;
    private float mMax = 100f;
    private float mMinInterval = 0f;
    private int mSteps;
    private float mLeftValue = 0f;
    private float mRightValue = 100f;
    private boolean mRangeMode;
    private CharSequence[] mTickMarkTexts;
    private String mIndicatorFormat;
    private OnRangeChangedListener mListener;

    private final SeekBar mLeftSeekBar = new SeekBar(this);
    private final SeekBar mRightSeekBar = new SeekBar(this);
    private boolean mTouchingLeft;

    private final float mDensity;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        mTrackPaint.setColor(Color.parseColor("#D7D7D7"));
        mTrackPaint.setStrokeWidth(2 * mDensity);
        mProgressPaint.setColor(Color.parseColor("#FF5D5D"));
        mProgressPaint.setStrokeWidth(2 * mDensity);
        mTextPaint.setTextSize(12 * mDensity);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        if (attrs != null) {
            String app = "http://schemas.android.com/apk/res-auto";
            // Only the range is read from the layout here; other rsb_ attributes a layout sets,
            // such as colours or mode, are ignored in this stub, unlike the library, which reads
            // them.
            mMin = attrs.getAttributeFloatValue(app, "rsb_min", mMin);
            mMax = attrs.getAttributeFloatValue(app, "rsb_max", mMax);
            mRightValue = mMax;
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setRange(float min, float max) {
        setRange(min, max, mMinInterval);
    }

    public void setRange(float min, float max, float minInterval) {
        mMin = min;
        mMax = max;
        mMinInterval = minInterval;
        mLeftValue = clamp(mLeftValue);
        mRightValue = clamp(mRightValue);
        invalidate();
    }

    public void setSteps(int steps) {
        mSteps = steps;
        invalidate();
    }

    public void setTickMarkTextArray(CharSequence[] texts) {
        mTickMarkTexts = texts;
        invalidate();
    }

    public void setIndicatorTextStringFormat(String format) {
        mIndicatorFormat = format;
        invalidate();
    }

    public SeekBar getLeftSeekBar() {
        return mLeftSeekBar;
    }

    public SeekBar getRightSeekBar() {
        mRangeMode = true;
        return mRightSeekBar;
    }

    public void setProgress(float value) {
        setProgress(value, mRangeMode ? Math.max(value, mRightValue) : value);
    }

    public void setProgress(float leftValue, float rightValue) {
        if (leftValue != rightValue) {
            mRangeMode = true;
        }
        mLeftValue = clamp(Math.min(leftValue, rightValue));
        mRightValue = clamp(Math.max(leftValue, rightValue));
        invalidate();
        report(false);
    }

    private float clamp(float value) {
        value = Math.max(mMin, Math.min(mMax, value));
        if (mSteps > 0 && mMax > mMin) {
            float step = (mMax - mMin) / mSteps;
            value = mMin + Math.round((value - mMin) / step) * step;
        }
        return value;
    }

    private void report(boolean fromUser) {
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeftValue, mRightValue, fromUser);
        }
    }

    private float trackLeft() {
        return getPaddingLeft() + 12 * mDensity;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 12 * mDensity;
    }

    private float xOf(float value) {
        float fraction = mMax > mMin ? (value - mMin) / (mMax - mMin) : 0f;
        return trackLeft() + (trackRight() - trackLeft()) * fraction;
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        float fraction = width <= 0 ? 0f : Math.max(0f, Math.min(1f, (x - trackLeft()) / width));
        return mMin + (mMax - mMin) * fraction;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (60 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = xOf(mLeftValue);
        float right = xOf(mRightValue);
        canvas.drawLine(trackLeft(), y, trackRight(), y, mTrackPaint);
        canvas.drawLine(mRangeMode ? left : trackLeft(), y, mRangeMode ? right : left, y, mProgressPaint);
        drawThumb(canvas, mLeftSeekBar, left, y, mLeftValue);
        if (mRangeMode) {
            drawThumb(canvas, mRightSeekBar, right, y, mRightValue);
        }
        if (mTickMarkTexts != null && mTickMarkTexts.length > 0) {
            mTextPaint.setColor(Color.GRAY);
            float step = mTickMarkTexts.length > 1 ? (trackRight() - trackLeft()) / (mTickMarkTexts.length - 1) : 0;
            for (int i = 0; i < mTickMarkTexts.length; i++) {
                canvas.drawText(String.valueOf(mTickMarkTexts[i]), trackLeft() + step * i, y + 24 * mDensity, mTextPaint);
            }
        }
    }

    private void drawThumb(Canvas canvas, SeekBar seekBar, float x, float y, float value) {
        canvas.drawCircle(x, y, 8 * mDensity, mProgressPaint);
        String text = seekBar.indicatorText;
        if (text == null && mIndicatorFormat != null) {
            text = String.format(mIndicatorFormat, valueText(value));
        }
        if (text == null) {
            return;
        }
        float width = mTextPaint.measureText(text) + 8 * mDensity;
        float bottom = y - 12 * mDensity;
        mBubblePaint.setColor(seekBar.indicatorBackgroundColor);
        canvas.drawRoundRect(new RectF(x - width / 2, bottom - 18 * mDensity, x + width / 2, bottom), 4 * mDensity, 4 * mDensity, mBubblePaint);
        mTextPaint.setColor(Color.alpha(seekBar.indicatorBackgroundColor) == 0 ? Color.parseColor("#FF5D5D") : Color.WHITE);
        canvas.drawText(text, x, bottom - 5 * mDensity, mTextPaint);
    }

    private static String valueText(float value) {
        return value == Math.round(value) ? String.valueOf(Math.round(value)) : String.valueOf(Math.round(value * 10) / 10f);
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
                mTouchingLeft = !mRangeMode
                        || Math.abs(event.getX() - xOf(mLeftValue)) <= Math.abs(event.getX() - xOf(mRightValue));
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, mTouchingLeft);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mListener != null) {
                    mListener.onStopTrackingTouch(this, mTouchingLeft);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        float value = clamp(valueAt(x));
        if (!mRangeMode) {
            mLeftValue = value;
            mRightValue = value;
        } else if (mTouchingLeft) {
            mLeftValue = Math.max(mMin, Math.min(value, mRightValue - mMinInterval));
        } else {
            mRightValue = Math.min(mMax, Math.max(value, mLeftValue + mMinInterval));
        }
        invalidate();
        report(true);
    }
}
