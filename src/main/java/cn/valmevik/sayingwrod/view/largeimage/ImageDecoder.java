package cn.valmevik.sayingwrod.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * based decoder to be replaced with a custom decoder. Must have a no-arg constructor that will
 * be called on a background thread.
 */
public interface ImageDecoder {

    /**
     * Decode an image to a bitmap. The URI may contain a file path or a string representing a resource ID,
     * as specified on the Android developer site.
     * @param context Application context.
     * @param uri URI of the image.
     * @return Decoded bitmap.
     * @throws Exception if decoding fails.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
