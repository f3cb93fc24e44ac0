/*
 * Stand-in for the LanSo video SDK's BitmapLayer (the LanSo video SDK is not served here): a layer
 * showing a bitmap; a composition can write its output from the bitmap. It keeps its own copy, so
 * the caller may recycle what it handed in.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public class BitmapLayer extends Layer {
    private Bitmap bitmap;

    BitmapLayer(Bitmap bitmap) {
        super(bitmap.getWidth(), bitmap.getHeight());
        this.bitmap = copy(bitmap);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void switchBitmap(Bitmap bitmap, boolean recycle) {
        switchBitmapWithRecycle(bitmap, recycle);
    }

    public void switchBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        if (recycle && this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
        }
        this.bitmap = copy(bitmap);
    }

    private static Bitmap copy(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled() ? bitmap : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }
}
