// Stand-in for uCrop 2.2.1+ (not served here): the crop frame drawn over a crop image: the largest
// rectangle of the target ratio, centred; outside it the dimmed colour (around a circle when
// asked), on it the frame and the 3x3 grid. The frame has a fixed size here (freestyle cropping
// off), and its rectangle is handed to the crop image view.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yalantis.ucrop.callback.OverlayViewChangeListener;

public class OverlayView extends View {

    private final RectF mCropViewRect = new RectF();
    private float mTargetAspectRatio;
    private boolean mFreestyleCropEnabled;
    private boolean mCircleDimmedLayer;
    private boolean mShowCropFrame = true;
    private boolean mShowCropGrid = true;
    private int mDimmedColor = Color.parseColor("#8C000000");
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCirclePath = new Path();
    private OverlayViewChangeListener mCallback;

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        mFramePaint.setStrokeWidth(density);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.parseColor("#80FFFFFF"));
        mGridPaint.setStrokeWidth(density);
    }

    void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    public void setFreestyleCropEnabled(boolean freestyleCropEnabled) {
        // This stub only stores the flag, so the frame never moves or resizes by touch; in uCrop,
        // freestyle cropping lets the user drag the frame's corners and edges.
        mFreestyleCropEnabled = freestyleCropEnabled;
    }

    public void setCircleDimmedLayer(boolean circleDimmedLayer) {
        mCircleDimmedLayer = circleDimmedLayer;
        invalidate();
    }

    public void setShowCropFrame(boolean showCropFrame) {
        mShowCropFrame = showCropFrame;
        invalidate();
    }

    public void setShowCropGrid(boolean showCropGrid) {
        mShowCropGrid = showCropGrid;
        invalidate();
    }

    public void setDimmedColor(int dimmedColor) {
        mDimmedColor = dimmedColor;
        invalidate();
    }

    public void setCropFrameColor(int color) {
        mFramePaint.setColor(color);
        invalidate();
    }

    public void setCropFrameStrokeWidth(float width) {
        mFramePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCropGridColor(int color) {
        mGridPaint.setColor(color);
        invalidate();
    }

    void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            setupCropBounds();
        }
    }

    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio : width / height;
        if (width / height > ratio) {
            float cropWidth = height * ratio;
            float left = getPaddingLeft() + (width - cropWidth) / 2f;
            mCropViewRect.set(left, getPaddingTop(), left + cropWidth, getPaddingTop() + height);
        } else {
            float cropHeight = width / ratio;
            float top = getPaddingTop() + (height - cropHeight) / 2f;
            mCropViewRect.set(getPaddingLeft(), top, getPaddingLeft() + width, top + cropHeight);
        }
        mCirclePath.reset();
        mCirclePath.addCircle(mCropViewRect.centerX(), mCropViewRect.centerY(),
                Math.min(mCropViewRect.width(), mCropViewRect.height()) / 2f, Path.Direction.CW);
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        if (mCircleDimmedLayer) {
            canvas.clipOutPath(mCirclePath);
        } else {
            canvas.clipOutRect(mCropViewRect);
        }
        canvas.drawColor(mDimmedColor);
        canvas.restore();
        if (mShowCropGrid) {
            // The grid is fixed at two lines each way in this stub; in uCrop the row and column
            // counts can be set with setCropGridRowCount and setCropGridColumnCount.
            for (int i = 1; i < 3; i++) {
                float x = mCropViewRect.left + mCropViewRect.width() * i / 3f;
                float y = mCropViewRect.top + mCropViewRect.height() * i / 3f;
                canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mGridPaint);
                canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mGridPaint);
            }
        }
        if (mShowCropFrame) {
            canvas.drawRect(mCropViewRect, mFramePaint);
        }
    }
}
