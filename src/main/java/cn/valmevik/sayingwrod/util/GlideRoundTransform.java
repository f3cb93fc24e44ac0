/*
 * Glide bitmap transformation that centre-crops the source to the requested output size and then
 * rounds its corners. The radius is turned from dp into pixels once, in the constructor, through
 * ScreenUtils. equals, hashCode and updateDiskCacheKey all depend on ID and radiusPx, so two
 * instances with the same pixel radius share memory and disk cache entries.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Glide transformation: centre crop with rounded corners of the given radius in dp.
 */
public class GlideRoundTransform extends BitmapTransformation {
    /**
     * Part of the disk cache key: if this text changes, transformed images cached earlier are not
     * reused.
     */
    private static final String ID = "cn.valmevik.sayingwrod.util.GlideRoundTransform";
    private final int radiusPx;

    public GlideRoundTransform(int radiusDp) {
        // Uses the current display density, so the same dp value can give a different radiusPx and
        // cache key on another screen.
        this.radiusPx = ScreenUtils.dp2px(radiusDp);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first so the corners are cut on the final visible rectangle; rounding
        // first would let the crop cut the rounded corners away.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        return TransformationUtils.roundedCorners(pool, cropped, radiusPx);
    }

    @Override
    public boolean equals(Object o) {
        // Keep this, hashCode and updateDiskCacheKey in step: a field added to one must be added
        // to all three.
        return o instanceof GlideRoundTransform && ((GlideRoundTransform) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radiusPx;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((ID + radiusPx).getBytes(StandardCharsets.UTF_8));
    }
}
