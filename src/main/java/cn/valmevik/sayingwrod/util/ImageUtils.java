/*
 * Static wrappers that pass each call on to utilcode's ImageUtils with the same arguments. The one
 * exception is bitmap2Bytes, which sets the quality to 100. The recycle flags are passed through
 * unchanged, so their effect on the input bitmap comes from the library.
 */
package cn.valmevik.sayingwrod.util;

import android.graphics.Bitmap;

import java.io.File;

/**
 * The app's image helpers, handed on to utilcode's ImageUtils.
 */
public class ImageUtils {

    public static Bitmap getBitmap(String path) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(path);
    }

    /** Decodes the bytes from offset, sampled down toward maxWidth x maxHeight. */
    public static Bitmap getBitmap(byte[] data, int offset, int maxWidth, int maxHeight) {
        return com.blankj.utilcode.util.ImageUtils.getBitmap(data, offset, maxWidth, maxHeight);
    }

    public static Bitmap scale(Bitmap bitmap, float scaleWidth, float scaleHeight, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.scale(bitmap, scaleWidth, scaleHeight, recycle);
    }

    public static Bitmap clip(Bitmap bitmap, int x, int y, int width, int height, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.clip(bitmap, x, y, width, height, recycle);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees, float px, float py) {
        return com.blankj.utilcode.util.ImageUtils.rotate(bitmap, degrees, px, py);
    }

    /**
     * Returns the library's success flag; callers must check it, because no exception is raised
     * here.
     */
    public static boolean save(Bitmap bitmap, File file, Bitmap.CompressFormat format, boolean recycle) {
        return com.blankj.utilcode.util.ImageUtils.save(bitmap, file, format, recycle);
    }

    public static byte[] bitmap2Bytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        // Quality 100 is the top of Bitmap.compress's 0–100 range; for PNG, which is lossless, the
        // quality value has no effect.
        return com.blankj.utilcode.util.ImageUtils.bitmap2Bytes(bitmap, format, 100);
    }

    /** Width and height of the image file. */
    public static int[] getSize(String path) {
        return com.blankj.utilcode.util.ImageUtils.getSize(path);
    }

    /** The image's format, read from its first bytes. */
    public static com.blankj.utilcode.util.ImageUtils.ImageType getImageType(String path) {
        return com.blankj.utilcode.util.ImageUtils.getImageType(path);
    }
}
