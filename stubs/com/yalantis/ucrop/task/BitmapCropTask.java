// Stand-in for uCrop 2.2.1+ (not served here): crops a bitmap for real, in the background. The
// bitmap is turned by the image's angle, the crop rectangle is taken out of it in bitmap pixels
// ((crop - image origin) / scale), shrunk to the size limit if larger, and written to the output
// path; the callback gets the file's Uri, the offset and the size on the main thread.
package com.yalantis.ucrop.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.AsyncTask;

import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.CropParameters;
import com.yalantis.ucrop.model.ImageState;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapCropTask extends AsyncTask<Void, Void, Throwable> {

    private final Bitmap mViewBitmap;
    private final ImageState mImageState;
    private final CropParameters mCropParameters;
    private final BitmapCropCallback mCallback;
    private int mOffsetX;
    private int mOffsetY;
    private int mWidth;
    private int mHeight;

    /**
     * The context argument is ignored in this stub.
     */
    public BitmapCropTask(Context context, Bitmap viewBitmap, ImageState imageState, CropParameters cropParameters,
                          BitmapCropCallback callback) {
        mViewBitmap = viewBitmap;
        mImageState = imageState;
        mCropParameters = cropParameters;
        mCallback = callback;
    }

    @Override
    protected Throwable doInBackground(Void... params) {
        if (mViewBitmap == null || mViewBitmap.isRecycled()) {
            return new NullPointerException("ViewBitmap is null");
        }
        RectF image = mImageState.getCurrentImageRect();
        RectF crop = mImageState.getCropRect();
        float scale = mImageState.getCurrentScale();
        if (image == null || image.isEmpty() || crop == null || crop.isEmpty() || scale <= 0) {
            return new IllegalArgumentException("CurrentImageRect or CropRect is empty");
        }
        try {
            // This stub crops the in-memory view bitmap and never reads the input path or the
            // ExifInfo. uCrop's task crops from the file at the input path, at full resolution,
            // and copies that file's EXIF data to the output.
            Bitmap source = mViewBitmap;
            if (mImageState.getCurrentAngle() != 0) {
                Matrix rotate = new Matrix();
                rotate.setRotate(mImageState.getCurrentAngle(), source.getWidth() / 2f, source.getHeight() / 2f);
                source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), rotate, true);
            }
            int left = clamp(Math.round((crop.left - image.left) / scale), source.getWidth() - 1);
            int top = clamp(Math.round((crop.top - image.top) / scale), source.getHeight() - 1);
            int width = Math.max(1, Math.min(Math.round(crop.width() / scale), source.getWidth() - left));
            int height = Math.max(1, Math.min(Math.round(crop.height() / scale), source.getHeight() - top));
            Bitmap result = Bitmap.createBitmap(source, left, top, width, height);
            int maxX = mCropParameters.getMaxResultImageSizeX();
            int maxY = mCropParameters.getMaxResultImageSizeY();
            if (maxX > 0 && maxY > 0 && (width > maxX || height > maxY)) {
                float ratio = Math.min(maxX / (float) width, maxY / (float) height);
                result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(width * ratio)),
                        Math.max(1, Math.round(height * ratio)), true);
            }
            File out = new File(mCropParameters.getImageOutputPath());
            if (out.getParentFile() != null) {
                out.getParentFile().mkdirs();
            }
            try (OutputStream stream = new FileOutputStream(out)) {
                Bitmap.CompressFormat format = mCropParameters.getCompressFormat() == null
                        ? Bitmap.CompressFormat.JPEG : mCropParameters.getCompressFormat();
                if (!result.compress(format, mCropParameters.getCompressQuality(), stream)) {
                    return new IOException("cannot write " + out);
                }
            }
            mOffsetX = left;
            mOffsetY = top;
            mWidth = result.getWidth();
            mHeight = result.getHeight();
            return null;
        } catch (Throwable t) {
            return t;
        }
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, Math.max(0, max)));
    }

    @Override
    protected void onPostExecute(Throwable t) {
        if (mCallback == null) {
            return;
        }
        if (t == null) {
            mCallback.onBitmapCropped(Uri.fromFile(new File(mCropParameters.getImageOutputPath())), mOffsetX, mOffsetY, mWidth, mHeight);
        } else {
            mCallback.onCropFailure(t);
        }
    }
}
