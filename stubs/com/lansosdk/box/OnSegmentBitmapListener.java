/*
 * Stand-in for the LanSo video SDK's OnSegmentBitmapListener (the LanSo video SDK is not served
 * here): hears a matting result.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnSegmentBitmapListener {
    void onSegmentBitmap(Bitmap bitmap);
}
