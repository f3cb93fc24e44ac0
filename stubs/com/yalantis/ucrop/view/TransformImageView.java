// Stand-in for uCrop 2.2.1+ (not served here): an ImageView that shows a bitmap decoded from a Uri
// (turned upright by its EXIF orientation) under a matrix that can be scaled, moved and rotated,
// and tells its listener.
package com.yalantis.ucrop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.yalantis.ucrop.model.ExifInfo;

import java.io.IOException;
import java.io.InputStream;

public class TransformImageView extends ImageView {

    /**
     * A fixed cap in this stub; uCrop derives its limit from the display size and the largest
     * texture size, and setMaxBitmapSize can change it.
     */
    private static final int MAX_BITMAP_SIZE = 4096;

    protected final Matrix mCurrentImageMatrix = new Matrix();
    private final float[] mMatrixValues = new float[9];
    protected TransformImageListener mTransformImageListener;
    protected Bitmap mBitmap;
    protected String mImageInputPath;
    protected String mImageOutputPath;
    protected ExifInfo mExifInfo = new ExifInfo(ExifInterface.ORIENTATION_NORMAL, 0, 1);
    private boolean mLaidOut;

    public interface TransformImageListener {

        void onLoadComplete();

        void onLoadFailure(Exception e);

        void onRotate(float currentAngle);

        void onScale(float currentScale);
    }

    public TransformImageView(Context context) {
        this(context, null);
    }

    public TransformImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setTransformImageListener(TransformImageListener listener) {
        mTransformImageListener = listener;
    }

    /** Loads the image to crop (input) and names where the crop goes (output). */
    public void setImageUri(Uri imageUri, Uri outputUri) {
        mImageInputPath = "file".equals(imageUri.getScheme()) || imageUri.getScheme() == null ? imageUri.getPath() : imageUri.toString();
        mImageOutputPath = outputUri == null ? null : outputUri.getPath();
        try {
            // This stub decodes synchronously on the calling thread; uCrop decodes in the
            // background and reports through onLoadComplete or onLoadFailure afterwards.
            Bitmap bitmap = decode(imageUri);
            mBitmap = bitmap;
            mLaidOut = false;
            setImageBitmap(bitmap);
            if (getWidth() > 0 && getHeight() > 0) {
                imageLaidOut();
            } else {
                post(this::imageLaidOut);
            }
        } catch (Exception e) {
            if (mTransformImageListener != null) {
                mTransformImageListener.onLoadFailure(e);
            }
        }
    }

    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_BITMAP_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        if (bitmap == null) {
            throw new IOException("cannot decode " + uri);
        }
        int orientation = ExifInterface.ORIENTATION_NORMAL;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | RuntimeException ignored) {
            // no EXIF: upright as decoded
        }
        // This stub turns mirrored orientations into 0 degrees, applies no flip, and always
        // records a translation of 1. uCrop mirrors those images, records -1 for them, and turns
        // the transposed ones by 90 or 270 degrees.
        int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        mExifInfo = new ExifInfo(orientation, degrees, 1);
        if (degrees != 0) {
            Matrix rotate = new Matrix();
            rotate.setRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
        }
        return bitmap;
    }

    private void imageLaidOut() {
        if (mLaidOut || mBitmap == null) {
            return;
        }
        mLaidOut = true;
        onImageLaidOut();
        if (mTransformImageListener != null) {
            mTransformImageListener.onLoadComplete();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mLaidOut) {
            onImageLaidOut();
        }
        imageLaidOut();
    }

    /** The bitmap is shown and the view has its size: place the image. */
    protected void onImageLaidOut() {
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        super.setImageMatrix(matrix);
        if (matrix != mCurrentImageMatrix) {
            mCurrentImageMatrix.set(matrix);
        }
    }

    public float getCurrentScale() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    public float getCurrentAngle() {
        mCurrentImageMatrix.getValues(mMatrixValues);
        return (float) -(Math.atan2(mMatrixValues[Matrix.MSKEW_X], mMatrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public void postScale(float deltaScale, float px, float py) {
        if (deltaScale != 0) {
            mCurrentImageMatrix.postScale(deltaScale, deltaScale, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onScale(getCurrentScale());
            }
        }
    }

    public void postTranslate(float deltaX, float deltaY) {
        if (deltaX != 0 || deltaY != 0) {
            mCurrentImageMatrix.postTranslate(deltaX, deltaY);
            setImageMatrix(mCurrentImageMatrix);
        }
    }

    public void postRotate(float deltaAngle, float px, float py) {
        if (deltaAngle != 0) {
            mCurrentImageMatrix.postRotate(deltaAngle, px, py);
            setImageMatrix(mCurrentImageMatrix);
            if (mTransformImageListener != null) {
                mTransformImageListener.onRotate(getCurrentAngle());
            }
        }
    }
}
