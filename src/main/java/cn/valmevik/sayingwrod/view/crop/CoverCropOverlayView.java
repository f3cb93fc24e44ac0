/*
 * Draws the crop overlay for a cover image and lets the user resize the crop area. The overlay
 * shades everything outside the crop rectangle, then draws a solid border, a dashed grid and, if
 * enabled, a number in each grid cell and a hint below the rectangle. The rectangle is derived
 * from a target aspect ratio once the view has been laid out; in the free ratio mode it is instead
 * dragged by its edges and corners. Every time the rectangle changes, the grid path and the
 * per-cell rectangles are rebuilt. Listeners are then told the new rectangle and the new
 * first-cell aspect ratio.
 */
package cn.valmevik.sayingwrod.view.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.ui.fragment.caption.XuHaoCustomFragment;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.template.FramesGongGeEnum;
import cn.valmevik.sayingwrod.view.bean.template.FramesRatioEnum;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This view draws dotted crop guide lines above the image that user is cropping.
 */
public class CoverCropOverlayView extends View {
    /**
     * Horizontal inset, in pixels, of a cell number from the cell edge when the numbers are left
     * or right aligned.
     */
    public static final int LEFT_RIGHT_SPACE = ScreenUtil.dp2px(3);

    /**
     * The current crop area in view coordinates, padding included. getCropViewRect hands out this
     * same instance, so the edits made while dragging are visible to whoever holds it.
     */
    private final RectF mCropViewRect = new RectF();
    private Path mDottedLinePath = new Path();
    /**
     * Content size inside the padding, filled in by onLayout; zero until the first layout, which
     * is how setTargetAspectRatio tells that bounds cannot be computed yet.
     */
    protected int mThisWidth, mThisHeight;

    private OverlayViewChangeListener mCallback;
    /**
     * Width divided by height of the crop rectangle; setGongGeEnum and setRatioEnum set it to the
     * ratio enum's value times the grid enum's value.
     */
    private float mTargetAspectRatio;
    private int mDimmedColor = Color.parseColor("#99000000");
    private Paint mPaint;
    private DashPathEffect pathEffect;
    /**
     * Set when a ratio arrives before the view has a size, so that onLayout applies it once the
     * size is known.
     */
    private boolean mShouldSetupCropBounds;
    /**
     * True until the first bounds setup, so that free mode still gets an initial rectangle before
     * it stops being recomputed.
     */
    private boolean isInit;
    private boolean isDrawXuHao;
    private XuHaoCustomFragment.ArrangeEnum mArrangeType = XuHaoCustomFragment.ArrangeEnum.LEFT;
    private Paint mXuHaoPaint;
    /**
     * Grid cells in row-major order, rebuilt by setGongGeRect; the cell numbers are drawn into
     * these.
     */
    private List<RectF> mRectList = new ArrayList<>();
    /**
     * Bottom margin of the numbers as a percentage of the vertical space a cell has left over
     * beyond the text height.
     */
    private float mMarginBottom;
    private FramesGongGeEnum mGongGeEnum = FramesGongGeEnum.gongge_3;
    private FramesRatioEnum mRatioEnum = FramesRatioEnum.ratio_3_4;
    /**
     * Width over height of one grid cell as last reported to the free ratio listener.
     */
    private float mFreeRatio;
    private OnFreeRatioChangeListener mListener;
    /**
     * Used three ways in free mode: as the length of the corner marks, as the touch tolerance
     * around each edge, and as half the minimum width and height of the rectangle.
     */
    private int mCornerLength = ScreenUtil.dp2px(30);
    /**
     * Pointer position at the last handled event. It is advanced on every move, so each move
     * applies only the offset since the previous event.
     */
    private float downX, downY;
    /**
     * Which edges the current drag moves; at most one horizontal and one vertical edge are set,
     * and all are cleared on up or cancel.
     */
    private boolean isLeft;
    private boolean isRight;
    private boolean isTop;
    private boolean isBottom;
    private Paint mHintPaint;
    private boolean isShowText;
    private String mHintText;
    /**
     * When true, numbering counts down from the cell count instead of up from one.
     */
    private boolean reverseOrder = false;

    /**
     * Every constructor ends in init, so the paints exist before the first draw.
     */
    public CoverCropOverlayView(Context context) {
        super(context);
        init();
    }

    public CoverCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CoverCropOverlayView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public CoverCropOverlayView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public void setReverseOrder(boolean reverseOrder) {
        this.reverseOrder = reverseOrder;
    }

    public boolean isReverseOrder() {
        return this.reverseOrder;
    }

    /**
     * Setter for {@link #mTargetAspectRatio} variable.
     *
     * @param targetAspectRatio - aspect ratio for image crop (e.g. 1.77(7) for 16:9)
     */
    public void setTargetAspectRatio(final float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // A width above zero means onLayout has run. Before that, the ratio is only stored and
        // applied later from onLayout.
        if (mThisWidth > 0) {
            setupCropBounds();
            postInvalidate();
        } else {
            mShouldSetupCropBounds = true;
        }
    }

    /**
     * Forces the next changed layout to recompute the crop bounds from the stored ratio.
     */
    public void shouldSetupCropBoundsAble() {
        mShouldSetupCropBounds = true;
    }

    /**
     * This method sets aspect ratio for crop bounds.
     * This View's width and height is divided by aspect ratio to get crop bounds width and height.
     */
    public void setupCropBounds() {
        // In free mode, after the first setup, the rectangle keeps the size the user dragged it
        // to; only the grid and the listeners are refreshed below.
        if (mRatioEnum == FramesRatioEnum.free && !isInit) {
        } else {
            isInit = false;
            // The rectangle first takes the full width. If that makes it too tall, it takes the
            // full height and is centered horizontally instead. Example: a 1000x800 content area
            // with ratio 0.75 gives a height of 1333, which is over 800, so the width becomes 600
            // with a 200 offset on each side. With ratio 2 the height is 500, centered with a 150
            // offset above and below.
            int height = (int) (mThisWidth / mTargetAspectRatio);
            if (height > mThisHeight) {
                int width = (int) (mThisHeight * mTargetAspectRatio);
                int halfDiffWidth = (mThisWidth - width) / 2;
                mCropViewRect.set(getPaddingLeft() + halfDiffWidth, getPaddingTop(),
                        getPaddingLeft() + width + halfDiffWidth, getPaddingTop() + mThisHeight);
            } else {
                int halfDiffHeight = (mThisHeight - height) / 2;
                mCropViewRect.set(getPaddingLeft(), getPaddingTop() + halfDiffHeight,
                        getPaddingLeft() + mThisWidth, getPaddingTop() + height + halfDiffHeight);
            }
        }

        // Runs in both branches, so the grid and the listeners follow the rectangle even when it
        // was not recomputed.
        setPathAndGongGeData();
    }


    private void init() {
        isInit = true;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.STROKE);

        // Dash pattern of 4 pixels drawn followed by 4 pixels skipped, used only for the inner
        // grid lines.
        pathEffect = new DashPathEffect(new float[]{4, 4}, 0);
        setWillNotDraw(false);

        mXuHaoPaint = new Paint();
        mXuHaoPaint.setAntiAlias(true);
        mXuHaoPaint.setDither(true);
        mXuHaoPaint.setColor(Color.WHITE);
        mXuHaoPaint.setStyle(Paint.Style.FILL);
        mXuHaoPaint.setTextSize(ScreenUtil.dp2px(14));
        // Starts the reported cell ratio at the default ratio enum's value.
        mFreeRatio = mRatioEnum.getRatio();

        mHintPaint = new Paint();
        mHintPaint.setAntiAlias(true);
        mHintPaint.setDither(true);
        mHintPaint.setColor(Color.WHITE);
        mHintPaint.setStyle(Paint.Style.FILL);
        mHintPaint.setTextSize(ScreenUtil.dp2px(12));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stroke width and dash effect are reset on every draw, because the grid drawing below
        // leaves the shared paint dashed at 1 pixel.
        mPaint.setStrokeWidth(2.0f);
        mPaint.setPathEffect(null);

        //保护图层，并剪切出透明区域
        canvas.save();
        // Clipping out the crop rectangle before filling limits the dim color to the area around
        // it. Older platforms express the same clip with the DIFFERENCE region op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutRect(mCropViewRect);
        } else {
            canvas.clipRect(mCropViewRect, Region.Op.DIFFERENCE);
        }
        canvas.drawColor(mDimmedColor);
        canvas.restore();

        canvas.save();
        mPaint.setStrokeWidth(2.0f);
        mPaint.setPathEffect(null);
        canvas.drawRect(mCropViewRect, mPaint);

        // The grid is drawn after the border and with a thinner dashed stroke, so the border stays
        // solid on top of the shading.
        mPaint.setStrokeWidth(1.0f);
        mPaint.setPathEffect(pathEffect);
        canvas.drawPath(mDottedLinePath, mPaint);

        canvas.restore();
        // Numbers need at least one cell; the list stays empty until bounds have been set up once.
        if (isDrawXuHao && mRectList != null && mRectList.size() > 0) {
            drawXuHao(canvas);
        }
        // Corner marks appear only in free mode, where they also show where the rectangle can be
        // dragged.
        if (mRatioEnum == FramesRatioEnum.free) {
            drawFourAngle(canvas);
        }
        // The hint is centered under the crop rectangle, with its baseline 24 dp below the
        // rectangle's bottom edge.
        if (isShowText) {
            canvas.save();
            float hintWidth = getTextWidth(mHintText, mHintPaint);
            canvas.drawText(mHintText, mCropViewRect.centerX() - hintWidth / 2, mCropViewRect.bottom + ScreenUtil.dp2px(24), mHintPaint);
            canvas.restore();
        }
    }

    /**
     * Draws an L-shaped mark of mCornerLength on each of the four corners, in the accent color
     * with a 4 pixel stroke.
     */
    private void drawFourAngle(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(getResources().getColor(R.color.colorAccent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        canvas.save();
        canvas.drawLine(mCropViewRect.left, mCropViewRect.top, mCropViewRect.left + mCornerLength, mCropViewRect.top, paint);
        canvas.drawLine(mCropViewRect.left, mCropViewRect.top, mCropViewRect.left, mCropViewRect.top + mCornerLength, paint);
        canvas.drawLine(mCropViewRect.right - mCornerLength, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top, paint);
        canvas.drawLine(mCropViewRect.right, mCropViewRect.top, mCropViewRect.right, mCropViewRect.top + mCornerLength, paint);
        canvas.drawLine(mCropViewRect.left, mCropViewRect.bottom - mCornerLength, mCropViewRect.left, mCropViewRect.bottom, paint);
        canvas.drawLine(mCropViewRect.left, mCropViewRect.bottom, mCropViewRect.left + mCornerLength, mCropViewRect.bottom, paint);
        canvas.drawLine(mCropViewRect.right - mCornerLength, mCropViewRect.bottom, mCropViewRect.right, mCropViewRect.bottom, paint);
        canvas.drawLine(mCropViewRect.right, mCropViewRect.bottom, mCropViewRect.right, mCropViewRect.bottom - mCornerLength, paint);
        canvas.restore();
    }

    /**
     * Places one number per cell. The horizontal position follows the arrangement type, and the
     * vertical position is the percentage margin above the cell's bottom.
     */
    private void drawXuHao(Canvas canvas) {
        canvas.save();
        for (int i = 0; i < mRectList.size(); i++) {
            RectF rectF = mRectList.get(i);
            // With 9 cells and reverse order, the first cell shows 9 and the last shows 1;
            // otherwise they show 1 to 9.
            String number = String.valueOf(reverseOrder ? mRectList.size() - i : (i + 1));
            float numberWidth = getTextWidth(number, mXuHaoPaint);
            float left;
            // Left alignment insets by LEFT_RIGHT_SPACE, center alignment centers the measured
            // width in the cell, and any other value right-aligns with the same inset.
            if (mArrangeType == XuHaoCustomFragment.ArrangeEnum.LEFT) {
                left = rectF.left + LEFT_RIGHT_SPACE;
            } else if (mArrangeType == XuHaoCustomFragment.ArrangeEnum.CENTER) {
                left = rectF.right - (rectF.right - rectF.left) / 2 - numberWidth / 2;
            } else {
                left = rectF.right - numberWidth - LEFT_RIGHT_SPACE;
            }
            Paint.FontMetrics fontMetrics = mXuHaoPaint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float spaceH = rectF.bottom - rectF.top - textHeight;
            // Example: for a 300 pixel tall cell and a 40 pixel text height, 260 pixels are free;
            // a margin of 50 lifts the text 130 pixels above the lowest position.
            float marginBottom = mMarginBottom * (spaceH / 100);
            float y = rectF.bottom - fontMetrics.bottom - marginBottom;
            // The baseline is never placed above top minus ascent, which keeps the text top from
            // rising above the cell's top when the margin is large.
            canvas.drawText(number, left, Math.max(y, rectF.top - fontMetrics.ascent), mXuHaoPaint);
        }
        canvas.restore();
    }

    public OverlayViewChangeListener getOverlayViewChangeListener() {
        return mCallback;
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener overlayViewChangeListener) {
        this.mCallback = overlayViewChangeListener;
    }

    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Sizes are refreshed only when the layout bounds change; a pending ratio is applied at
        // that point.
        if (changed) {
            int l = getPaddingLeft();
            int t = getPaddingTop();
            int r = getWidth() - getPaddingRight();
            int b = getHeight() - getPaddingBottom();
            mThisWidth = r - l;
            mThisHeight = b - t;
            if (mShouldSetupCropBounds) {
                mShouldSetupCropBounds = false;
                setTargetAspectRatio(mTargetAspectRatio);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only free mode takes over touches; in other modes the default View handling applies.
        if (mRatioEnum == FramesRatioEnum.free) {
            return onTouchFree(event);
        }
        return super.onTouchEvent(event);
    }

    /**
     * A drag starts only when the down event lands near an edge of the rectangle. Each move then
     * shifts the grabbed edges, clamps them and rebuilds the grid.
     */
    private boolean onTouchFree(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // The hit area is the rectangle grown by mCornerLength on every side. Returning
                // false for a down outside it means the rest of that gesture is not delivered
                // here.
                if (downX >= mCropViewRect.left - mCornerLength &&
                        downX <= mCropViewRect.right + mCornerLength
                        && downY >= mCropViewRect.top - mCornerLength &&
                        downY <= mCropViewRect.bottom + mCornerLength) {

                    // Example: with the left edge at 100, the right edge at 500 and a tolerance of
                    // 90, a down at x = 150 falls in 10..190 and grabs the left edge. A narrow
                    // rectangle whose two bands overlap grabs the left edge first.
                    if (downX >= mCropViewRect.left - mCornerLength &&
                            downX <= mCropViewRect.left + mCornerLength)
                        isLeft = true;
                    else if (downX <= mCropViewRect.right + mCornerLength &&
                            downX >= mCropViewRect.right - mCornerLength)
                        isRight = true;

                    if (downY >= mCropViewRect.top - mCornerLength && downY <= mCropViewRect.top + mCornerLength)
                        isTop = true;
                    else if (downY <= mCropViewRect.bottom + mCornerLength && downY >= mCropViewRect.bottom - mCornerLength)
                        isBottom = true;
                    // A down inside the rectangle but away from every edge band moves nothing, so
                    // the gesture is declined.
                    if (!isLeft && !isTop && !isRight && !isBottom) {
                        return false;
                    }
                    break;
                } else {
                    return false;
                }
            // The down case reaches here only after a grab, through break, never by falling
            // through.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isLeft = isRight = isTop = isBottom = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float xOffset = moveX - downX;
                float yOffset = moveY - downY;
                // Offsets are relative to the previous move, and each edge is clamped right after
                // it moves.
                if (isLeft) {
                    mCropViewRect.left += xOffset;
                    // Edges are clamped to the content area inside the padding. The size never goes
                    // below 2 * mCornerLength, so the opposite corner marks never overlap.
                    if (mCropViewRect.left < getPaddingLeft()) {
                        mCropViewRect.left = getPaddingLeft();
                    }
                    if (mCropViewRect.left > mCropViewRect.right - mCornerLength * 2) {
                        mCropViewRect.left = mCropViewRect.right - mCornerLength * 2;
                    }
                } else if (isRight) {
                    mCropViewRect.right += xOffset;
                    if (mCropViewRect.right > getPaddingLeft() + mThisWidth) {
                        mCropViewRect.right = getPaddingLeft() + mThisWidth;
                    }
                    if (mCropViewRect.right < mCropViewRect.left + mCornerLength * 2) {
                        mCropViewRect.right = mCropViewRect.left + mCornerLength * 2;
                    }
                }

                if (isTop) {
                    mCropViewRect.top += yOffset;
                    if (mCropViewRect.top < getPaddingTop()) {
                        mCropViewRect.top = getPaddingTop();
                    }
                    if (mCropViewRect.top > mCropViewRect.bottom - mCornerLength * 2) {
                        mCropViewRect.top = mCropViewRect.bottom - mCornerLength * 2;
                    }
                } else if (isBottom) {
                    mCropViewRect.bottom += yOffset;
                    if (mCropViewRect.bottom > getPaddingTop() + mThisHeight) {
                        mCropViewRect.bottom = getPaddingTop() + mThisHeight;
                    }
                    if (mCropViewRect.bottom < mCropViewRect.top + mCornerLength * 2) {
                        mCropViewRect.bottom = mCropViewRect.top + mCornerLength * 2;
                    }
                }
                // Rebuilds the grid and cells, then notifies the listeners, before the redraw.
                setPathAndGongGeData();
                invalidate();
                downX = moveX;
                downY = moveY;
                return true;

        }
        return true;
    }

    /**
     * Keeps the dashed path and the cell list in step with the rectangle. The crop callback
     * receives the rectangle itself, not a copy.
     */
    private void setPathAndGongGeData() {
        setPath();
        setGongGeRect();
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
    }

    /**
     * 设置网格线
     */
    private void setPath() {
        // Horizontal lines are placed at (i+1)/(n+1) of the height. Example: 2 lines over a height
        // of 300 land 100 and 200 below the top; vertical lines follow the same pattern across the
        // width.
        mDottedLinePath.reset();

        if (mGongGeEnum.getLineHNum() > 0) {
            for (int i = 0; i < mGongGeEnum.getLineHNum(); i++) {
                float y = mCropViewRect.top + (mCropViewRect.bottom - mCropViewRect.top) * (i + 1) / (mGongGeEnum.getLineHNum() + 1);
                mDottedLinePath.moveTo(mCropViewRect.left, y);
                mDottedLinePath.lineTo(mCropViewRect.right, y);
            }
        }
        if (mGongGeEnum.getLineVNum() > 0) {
            for (int i = 0; i < mGongGeEnum.getLineVNum(); i++) {
                float x = mCropViewRect.left + (mCropViewRect.right - mCropViewRect.left) * (i + 1) / (mGongGeEnum.getLineVNum() + 1);
                mDottedLinePath.moveTo(x, mCropViewRect.top);
                mDottedLinePath.lineTo(x, mCropViewRect.bottom);
            }
        }
    }

    private void setGongGeRect() {
        // Each cell's bottom and right are measured back from the rectangle's far edges, so the
        // last row and column end exactly on the border.
        mRectList = new ArrayList<>();
        for (int row = 0; row < mGongGeEnum.getRow(); row++) {
            float top = mCropViewRect.top + (mCropViewRect.bottom - mCropViewRect.top) * row / mGongGeEnum.getRow();
            float bottom = mCropViewRect.bottom - (mCropViewRect.bottom - mCropViewRect.top) * (mGongGeEnum.getRow() - 1 - row) / mGongGeEnum.getRow();
            for (int column = 0; column < mGongGeEnum.getColumn(); column++) {
                float left = mCropViewRect.left + (mCropViewRect.right - mCropViewRect.left) * column / mGongGeEnum.getColumn();
                float right = mCropViewRect.right - (mCropViewRect.right - mCropViewRect.left) * (mGongGeEnum.getColumn() - 1 - column) / mGongGeEnum.getColumn();
                mRectList.add(new RectF(left, top, right, bottom));
            }
        }
        // The cell ratio is updated only when a listener is set. Example: a 600x800 rectangle
        // split into 3 columns and 3 rows gives cells of 200x266.7 and a ratio of about 0.75.
        if (mRectList.size() > 0 && mListener != null) {
            mFreeRatio = (mRectList.get(0).right - mRectList.get(0).left) / (mRectList.get(0).bottom - mRectList.get(0).top);
            mListener.onFreeRatioChange(mFreeRatio);
        }
    }

    /**
     * A font file is loaded only when the path is non-empty and exists on disk; otherwise the
     * default typeface is used.
     */
    public void setXuHaoTypeface(String path) {
        if (!TextUtils.isEmpty(path) && FileUtil.isFileExists(path)) {
            mXuHaoPaint.setTypeface(Typeface.createFromFile(path));
        } else {
            mXuHaoPaint.setTypeface(Typeface.DEFAULT);
        }
        invalidate();
    }

    /**
     * The size is given in dp and converted to pixels before it is applied.
     */
    public void setXuHaoSize(float size) {
        mXuHaoPaint.setTextSize(ScreenUtil.dp2px(size));
        invalidate();
    }

    public void setXuHaoColor(Integer color) {
        mXuHaoPaint.setColor(color);
        invalidate();
    }

    /**
     * Expects a percentage of a cell's free vertical space, as drawXuHao uses it.
     */
    public void setXuHaoMarginBottom(float marginBottom) {
        this.mMarginBottom = marginBottom;
        invalidate();
    }

    public void setXuHaoArrangeType(XuHaoCustomFragment.ArrangeEnum arrangeType) {
        this.mArrangeType = arrangeType;
        invalidate();
    }

    /**
     * Recomputes the bounds with the combined ratio. In free mode setupCropBounds keeps the
     * dragged size, but the grid is still rebuilt for the new layout.
     */
    public void setGongGeEnum(FramesGongGeEnum gongGeEnum) {
        this.mGongGeEnum = gongGeEnum;
        setTargetAspectRatio(mRatioEnum.getRatio() * mGongGeEnum.getRatio());
    }


    /**
     * A fixed ratio is reported to the listener right away. Switching to free mode keeps the
     * current rectangle and only redraws, so the corner marks appear.
     */
    public void setRatioEnum(FramesRatioEnum ratioEnum) {
        if (ratioEnum != FramesRatioEnum.free) {
            mFreeRatio = ratioEnum.getRatio();
            if (mListener != null) {
                mListener.onFreeRatioChange(mFreeRatio);
            }
        }
        this.mRatioEnum = ratioEnum;
        if (mRatioEnum == FramesRatioEnum.free) {
            invalidate();
        } else {
            setTargetAspectRatio(mRatioEnum.getRatio() * mGongGeEnum.getRatio());
        }
    }

    /**
     * 获取字体实际高度
     */
    private float getTextHeight(Paint paint) {
        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        return (~fmi.top) - ((~fmi.top) - (~fmi.ascent)) - (fmi.bottom - fmi.descent);
    }

    /**
     * @param text  文本
     * @param paint 画笔
     * @return 文本宽度
     */
    private float getTextWidth(String text, Paint paint) {
        return paint.measureText(text);
    }

    /**
     * This and the next two setters take effect at the next draw, since none of them requests one.
     */
    public void setDrawXuHao(boolean drawXuHao) {
        isDrawXuHao = drawXuHao;
    }

    public void setShowText(boolean showText) {
        isShowText = showText;
    }

    public void setHintText(String text) {
        mHintText = text;
    }

    public FramesGongGeEnum getGongGeEnum() {
        return mGongGeEnum;
    }

    public FramesRatioEnum getRatioEnum() {
        return mRatioEnum;
    }

    /**
     * Receives the first cell's width over height whenever the grid is rebuilt, and the enum ratio
     * whenever a fixed ratio is chosen.
     */
    public void setOnFreeRatioChangeListener(OnFreeRatioChangeListener listener) {
        this.mListener = listener;
    }

    public interface OnFreeRatioChangeListener {
        void onFreeRatioChange(float freeRatio);
    }

}
