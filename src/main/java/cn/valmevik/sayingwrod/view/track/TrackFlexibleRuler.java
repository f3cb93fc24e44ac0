/*
 * Draws a horizontal time ruler for a multitrack timeline: "mm:ss" labels alternating with dot
 * ticks. The view is as wide as the duration width plus one full screen, so half a screen pads
 * each side and time zero lines up with the screen center. updateMaxDuration stores the total
 * duration and requests layout. onMeasure then asks TrackUtil to turn that duration into pixels.
 * setDurationWidth keeps the width and notifies a listener, and onSizeChanged records the vertical
 * center that onDraw uses. Drawing covers only the span from startX to 1.5 screen widths beyond
 * it, or to the track's end if that lies further.
 */
package cn.valmevik.sayingwrod.view.track;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.TrackUtil;
import cn.valmevik.sayingwrod.multitrack.TrackViewListener;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import java.util.List;

/**
 * 标尺控件类
 */

public class TrackFlexibleRuler extends View implements TrackViewListener {
    /**
     * Static, so it is computed once from App.instance when the class loads and shared by all
     * instances.
     */
    private static int mHalfScreenWidth = ScreenUtil.getScreenWidth(App.instance) / 2;

    private float pointSize = ScreenUtil.dp2px(1);
    /**
     * As a color int, -1 is 0xFFFFFFFF, opaque white. The alpha of 128 then makes the paint about
     * half transparent.
     */
    private int mColor = -1;
    private int mAlpha = 128;
    private float mTextSize = ScreenUtil.dp2px(9);
    private Paint paint;
    private long mDurationTime;
    private int mDurationWidth;
    private float viewHeightHalf;
    private int screenWidth = ScreenUtil.getScreenWidth(App.instance);
    private float textAdjustDistance;
    private float textHalfWidth;
    private float unitSize;
    private int tickIndex;//刻度索引值
    private float drawCursorX;//绘制刻度的水平位置
    private int startX;
    private int endX;

    public TrackFlexibleRuler(Context context) {
        this(context, null);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pointSize = ScreenUtil.dp2px(1);
        mColor = -1;
        mAlpha = 128;
        mTextSize = ScreenUtil.dp2px(9);
        screenWidth = ScreenUtil.getScreenWidth(App.instance);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
        paint.setAlpha(mAlpha);
        // ascent is negative and descent is positive. Subtracting their average from the vertical
        // center puts the text's visual middle on that center.
        textAdjustDistance = (paint.ascent() + paint.descent()) / 2;
        textHalfWidth = paint.measureText("00:00") / 2;
        // One ruler unit is one label width plus one thumb width. onDraw divides scroll offsets by
        // it to find the first tick to draw.
        unitSize = textHalfWidth * 2 + TrackConfig.THUMB_WIDTH;

    }

    /**
     * Formats whole seconds as zero-padded minutes and seconds, for example 75 becomes "01:15".
     * Minutes are not capped, so 3725 becomes "62:05".
     */
    private String getTrackStrFromInt(int seconds) {
        int minutes = seconds / 60;
        seconds %= 60;
        String text = "";
        if (minutes >= 10) {
            text = text + minutes;
        } else {
            text = text + "0" + minutes;
        }
        if (seconds >= 10) {
            text = text + ":" + seconds;
            return text;
        } else {
            text = text + ":0" + seconds;
            return text;
        }
    }


    public int getDurationWidth() {
        return mDurationWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas != null && mDurationWidth > 0 && mDurationTime > 0) {
            // Draws 1.5 screen widths past startX, but never stops before the end of the duration
            // span.
            endX = (int)(startX + screenWidth * 1.5d);
            if (endX < mHalfScreenWidth + mDurationWidth) {
                endX = mDurationWidth + mHalfScreenWidth;
            }
            int startIndex = 0;
            if (startX > mHalfScreenWidth) {//起始位置在半屏之后
                // Skips ticks left of the visible start. For example, if startX is 300 px past the
                // half-screen offset and unitSize is 100, drawing begins at index 3.
                startIndex = (int)((startX - mHalfScreenWidth) / unitSize);
            }
            tickIndex = startIndex;
            // Subtracting half a label width centers each label on its tick position.
            drawCursorX = mHalfScreenWidth + startIndex * unitSize - textHalfWidth;
            String tickTxt;
            while (drawCursorX < endX) {
                // The tick index itself is shown as the label's seconds value.
                if (tickIndex % 2 == 0) {//偶数位置绘制文字
                    tickTxt = getTrackStrFromInt(tickIndex);
                    canvas.drawText(tickTxt, drawCursorX, viewHeightHalf - textAdjustDistance, paint);
                    // The cursor advances by half a thumb width plus the drawn label's own width.
                    drawCursorX += TrackConfig.THUMB_WIDTH / 2 + paint.measureText(tickTxt);
                } else {
                    //绘制刻度点
                    canvas.drawCircle(drawCursorX, viewHeightHalf, pointSize, paint);
                    drawCursorX += TrackConfig.THUMB_WIDTH / 2;
                }
                tickIndex++;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before updateMaxDuration runs, mDurationTime is 0, and setDurationWidth ignores
        // non-positive widths.
        int durationWidth = TrackUtil.getInstance().getDurationWidth(mDurationTime);
        setDurationWidth(durationWidth);
        // The width ignores widthMeasureSpec: it is the duration width plus half a screen on each
        // side.
        setMeasuredDimension(mDurationWidth + mHalfScreenWidth * 2, MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses integer division, so an odd height rounds the center down by half a pixel.
        viewHeightHalf = h / 2;
    }

    /**
     * Accepts only positive widths that differ from the current one. It then relayouts, redraws,
     * and passes the new pixel width to the listener if one is set.
     */
    private final void setDurationWidth(int width) {
        if (mDurationWidth != width && width > 0) {
            mDurationWidth = width;
            requestLayout();
            invalidate();
            if (onDurationWidthResizeListener != null) {
                onDurationWidthResizeListener.OnDurationWidthResize(width);
            }
        }
    }

    OnDurationWidthResizeListener onDurationWidthResizeListener;

    public void setOnDurationWidthResizeListener(OnDurationWidthResizeListener listener) {
        onDurationWidthResizeListener = listener;
    }

    /**
     * 当总轨道宽度发生大小改变时调用
     */
    public interface OnDurationWidthResizeListener {
        /**
         * Receives the new total duration width in pixels.
         */
        void OnDurationWidthResize(int durationPx);
    }


    /**
     * The ruler reacts only to updateMaxDuration, so the track add, remove and update callbacks
     * here do nothing.
     */
    @Override
    public void addMainTrack(List<TrackBean> currentTracks) {

    }

    @Override
    public void removeMainTrack(TrackBean allTracks) {

    }

    @Override
    public void removeTrack(TrackBean trackBean) {

    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int type) {

    }

    @Override
    public void updateTrack(TrackBean trackBean) {

    }

    @Override
    public boolean isClicked() {
        // The ruler never reports itself as clicked.
        return false;
    }

    @Override
    public void cancelSelectTrackByClick() {

    }

    @Override
    public void updateMaxDuration(long sumDuration, boolean action) {
        // Non-positive or unchanged durations are ignored. Otherwise the new value triggers
        // onMeasure, which recomputes the pixel width.
        if (mDurationTime != sumDuration && sumDuration > 0) {
            mDurationTime = sumDuration;
            requestLayout();
            invalidate();
        }
    }


}
