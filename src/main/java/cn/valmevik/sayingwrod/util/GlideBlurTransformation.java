/*
 * A Glide bitmap transformation that first center-crops to the requested size and then blurs the
 * result with BitmapUtil.blurBitmap at the configured level.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.security.MessageDigest;

/**
 * 图片模糊效果
 */
public class GlideBlurTransformation extends CenterCrop {

    private Context context;
    private float level;    //模糊的等级

    public GlideBlurTransformation(Context context, float level) {
        super();
        this.context = context;
        this.level = level;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = super.transform(pool, toTransform, outWidth, outHeight);
        return BitmapUtil.blurBitmap(context, source, level);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key joins the class name and the level, so images blurred at different levels
        // are cached separately; for example, level 25.0 gives a key ending in "25.0".
        messageDigest.update((getClass().getName() + level).getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        // Equality and hash use only the level, in line with the cache key, so two instances with
        // the same level count as equal even with different contexts.
        return o instanceof GlideBlurTransformation
                && Float.compare(((GlideBlurTransformation) o).level, level) == 0;
    }

    @Override
    public int hashCode() {
        return (getClass().getName() + level).hashCode();
    }

}
