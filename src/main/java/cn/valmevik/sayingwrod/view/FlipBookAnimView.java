/*
 * Plays a one-shot page-turn animation. startFlip stores the current page bitmap, shows the view
 * and runs an ObjectAnimator that drives progress from 0 to 1 over 500 ms; setProgress redraws on
 * each step. onDraw eases progress with a decelerate curve for backward flips or an accelerate
 * curve for forward flips. It derives a single value, mPointY, the y where the fold line meets the
 * right edge, and the helpers build every polygon from it using fixed 15°, 30° and 60° tangents.
 * The paint and both paths are shared, so the helpers must run in the order the two flip methods
 * call them. When the animation ends or is cancelled, the view hides itself and passes its bitmaps
 * to BitmapUtil.recycleBitmap.
 */
package cn.valmevik.sayingwrod.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;

/**
 * startFlip registers this view as the animator's listener, so the end and cancel callbacks below
 * clean up after every flip.
 */
public class FlipBookAnimView extends View implements Animator.AnimatorListener {
    /**
     * Shared by every draw helper; a helper that installs a shader or mask filter clears it right
     * after its draw, so the next helper starts without it.
     */
    private Paint mPaint;
    private Path mPath;
    //下一页内容阴影
    private Path mNextPagePath;

    //翻页角度，单位是度
    private final float ANGLE_1 = 15;
    //翻页角度，单位是度
    private final float ANGLE_2 = 30;

    //折角线1的倾斜角正切
    private final float mCreaseAngleTan = (float) Math.tan(Math.toRadians(ANGLE_1));
    //折边倾斜角度正切
    private final float mEdgeAngleTan = (float) Math.tan(Math.toRadians(ANGLE_1 * 2));
    //顶部倾斜角度正切
    private final float mTopAngleTan = (float) Math.tan(Math.toRadians(ANGLE_2 * 2));
    //底部直线倾斜角余弦
    private final float mBottomAngleCos = (float) Math.cos(Math.toRadians(ANGLE_2));
    //底部直线倾斜角正弦
    private final float mBottomAngleSin = (float) Math.sin(Math.toRadians(ANGLE_2));
    //底部直线倾斜角正切
    private final float mBottomAngleTan = (float) Math.tan(Math.toRadians(ANGLE_2));

    private final long DURATION = 500;
    private final int FLIP_BACK = 0;
    private final int FLIP_FORWARD = 1;
    // 默认向后翻页
    private int flipDirection = FLIP_BACK;
    // 1只有一个翻页动画
    private int times = 1;
    /**
     * Linear animator value from 0 to 1; onDraw eases it with the interpolator for the current
     * direction before any geometry uses it.
     */
    private float progress = 0.f;

    /**
     * For a raw progress of 0.5 the decelerate curve gives 1 - 0.5^1.6 ≈ 0.67 and the accelerate
     * curve below gives 0.5^1.6 ≈ 0.33. Backward flips therefore move fast early, and forward
     * flips move fast late.
     */
    private final Interpolator backInterpolator = new DecelerateInterpolator(0.8f);
    // AccelerateInterpolator(float factor)
    // factor用于指定翻页的加速效果,该值越大,加速效果越明显
    private final Interpolator forwardInterpolator = new AccelerateInterpolator(0.8f);
    /**
     * Page image passed to startFlip. A backward flip paints it inside the drawTopPageContent
     * path; a forward flip paints it into the region between the fold and the bottom-right corner.
     */
    private Bitmap curBgBitmap;
    private Bitmap nextBgBitmap;
    /**
     * Kept so that a new startFlip can cancel a flip that is still running.
     */
    private ObjectAnimator mAnimator;

    /**
     * ObjectAnimator finds this getter/setter pair through the property name "progress", so
     * renaming them stops the animation from updating.
     */
    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public FlipBookAnimView(Context context) {
        super(context);
        init();
    }

    public FlipBookAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FlipBookAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public FlipBookAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPath = new Path();
        mNextPagePath = new Path();
        //模糊阴影需要软件绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Cancelling fires onAnimationCancel and then onAnimationEnd, which hide the view and recycle
     * the previous bitmap. Only after that is the new bitmap stored and the view shown again.
     * Reversing these steps would recycle the new page or leave the view hidden.
     */
    public void startFlip(boolean isFlipBack, Bitmap curBgBitmap) {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
        flipDirection = isFlipBack ? FLIP_BACK : FLIP_FORWARD;
        this.curBgBitmap = curBgBitmap;
        // Zeroed so that a frame drawn before the animator's first update shows the unfolded start
        // state.
        progress = 0.f;
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "progress", 0, 1);
        animator.setDuration(500);
        animator.addListener(this);
        mAnimator = animator;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if(flipDirection == FLIP_BACK){
            flipBackDraw(canvas, backInterpolator.getInterpolation(progress));
        }else{
            flipForwardDraw(canvas, forwardInterpolator.getInterpolation(progress));
        }
        canvas.restore();
    }

    /**
     * Replays the backward geometry in reverse. With W=1000 and H=2000, eased progress 0 gives
     * remain 1 and mPointY ≈ -1732, fully folded. Progress 1 gives mPointY = 2000, with the fold
     * collapsed into the bottom-right corner.
     */
    private void flipForwardDraw(Canvas canvas, float progress) {
        //向前翻页时进度反向
        float remain = 1 - progress;
        //底部的y坐标
        float mPointY = (canvas.getHeight() - remain * (canvas.getHeight() + canvas.getWidth() / mEdgeAngleTan));

        // The back of the page is drawn first, so the revealed page image and its blurred shadow
        // paint over it.
        drawTopBackPageNew(canvas, mPointY);
        drawTurnPageShadow(canvas, remain, mPointY, mCreaseAngleTan, curBgBitmap);
    }

    //画翻页动画的后页,的角度是翻页的两倍
    private void drawTopBackPage(Canvas canvas, float mPointY) {
        mPath.reset();
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        // A positive mPointY means the fold starts on the right edge. Otherwise the fold is
        // extended above the view and starts on the top edge at x = W - |mPointY| * tan 15°.
        if (mPointY > 0) {
            mPath.moveTo(canvas.getWidth(), mPointY);
            float creaseX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
            float edgeX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mEdgeAngleTan;
            if (creaseX > 0) {
                mPath.lineTo(creaseX, canvas.getHeight());
                if (edgeX > 0) {
                    mPath.lineTo(edgeX, canvas.getHeight());
                }
                else {
                    mPath.lineTo(0, canvas.getHeight());
                    // A negative x means the line leaves through the left side, so it is converted
                    // to the y where it crosses x = 0. With tan 30° ≈ 0.577, x = -100 gives y = H
                    // - 173.
                    mPath.lineTo(0, canvas.getHeight() - Math.abs(edgeX) / mEdgeAngleTan);
                }
            }
            else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(creaseX) / mCreaseAngleTan);
                mPath.lineTo(0, canvas.getHeight() - Math.abs(edgeX) / mEdgeAngleTan);
            }
            mPath.lineTo(canvas.getWidth(), mPointY);
        } else {
            float creaseX = canvas.getWidth() - Math.abs(mPointY) * mCreaseAngleTan;
            float creaseXBottom = canvas.getWidth() - (Math.abs(mPointY) + canvas.getHeight()) * mCreaseAngleTan;
            float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
            float edgeXBottom = canvas.getWidth() - (Math.abs(mPointY) + canvas.getHeight()) * mEdgeAngleTan;
            mPath.moveTo(edgeX, 0);
            mPath.lineTo(creaseX, 0);
            if (creaseXBottom > 0) {
                mPath.lineTo(creaseXBottom, canvas.getHeight());
                if (edgeXBottom > 0) {
                    mPath.lineTo(edgeXBottom, canvas.getHeight());
                }
                else {
                    mPath.lineTo(0, canvas.getHeight());
                    mPath.lineTo(0, canvas.getHeight() - Math.abs(edgeXBottom) / mEdgeAngleTan);
                }
            }
            else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(creaseXBottom) / mCreaseAngleTan);
                mPath.lineTo(0, canvas.getHeight() - Math.abs(edgeXBottom) / mEdgeAngleTan);
            }

            mPath.lineTo(edgeX, 0);
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画背面的页面
     * @param canvas
     * @param mPointY 折线与右边缘交点的y坐标
     */
    private void drawTopBackPageNew(Canvas canvas, float mPointY) {
        mPath.reset();
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        // x where the fold line meets y = H; a positive value means it crosses the bottom edge,
        // otherwise it leaves through the left edge.
        float creaseX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
        if(mPointY > 0){
            mPath.moveTo(canvas.getWidth(), mPointY);
        }else{
            float creaseXTop = canvas.getWidth() - Math.abs(mPointY) * mCreaseAngleTan;
            float edgeXTop = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
            //从最顶部开始画
            mPath.moveTo(edgeXTop, 0);
            mPath.lineTo(creaseXTop, 0);
        }

        //折线与底边相交
        if(creaseX > 0){
            mPath.lineTo(creaseX, canvas.getHeight());

            //左下角倾斜线的x、y偏移
            float leftX = mBottomAngleCos * (canvas.getWidth() - creaseX);
            float leftY = mBottomAngleSin * (canvas.getWidth() - creaseX);

            if(leftX < canvas.getWidth() - creaseX){
                mPath.lineTo(creaseX - leftX, canvas.getHeight() - leftY);
            }
            else{
                float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
                if(mPointY > 0){
                    mPath.lineTo(0, canvas.getHeight() - mBottomAngleTan * creaseX);
                    // Left-edge point of the 60° top slant: with W = 1000 it lies 1732 below
                    // mPointY.
                    float bottomEdgeY = canvas.getWidth() * mTopAngleTan + mPointY;
                    mPath.lineTo(0, bottomEdgeY);
                }else{
                    mPath.lineTo(0, canvas.getHeight() - mBottomAngleTan * creaseX);
                    mPath.lineTo(0, edgeX * mTopAngleTan);
                }
            }
        }
        //折线与左边相交
        else{
            if(mPointY > 0){
                // Crossings with x = 0: moving W to the left drops the fold by W / tan 15° and the
                // edge by W / tan 30°. For W = 1000 that is 3732 and 1732, both measured from
                // mPointY.
                mPath.lineTo(0, canvas.getWidth() /mCreaseAngleTan + mPointY);
                mPath.lineTo(0, canvas.getWidth() /mEdgeAngleTan + mPointY);
            }else{
                mPath.lineTo(0, canvas.getWidth() /mCreaseAngleTan + mPointY);
                mPath.lineTo(0, canvas.getWidth() /mEdgeAngleTan + mPointY);
            }
        }


        if(mPointY > 0){
            mPath.lineTo(canvas.getWidth(), mPointY);
        }else{
            float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
            mPath.lineTo(edgeX, 0);
        }

        canvas.drawPath(mPath, mPaint);
    }

    //传入的percent是[0f, 1f]区间内的值
    private void flipBackDraw(Canvas canvas, float percent) {
        //底部的y坐标
        float mPointY = (canvas.getHeight() - percent * (canvas.getHeight() + canvas.getWidth() / mEdgeAngleTan));

        drawTopPage(canvas, mPointY, mCreaseAngleTan, null);
        drawTurnPageShadow(canvas, percent, mPointY, mCreaseAngleTan, null);
        drawTopPageContent(canvas, mPointY, curBgBitmap);
    }

    //在翻页时，第二页露出来的阴影
    private void drawTurnPageShadow(Canvas canvas, float percent, float mPointY, float mCreaseAngleTan, Bitmap bitmap) {
        // Traces the area between the fold and the bottom-right corner, starting and ending at (W,
        // H). The mCreaseAngleTan parameter shadows the field, and both callers pass the field.
        mNextPagePath.reset();
        mNextPagePath.moveTo(canvas.getWidth(), canvas.getHeight());
        if (mPointY > 0) {
            float creaseX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
            mNextPagePath.lineTo(canvas.getWidth(), mPointY);
            if(creaseX > 0){
                mNextPagePath.lineTo(creaseX, canvas.getHeight());
            } else {
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(creaseX) / mCreaseAngleTan);
            }
        }
        else {
            //相对于底部，有的偏移
            float creaseX = canvas.getWidth() - Math.abs(mPointY) * mCreaseAngleTan;
            // For a fold that starts above the view, this is where it reaches y = H, a depth of
            // |mPointY| + H below its start.
            float edgeX = canvas.getWidth() - (Math.abs(mPointY) + canvas.getHeight()) * mCreaseAngleTan;

            mNextPagePath.lineTo(canvas.getWidth(), 0);
            mNextPagePath.lineTo(creaseX, 0);

            if (edgeX > 0) {
                mNextPagePath.lineTo(edgeX, canvas.getHeight());
            }
            else {
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(edgeX) / mCreaseAngleTan);
                mNextPagePath.lineTo(0, canvas.getHeight());
            }
        }

        mNextPagePath.lineTo(canvas.getWidth(), canvas.getHeight());
        // Only forward flips pass a bitmap; backward flips draw just the shadow, and nothing fills
        // this region.
        if (bitmap != null) {
            mPaint.setShader(getShader(bitmap,getWidth(), canvas.getHeight()));
            canvas.drawPath(mNextPagePath, mPaint);
            mPaint.setShader(null);

        }

        //画投影形状
        int MAX_BLUR = 50;
        int MIN_BLUR = 30;
        // Blur radius grows linearly with percent from 30 to 80, e.g. 55 at 0.5. The OUTER style
        // paints the blur only outside mNextPagePath, so the shadow falls beside the fold.
        float blurWidth = MIN_BLUR + MAX_BLUR * percent;
        mPaint.setColor(Color.parseColor("#FF555555"));
        mPaint.setMaskFilter(new BlurMaskFilter(blurWidth, BlurMaskFilter.Blur.OUTER));
        canvas.drawPath(mNextPagePath, mPaint);
        mPaint.setMaskFilter(null);
    }


    //画第一页翻页以后的纸角
    private void drawTopPage(Canvas canvas, float mPointY, float mCreaseAngleTan, Bitmap bitmap) {
        // Fills the flat part of the page left of the fold, starting and ending at (0, 0).
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        mPath.reset();
        mPath.moveTo(0, 0);
        //顶部y坐标大于零
        if (mPointY > 0) {
            float creaseX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
            mPath.lineTo(canvas.getWidth(), 0);
            mPath.lineTo(canvas.getWidth(), mPointY);
            if (creaseX > 0) {
                mPath.lineTo(creaseX, canvas.getHeight());
                mPath.lineTo(0, canvas.getHeight());
            }
            else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(creaseX) / mCreaseAngleTan);
            }
        }
        //顶部y坐标小于等于0
        else {
            // When mPointY ≤ 0 the fold enters through the top edge at creaseX, and edgeX is where
            // it reaches y = H.
            float creaseX = canvas.getWidth() - Math.abs(mPointY) * mCreaseAngleTan;
            float edgeX = canvas.getWidth() - (Math.abs(mPointY) + canvas.getHeight()) * mCreaseAngleTan;
            mPath.lineTo(creaseX, 0);
            if (edgeX > 0) {
                mPath.lineTo(edgeX, canvas.getHeight());
                mPath.lineTo(0, canvas.getHeight());
                mNextPagePath.lineTo(edgeX, canvas.getHeight());
            }
            else {
                mPath.lineTo(0, canvas.getHeight() - Math.abs(edgeX) / mCreaseAngleTan);
                mNextPagePath.lineTo(0, canvas.getHeight() - Math.abs(edgeX) / mCreaseAngleTan);
                mNextPagePath.lineTo(0, canvas.getHeight());
            }
        }
        mPath.lineTo(0, 0);
        if (bitmap != null) {
            mPaint.setShader(getShader(bitmap,getWidth(),canvas.getHeight()));
            canvas.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }

    //drawLine
    private void drawLine(Canvas canvas, float mPointY, float mCreaseAngleTan) {
        // Draws the fold line alone, from its start on the right or top edge to its end on the
        // bottom edge, or on the left edge when endX is negative.
        mPaint.setColor(Color.parseColor("#FFEEEEEE"));
        float startX, startY, endX, endY;
        //顶部y坐标大于零
        if (mPointY > 0) {
            startX = canvas.getWidth();
            startY = mPointY;
            endX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
        }
        //顶部y坐标小于等于0
        else {
            startX = canvas.getWidth() - Math.abs(mPointY) * mCreaseAngleTan;
            startY = 0;
            endX = canvas.getWidth() - (Math.abs(mPointY) + canvas.getHeight()) * mCreaseAngleTan;
        }
        if (endX > 0) {
            endY = canvas.getHeight();
        } else {
            // Clips the end to x = 0: for example, endX = -268 with tan 15° ≈ 0.268 moves the end
            // to (0, H - 1000).
            endY = canvas.getHeight() - Math.abs(endX) / mCreaseAngleTan;
            endX = 0;
        }
        canvas.drawLine(startX, startY, endX, endY, mPaint);
    }

    //画的是背面翻页的内容
    private void drawTopPageContent(Canvas canvas, float mPointY, Bitmap bitmap) {
        // Outlines the page region that receives the bitmap. The path runs from (0, 0) along the
        // top and down to the fold, then around the bent corner to (0, H) and up the left edge.
        mPaint.setColor(Color.parseColor("#FFF1F1F1"));
        mPath.reset();
        //左上角的坐标都是（0,0）
        mPath.moveTo(0, 0);

        float creaseX = canvas.getWidth() - (canvas.getHeight() - mPointY) * mCreaseAngleTan;
        //顶部y坐标大于零
        if (mPointY > 0) {
            mPath.lineTo(canvas.getWidth(), 0);
            mPath.lineTo(canvas.getWidth(), mPointY);

        }
        //顶部y坐标小于等于0
        else {
            float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
            mPath.lineTo(edgeX, 0);
        }

        //折线与底边相交
        if (creaseX > 0) {
            //左下角倾斜线的x、y偏移
            float leftX = mBottomAngleCos * (canvas.getWidth() - creaseX);
            float leftY = mBottomAngleSin * (canvas.getWidth() - creaseX);

            // In the usual case the path bends from the fold's right-edge point to (creaseX -
            // leftX, H - leftY) before reaching the fold's bottom point, cutting a 30° wedge out
            // of the corner.
            if (leftX < canvas.getWidth() - creaseX) {
                mPath.lineTo(creaseX - leftX, canvas.getHeight() - leftY);
                mPath.lineTo(creaseX, canvas.getHeight());
            }
            else {
                float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
                if (mPointY > 0) {
                    float bottomEdgeY = canvas.getWidth() * mTopAngleTan + mPointY;
                    mPath.lineTo(0, bottomEdgeY);
                    mPath.lineTo(0, canvas.getHeight() - mBottomAngleTan * creaseX);
                } else {
                    mPath.lineTo(0, edgeX * mTopAngleTan);
                    mPath.lineTo(0, canvas.getHeight() - mBottomAngleTan * creaseX);
                }

            }
            //左下角
            mPath.lineTo(0, canvas.getHeight());
        } else {
            // When the fold leaves through the left edge, the path goes straight from the top to
            // the 60° crossing on the left edge, e.g. y = 1732 + mPointY for W = 1000.
            if (mPointY > 0) {
                float bottomEdgeY = canvas.getWidth() * mTopAngleTan + mPointY;
                mPath.lineTo(0, bottomEdgeY);
            }
            else{
                float edgeX = canvas.getWidth() - Math.abs(mPointY) * mEdgeAngleTan;
                mPath.lineTo(0,  edgeX * mTopAngleTan);
            }
        }

        mPath.lineTo(0, 0);

        // The shader is anchored at the canvas origin, so the scaled bitmap lines up with the view
        // whatever shape the path has.
        if (bitmap != null) {
            mPaint.setShader(getShader(bitmap,getWidth(), canvas.getHeight()));
            canvas.drawPath(mPath, mPaint);
            mPaint.setShader(null);
        } else {
            canvas.drawPath(mPath, mPaint);
        }
    }


    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Hides the view so the finished flip stops covering what lies beneath, then passes any
        // bitmaps still referenced to BitmapUtil.recycleBitmap; the fields keep their references.
        setVisibility(View.GONE);
        if (nextBgBitmap != null) {
            BitmapUtil.recycleBitmap(nextBgBitmap);
        }
        if (curBgBitmap != null) {
            BitmapUtil.recycleBitmap(curBgBitmap);
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Same cleanup as a normal end, so a flip cut short by a new startFlip leaves nothing
        // visible.
        setVisibility(View.GONE);
        if (nextBgBitmap != null) {
            BitmapUtil.recycleBitmap(nextBgBitmap);
        }
        if (curBgBitmap != null) {
            BitmapUtil.recycleBitmap(curBgBitmap);
        }

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation, boolean isReverse) {
        onAnimationEnd(animation);
    }

    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {

    }

    private Shader getShader(Bitmap bitmap, int width, int height) {
        // CLAMP repeats the bitmap's edge pixels outside its bounds. The local matrix stretches
        // the bitmap to width by height; for example, a 500×1000 bitmap on a 1000×2000 view is
        // scaled by 2 on both axes.
        BitmapShader mShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Matrix localMatrix = new Matrix();
        localMatrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        mShader.setLocalMatrix(localMatrix);
        return mShader;
    }

}
