package cn.valmevik.sayingwrod.view.largeimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Interface for region decoder classes, allowing the default {@link android.graphics.BitmapRegionDecoder}
 * based on to be replaced with a custom decoder. Note that the implementation must be thread safe.
 * Must have a no-arg constructor that will be called on a background thread.
 */
public interface ImageRegionDecoder {

    /**
     * Initialise the decoder and return the dimensions of the image. The URI may contain
     * a file path or a string representing a resource ID, as specified on the Android developer site.
     * This will be called off the UI thread.
     * @param context Application context.
     * @param uri URI of the image file to be loaded.
     * @return the dimensions of the image.
     * @throws Exception if initialisation fails.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     * @param sRect The region to be loaded
     * @param sampleSize Sample size to apply.
     * @return the decoded bitmap.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Called to determine if the decoder is ready. It is called on worker threads before each decode operation and must be implemented
     * in a thread-safe way.
     * If the file can't be loaded an exception should be thrown.
     * @return true if the image can be decoded, false if not.
     */
    boolean isReady();

    /**
     * Releases the resources held by the decoder.
     */
    void recycle();

}
