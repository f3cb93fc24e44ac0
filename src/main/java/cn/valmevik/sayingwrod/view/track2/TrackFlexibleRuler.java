/*
 * Draws a horizontal time ruler of alternating text labels and small dots, starting half a screen
 * in and running across the track's duration. updateMaxDuration stores a new duration and requests
 * layout. onMeasure turns that duration into a pixel width through TrackUtil2, and
 * setDurationWidth keeps the width and reports it to the resize listener. Nothing is drawn until
 * both the duration and its width are positive.
 */
package cn.valmevik.sayingwrod.view.track2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.multitrack.TrackConfig;
import cn.valmevik.sayingwrod.multitrack.bean.TrackBean;
import cn.valmevik.sayingwrod.multitrack.bean.TrackGroup;
import cn.valmevik.sayingwrod.track.TrackUtil2;
import cn.valmevik.sayingwrod.track.TrackViewListener;
import cn.valmevik.sayingwrod.util.ScreenUtil;

import java.util.List;

/**
 * 底部时间刻度
 */
public class TrackFlexibleRuler extends View implements TrackViewListener {
    /**
     * Computed once, when the class loads, from the application's screen width. It is the blank
     * margin before the first tick, and onMeasure adds it again after the last.
     */
    private static int mHalfScreenWidth = ScreenUtil.getScreenWidth(App.instance) / 2;
    OnDurationWidthResizeListener onDurationWidthResizeListener;
    private float pointSize = ScreenUtil.dp2px(1f);
    private int mColor = Color.WHITE;// 默认颜色
    private int mAlpha = 128;// 默认透明度
    private float mTextSize = ScreenUtil.dp2px(9f);// 时间刻度文字大小
    private float unitSize;
    private float textAdjustDistance; // 文本微调
    private float textHalfWidth;
    private int screenWidth;
    private Paint paint;
    private int mDurationWidth;
    private long mDurationTime;
    private float viewHeightHalf;
    private int startX;
    private int endX;
    private float nextTickX;
    private int tickIndex;

    public TrackFlexibleRuler(Context context) {
        this(context, null);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TrackFlexibleRuler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pointSize = ScreenUtil.dp2px(1f);
        mColor = Color.WHITE;
        mAlpha = 128;
        mTextSize = ScreenUtil.dp2px(9f);
        screenWidth = ScreenUtil.getScreenWidth(App.instance);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(mColor);
        paint.setTextSize(mTextSize);
        paint.setAlpha(mAlpha);

        // ascent is negative and descent positive, so half their sum is the offset from the
        // baseline to the text's center. Subtracting it in onDraw puts the labels on the same
        // midline as the dots.
        textAdjustDistance = (paint.ascent() + paint.descent()) / 2f;
        textHalfWidth = paint.measureText("00:00") / 2f;
        unitSize = TrackConfig.THUMB_WIDTH + textHalfWidth * 2;
    }

    // 00:00
    private String getTrackStrFromInt(int time) {
        // The quotient becomes the first field and the remainder the second, each padded to two
        // digits: 75 gives "01:15" and 4 gives "00:04".
        int second = time / 60;
        int minute = time % 60;
        String str = (second >= 10) ? ("" + second) : ("0" + second);
        str += (minute >= 10) ? (":" + minute) : (":0" + minute);
        return str;
    }

    public int getDurationWidth() {
        return mDurationWidth;
    }

    // 画布上每个刻度坐标值，从中心点向指定方向扩散，时间一样，像素递增
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (canvas == null) {
            return;
        }
        if (mDurationWidth <= 0 || mDurationTime <= 0) {
            return;
        }

        // Draws up to one and a half screen widths past startX, and never stops short of the
        // duration's end plus the leading margin.
        endX = (int) (startX + screenWidth * 1.5);
        endX = (endX < mDurationWidth + mHalfScreenWidth) ? (mDurationWidth + mHalfScreenWidth) : endX;
        // Skips the ticks that lie before startX, counted past the margin in unitSize steps. At or
        // before the margin, drawing starts from tick 0.
        tickIndex = startX > mHalfScreenWidth ? (int) ((startX - mHalfScreenWidth) / unitSize) : 0;
        // Shifting left by half a label width centers the label of tick 0 on the margin.
        nextTickX = mHalfScreenWidth + tickIndex * unitSize - textHalfWidth;// 绘制起点
        while (nextTickX < endX) {
            // An even tick draws a label built from tickIndex itself, so tick 2 reads "00:02", and
            // the next tick sits half a thumb width after the label's right edge. An odd tick
            // draws a dot and advances half a thumb width.
            if (tickIndex % 2 == 0) {//整数
                String title = getTrackStrFromInt(tickIndex);
                canvas.drawText(title, nextTickX, viewHeightHalf - textAdjustDistance, paint);
                nextTickX += TrackConfig.THUMB_WIDTH / 2 + paint.measureText(title);
            } else//小数
            {
                canvas.drawCircle(nextTickX, viewHeightHalf, pointSize, paint);
                nextTickX += TrackConfig.THUMB_WIDTH / 2;
            }
            tickIndex++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setDurationWidth(TrackUtil2.getDurationWidth(mDurationTime));
        // The width is the duration's pixel width plus half a screen on each side. The height is
        // taken straight from the parent's spec.
        setMeasuredDimension(mDurationWidth + mHalfScreenWidth * 2, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewHeightHalf = h / 2;
    }

    /**
     * Ignores a width that is unchanged or not positive. Otherwise it stores the width, requests
     * layout and a redraw, and passes the width to the listener if one is set.
     */
    private final void setDurationWidth(final int durationWidth) {
        if (mDurationWidth == durationWidth) {
            return;
        }
        if (durationWidth <= 0) {
            return;
        }
        mDurationWidth = durationWidth;
        requestLayout();
        invalidate();
        if (onDurationWidthResizeListener != null) {
            onDurationWidthResizeListener.OnDurationWidthResize(durationWidth);
        }
    }

    public void setOnDurationWidthResizeListener(OnDurationWidthResizeListener onDurationWidthResizeListener) {
        this.onDurationWidthResizeListener = onDurationWidthResizeListener;
    }

    @Override
    public void removeTrack(TrackBean track) {

    }

    @Override
    public void removeMainTrack(TrackBean mediaTrack) {

    }

    @Override
    public void updateMaxDuration(long duration, boolean isActionUp) {
        // Unchanged and non-positive durations are ignored, so the ruler keeps its last valid
        // length. The pixel width is derived later, in onMeasure.
        if (mDurationTime == duration) {
            return;
        }
        if (duration <= 0) {
            return;
        }
        mDurationTime = duration;
        requestLayout();
        invalidate();
    }

    @Override
    public void addTrackGroup(List<TrackGroup> trackGroups, int trackType) {

    }

    @Override
    public void addMainTrack(List<TrackBean> mainTracks) {

    }

    @Override
    public void cancelSelectTrackByClick() {

    }

    @Override
    public boolean isClicked() {
        return false;
    }

    @Override
    public void updateTrack(TrackBean bean) {

    }

    public interface OnDurationWidthResizeListener {
        void OnDurationWidthResize(int durationWidth);
    }
}
