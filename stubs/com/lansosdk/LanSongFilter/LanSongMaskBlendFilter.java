/*
 * Stand-in for the LanSo video SDK's LanSongMaskBlendFilter (the LanSo video SDK is not served
 * here): the picture masked by a bitmap. The renderer is not rebuilt: its values are kept and no GL
 * runs outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

import android.graphics.Bitmap;

public class LanSongMaskBlendFilter extends LanSongFilter {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Replaces the mask, recycling the old one when asked. */
    public void setBitmapWithRecycle(Bitmap bitmap, boolean recycle) {
        if (recycle && this.bitmap != null && this.bitmap != bitmap) {
            this.bitmap.recycle();
        }
        this.bitmap = bitmap;
    }

    /** On the GL thread: takes the bitmap as the new mask. */
    public void setBitmapOnGPU(Bitmap bitmap, boolean recycle) {
        setBitmapWithRecycle(bitmap, recycle);
    }
}
