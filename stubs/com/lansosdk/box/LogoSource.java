/*
 * Stand-in for the LanSo video SDK's LogoSource (the LanSo video SDK is not served here): a bitmap
 * shown by a logo or background layer.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class LogoSource {
    private Bitmap bitmap;
    private final int width;
    private final int height;

    public LogoSource(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void recycle() {
        releaseBitmap();
    }

    public void releaseBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
