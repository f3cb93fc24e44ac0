/*
 * Draws a square progress disc. While the state is downloading, it fills a pie slice clockwise
 * from the 3 o'clock position, sized by progress out of 100, and outlines the full circle. While
 * idle or waiting, it paints defaultDrawable over the whole view; when complete, it paints
 * nothing. Callers set the state with updateState before sending updateProgress, because progress
 * sent in any other state is dropped; both calls invalidate, so onDraw repaints from the stored
 * fields.
 */
package cn.valmevik.sayingwrod.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.valmevik.sayingwrod.R;

/**
 * <p>
 * 扇形进度条 ；用于下载需要可以替换为其他进度条样式
 * </p>
 */

public class SectorProgressView extends View {


    /**
     * Fill and outline colour: the XML fan_color attribute overrides this red default before init
     * copies it into the paint, so assigning the field afterwards does not recolour what is drawn.
     */
    int color = Color.RED;

    /**
     * One paint serves both the filled slice and the outline stroke, so onDraw switches its style
     * in the middle of each downloading draw.
     */
    Paint paint;
    int max;
    int progress;
    RectF rectF;

    boolean downloading = false;
    /**
     * Starts idle, so defaultDrawable is what shows until updateState is called.
     */
    int currentState = STATE_IDEL;
    public static final int STATE_WAITING = 0x01;
    public static final int STATE_DOWNLOADING = 0x02;
    public static final int STATE_IDEL = 0x00;
    public static final int STATE_COMPLETE = 0x03;
    Drawable defaultDrawable;

    public SectorProgressView(Context context) {
        this(context, null);
    }

    public SectorProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //TypedArray类，用于获取xml中设置的属性值
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SectorProgressView);
        // The attributes are read before init() runs, because init copies color into the paint;
        // recycle() hands the TypedArray back once both values are out.
        color = typedArray.getColor(R.styleable.SectorProgressView_fan_color, color);
        defaultDrawable = typedArray.getDrawable(R.styleable.SectorProgressView_default_drawable);
        typedArray.recycle();
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        rectF = new RectF();
    }

    /**
     * 绘制默认样式 正常 和 等待状态
     */
    public void setDefaultDrawable(Drawable drawable) {
        this.defaultDrawable = drawable;
    }

    public Drawable getDefaultDrawable() {
        return this.defaultDrawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int sizeWidth = width;
        int sizeHeight = height;
        boolean fixedSize = true;
        // Example: both specs EXACTLY at 200 by 100 give 200 by 200, the larger side; width
        // EXACTLY 120 with a non-exact height gives 120 by 120.
        if (widthSpecMode == MeasureSpec.EXACTLY) {
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                //宽度 高度 模式都固定 取最大值
                sizeWidth = sizeHeight = Math.max(width, height);
            } else {
                //宽度固定
                sizeHeight = width;
            }
        } else {
            if (heightSpecMode == MeasureSpec.EXACTLY) {
                //高度固定
                sizeWidth = height;
            } else {
                //宽  高 自适应--使用父view宽高中的最大值；父view尺寸未知时保持原始测量规格
                fixedSize = false;
                if (getParent() != null && getParent() instanceof ViewGroup) {
                    int parentW = ((ViewGroup) getParent()).getMeasuredWidth();
                    int parentH = ((ViewGroup) getParent()).getMeasuredHeight();
                    if (parentW > 0 && parentH > 0) {
                        sizeWidth = sizeHeight = Math.max(parentW, parentH);
                        fixedSize = true;
                    }
                }
            }
        }
        // Only a size chosen above is re-wrapped as EXACTLY; otherwise the parent's original specs
        // decide.
        if (fixedSize) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(sizeWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(sizeHeight, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is rebuilt from the measured size on every draw, so it follows any
        // resize.
        rectF.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        // Reset to FILL because the downloading branch leaves the paint in STROKE style from the
        // previous draw.
        paint.setStyle(Paint.Style.FILL);

        if (currentState == STATE_DOWNLOADING) {
            // The cast comes before the division so the fraction survives: progress 25 gives 0.25
            // × 360 = 90 degrees, where integer division would give 0 for anything below 100.
            float sweepAngle = (float) progress / 100 * 360;
            canvas.drawArc(rectF, 0, sweepAngle, true, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4.0f);
            // The radius is reduced by 2, half the 4-pixel stroke, so the outline stays inside the
            // bounds; centre and radius come from the width alone, matching the square size
            // onMeasure sets.
            canvas.drawCircle(getWidth() / 2.0f, getHeight() / 2.0f, getWidth() / 2.0f - 2, paint);
        } else {
            // STATE_COMPLETE, and any value not listed here, draws nothing at all.
            if ((currentState == STATE_WAITING || currentState == STATE_IDEL) && defaultDrawable != null) {
                defaultDrawable.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
                defaultDrawable.draw(canvas);
            }
        }
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void updateState(int state) {
        // Setting the current state again returns early, without invalidate.
        if (this.currentState == state) {
            return;
        }
        this.currentState = state;
        switch (state) {
            case STATE_DOWNLOADING:
                // Entering downloading with progress at 0 or below lifts it to 1, so a 3.6-degree
                // slice shows at once; any larger earlier progress is kept.
                if (progress <= 0) {
                    progress = 1;
                }
                break;
            default:
                break;
        }
        invalidate();
    }

    public void updateProgress(int progress) {
        // Progress that arrives outside the downloading state is discarded, not stored for later.
        if (currentState == STATE_DOWNLOADING) {
            this.progress = progress;
            invalidate();
        }
    }


}
