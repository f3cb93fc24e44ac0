/*
 * Builds Glide requests for a drawable resource id that center-crop the bitmap and then round its
 * corners, leaving the caller to pick the target with into. One overload rounds all four corners
 * with Glide's RoundedCorners. The other uses RoundedCornersTransformation, so cornerType selects
 * which corners are rounded.
 */
package cn.valmevik.sayingwrod.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GlideUtils {

    public static RequestBuilder<Drawable> loadCornerTransform(Context context, int id,
                                                               int corner) {
        return Glide.with(context)
            .load(id)
            .apply(RequestOptions.bitmapTransform(
                new MultiTransformation<Bitmap>(
                    new CenterCrop(),
                    new RoundedCorners(corner))));
    }

    public static RequestBuilder<Drawable> loadCornerTransform(Context context, int id, int corner,
                                                               RoundedCornersTransformation.CornerType cornerType) {
        return Glide.with(context)
            .load(id)
            .apply(RequestOptions.bitmapTransform(
                new MultiTransformation<Bitmap>(
                    new CenterCrop(),
                    new RoundedCornersTransformation
                        (corner,
                            0,
                            cornerType))));
    }
}
