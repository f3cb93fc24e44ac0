/*
 * Shows a before/after split: the processed bitmap left of a vertical line and the original to its
 * right, with the line at progress × width. Setting the processed image starts a two-second linear
 * animation that drives progress from 0 to 1 through the "progress" property. Each step goes
 * through setProgress, which reports it to the listener. drawFrame takes its own canvas, size and
 * progress, so frames can also be drawn outside the view. comparable gates the divider and, when
 * false, lets the processed image cover the whole view.
 */
package cn.valmevik.sayingwrod.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;

public class ImageComparisonView extends View {

    /**
     * 图片原始的
     */
    private Bitmap originalBitmap;

    /**
     * 操作后的
     */
    private Bitmap destBitmap;

    /**
     * 分割线的画笔
     */
    private Paint dividingPaint;

    /**
     * 进度的动画
     */
    private ObjectAnimator animator;

    /**
     * 分隔线的宽
     */
    private float dividingLineWidth;

    private OnImageComparisonListener listener;

    /**
     * 进度条的进度
     */
    private float progress = 0;

    /**
     * 是否可以比较图片
     */
    private boolean comparable = false;

    public ImageComparisonView(Context context) {
        this(context, null);
    }

    public ImageComparisonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageComparisonView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ImageComparisonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        // The bitmap returned by decodeAbsSizeBitmap replaces the original, and its size becomes
        // the measured size, so later measures compare against it.
        if (originalBitmap != null &&
                (originalBitmap.getHeight() != height ||
                        originalBitmap.getWidth() != width)) {

            originalBitmap = BitmapUtil.decodeAbsSizeBitmap(originalBitmap, width, height, true);
            setMeasuredDimension(originalBitmap.getWidth(), originalBitmap.getHeight());
        }
    }

    public void setListener(OnImageComparisonListener listener) {
        this.listener = listener;
    }

    private void initView() {
        dividingLineWidth = getResources().getDimension(R.dimen.dp_1);
        dividingPaint = new Paint();
        dividingPaint.setColor(Color.WHITE);
        dividingPaint.setStrokeWidth(dividingLineWidth);
    }

    public void setOriginalImage(Bitmap bitmap) {
        originalBitmap = bitmap;
        // Resetting to 0 shows the whole original; destBitmap and comparable are left unchanged.
        progress = 0;
        invalidate();
    }

    public void setDestImage(Bitmap bitmap) {
        // Uses the current view size, which is 0×0 before the first layout.
        destBitmap = BitmapUtil.decodeAbsSizeBitmap(bitmap, getWidth(), getHeight(), true);
        showAnim();
    }

    private void showAnim() {
        // Cancelling the old animator fires its cancel callback, which reports the end once before
        // the new animation starts.
        if (animator != null) {
            animator.cancel();
        }
        comparable = true;
        // ObjectAnimator finds setProgress(float) by the name "progress", so renaming that setter
        // stops the animation from driving the view.
        animator = ObjectAnimator.ofFloat(ImageComparisonView.this, "progress", 0f, 1f);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.addListener(new AnimatorListenerAdapter() {
            // Each animator gets its own adapter, so this flag stops onAnimationEnd, which follows
            // a cancel, from reporting the end a second time.
            private boolean canceled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (canceled) {
                    return;
                }
                if (listener != null) {
                    listener.onCompareAnimEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                canceled = true;
                if (listener != null) {
                    listener.onCompareAnimEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (listener != null) {
                    listener.onCompareAnimStart();
                }
            }
        });
        animator.start();
    }

    public void cancelAnim() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (listener != null) {
            listener.onChangeProgress(progress);
        }
        invalidate();
    }

    /**
     * Same as setProgress but without notifying the listener, for driving the view from outside
     * without echoing the value back.
     */
    public void updateProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawFrame(canvas, progress, getWidth(), getHeight());
    }

    public void drawFrame(Canvas canvas, float progress, int canvasWidth, int canvasHeight) {
        // With no comparison active, a present processed image fills the full width and the
        // divider is skipped later.
        if (!comparable && destBitmap != null) {
            progress = 1;
        }
        // Example: width 1000 and progress 0.25 give 250, so the processed image shows on 0–250
        // and the original on 250–1000.
        float localLength = progress * canvasWidth;

        if (originalBitmap != null) {
            // save/restore undoes the clip so the second bitmap's clip is independent of the
            // first.
            canvas.save();

            Rect src = new Rect(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight());

            RectF clip = new RectF(localLength, 0, canvasWidth, canvasHeight);
            // Integer division makes left and top 0 and right 2×(w/2), so an odd width such as 101
            // gives right = 100.
            float left = canvasWidth / 2 - canvasWidth / 2;
            float top = canvasHeight / 2 - canvasHeight / 2;
            float right = canvasWidth / 2 + canvasWidth / 2;
            float bottom = canvasHeight / 2 + canvasHeight / 2;
            RectF dest = new RectF(left, top, right, bottom);
            Paint p = new Paint();
            canvas.clipRect(clip);
            canvas.drawBitmap(originalBitmap, src, dest, p);

            canvas.restore();
        }

        if (destBitmap != null) {
            canvas.save();

            Rect src = new Rect(0, 0, destBitmap.getWidth(), destBitmap.getHeight());
            RectF clip = new RectF(0, 0, localLength, canvasHeight);
            Paint p = new Paint();
            float left = canvasWidth / 2 - canvasWidth / 2;
            float top = canvasHeight / 2 - canvasHeight / 2;
            float right = canvasWidth / 2 + canvasWidth / 2;
            float bottom = canvasHeight / 2 + canvasHeight / 2;
            RectF dest = new RectF(left, top, right, bottom);
            canvas.clipRect(clip);
            canvas.drawBitmap(destBitmap, src, dest, p);

            canvas.restore();
        }

        if (dividingPaint == null) {
            return;
        }

        if (!comparable) {
            return;
        }

        // The divider is hidden once the processed image covers everything.
        if (progress >= 1) {
            return;
        }

        // The line sits one stroke width left of the split. Example: split 250 draws at 250 −
        // dividingLineWidth.
        canvas.drawLine(localLength - dividingLineWidth, 0, localLength - dividingLineWidth, canvasHeight, dividingPaint);
    }

    public void setComparable(boolean comparable) {
        this.comparable = comparable;
        invalidate();
    }

    public boolean isComparable() {
        return comparable;
    }

    /**
     * Start fires when the animation starts, progress on every setProgress call, and end once when
     * the animation finishes or is cancelled.
     */
    public interface OnImageComparisonListener {

        void onCompareAnimStart();

        void onChangeProgress(float progress);

        void onCompareAnimEnd();

    }
}
