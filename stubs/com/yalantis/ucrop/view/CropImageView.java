// Stand-in for uCrop 2.2.1+ (not served here): a TransformImageView with a crop rectangle (of the
// target aspect ratio, centred, or set from an overlay) that the image always covers, and that
// crops what lies under that rectangle with BitmapCropTask.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;
import com.yalantis.ucrop.task.BitmapCropTask;

public class CropImageView extends TransformImageView {

    /** Told when the crop ratio changes, so that an overlay draws the same frame. */
    interface CropRatioListener {
        void onCropAspectRatioChanged(float ratio);
    }

    protected final RectF mCropRect = new RectF();
    private float mTargetAspectRatio;
    private float mMaxScaleMultiplier = 10f;
    private int mMaxResultImageSizeX;
    private int mMaxResultImageSizeY;
    protected long mImageToWrapCropBoundsAnimDuration = 500;
    private CropRatioListener mCropRatioListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setCropRatioListener(CropRatioListener listener) {
        mCropRatioListener = listener;
    }

    public void setMaxScaleMultiplier(float maxScaleMultiplier) {
        mMaxScaleMultiplier = maxScaleMultiplier;
    }

    public void setImageToWrapCropBoundsAnimDuration(long duration) {
        mImageToWrapCropBoundsAnimDuration = duration;
    }

    public void setMaxResultImageSizeX(int maxResultImageSizeX) {
        mMaxResultImageSizeX = maxResultImageSizeX;
    }

    public void setMaxResultImageSizeY(int maxResultImageSizeY) {
        mMaxResultImageSizeY = maxResultImageSizeY;
    }

    /** The crop frame, in this view's coordinates (padding included). */
    public void setCropRect(RectF cropRect) {
        if (cropRect.width() <= 0 || cropRect.height() <= 0) {
            return;
        }
        mTargetAspectRatio = cropRect.width() / cropRect.height();
        mCropRect.set(cropRect.left - getPaddingLeft(), cropRect.top - getPaddingTop(),
                cropRect.right - getPaddingLeft(), cropRect.bottom - getPaddingTop());
        setImageToWrapCropBounds();
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // With a listener set, this stub only notifies it and leaves the new frame to arrive later
        // through setCropRect; uCrop's view recomputes its own crop bounds first and then tells
        // its listener.
        if (mCropRatioListener != null) {
            mCropRatioListener.onCropAspectRatioChanged(targetAspectRatio);
        } else if (mBitmap != null && getWidth() > 0) {
            setupCropBounds();
            setImageToWrapCropBounds();
        }
    }

    private void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float ratio = mTargetAspectRatio > 0 ? mTargetAspectRatio
                : mBitmap != null ? mBitmap.getWidth() / (float) mBitmap.getHeight() : width / height;
        if (width / height > ratio) {
            float cropWidth = height * ratio;
            mCropRect.set((width - cropWidth) / 2f, 0, (width + cropWidth) / 2f, height);
        } else {
            float cropHeight = width / ratio;
            mCropRect.set(0, (height - cropHeight) / 2f, width, (height + cropHeight) / 2f);
        }
    }

    @Override
    protected void onImageLaidOut() {
        if (mCropRect.isEmpty()) {
            setupCropBounds();
        }
        Matrix matrix = new Matrix();
        float scale = Math.max(mCropRect.width() / mBitmap.getWidth(), mCropRect.height() / mBitmap.getHeight());
        matrix.postScale(scale, scale);
        matrix.postTranslate(mCropRect.centerX() - mBitmap.getWidth() * scale / 2f,
                mCropRect.centerY() - mBitmap.getHeight() * scale / 2f);
        setImageMatrix(matrix);
    }

    /** The smallest scale at which the image, at its angle, still covers the crop frame. */
    public float getMinScale() {
        // This stub works out the minimum from the current angle on every call. uCrop computes its
        // minimum and maximum scale once, when the frame or image is set, from the frame and image
        // sizes alone.
        if (mBitmap == null || mCropRect.isEmpty()) {
            return 1f;
        }
        Matrix unrotate = new Matrix();
        unrotate.setRotate(-getCurrentAngle(), mCropRect.centerX(), mCropRect.centerY());
        RectF bounds = new RectF(mCropRect);
        unrotate.mapRect(bounds);
        return Math.max(bounds.width() / mBitmap.getWidth(), bounds.height() / mBitmap.getHeight());
    }

    public float getMaxScale() {
        return getMinScale() * mMaxScaleMultiplier;
    }

    /** Zooms to the given scale around the crop frame's centre (up to the maximum). */
    public void zoomInImage(float scale) {
        if (scale <= getMaxScale()) {
            postScale(scale / getCurrentScale(), mCropRect.centerX(), mCropRect.centerY());
        }
    }

    public void postRotate(float deltaAngle) {
        postRotate(deltaAngle, mCropRect.centerX(), mCropRect.centerY());
    }

    /** Scales the image up and moves it until it covers the whole crop frame. */
    public void setImageToWrapCropBounds() {
        // Here the image jumps into place at once; uCrop animates this move over
        // mImageToWrapCropBoundsAnimDuration, which this stub stores but never reads.
        if (mBitmap == null || mCropRect.isEmpty()) {
            return;
        }
        float minScale = getMinScale();
        if (getCurrentScale() < minScale) {
            postScale(minScale / getCurrentScale(), mCropRect.centerX(), mCropRect.centerY());
        }
        Matrix inverse = new Matrix();
        if (!mCurrentImageMatrix.invert(inverse)) {
            return;
        }
        float[] corners = {mCropRect.left, mCropRect.top, mCropRect.right, mCropRect.top,
                mCropRect.right, mCropRect.bottom, mCropRect.left, mCropRect.bottom};
        inverse.mapPoints(corners);
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < corners.length; i += 2) {
            minX = Math.min(minX, corners[i]);
            maxX = Math.max(maxX, corners[i]);
            minY = Math.min(minY, corners[i + 1]);
            maxY = Math.max(maxY, corners[i + 1]);
        }
        float[] shift = {
                minX < 0 ? minX : maxX > mBitmap.getWidth() ? maxX - mBitmap.getWidth() : 0,
                minY < 0 ? minY : maxY > mBitmap.getHeight() ? maxY - mBitmap.getHeight() : 0};
        mCurrentImageMatrix.mapVectors(shift);
        postTranslate(shift[0], shift[1]);
    }

    /** Crops what lies under the crop frame and writes it to the output Uri given with the image. */
    public void cropAndSaveImage(Bitmap.CompressFormat compressFormat, int compressQuality, BitmapCropCallback cropCallback) {
        setImageToWrapCropBounds();
        RectF imageRect = new RectF(0, 0, mBitmap == null ? 0 : mBitmap.getWidth(), mBitmap == null ? 0 : mBitmap.getHeight());
        mCurrentImageMatrix.mapRect(imageRect);
        ImageState imageState = new ImageState(new RectF(mCropRect), imageRect, getCurrentScale(), getCurrentAngle());
        CropParameters cropParameters = new CropParameters(mMaxResultImageSizeX, mMaxResultImageSizeY, compressFormat,
                compressQuality, mImageInputPath, mImageOutputPath, mExifInfo);
        new BitmapCropTask(getContext(), mBitmap, imageState, cropParameters, cropCallback).execute();
    }
}
