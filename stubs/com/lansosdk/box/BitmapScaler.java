/*
 * Stand-in for the LanSo video SDK's internal BitmapScaler (the LanSo video SDK is not served
 * here): scales a bitmap and hands the result to its listener.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

class BitmapScaler {
    private final Bitmap source;
    private final int width;
    private final int height;
    private SegmentScaleListener listener;

    BitmapScaler(Bitmap source, int width, int height) {
        this.source = source;
        this.width = width;
        this.height = height;
    }

    void setListener(SegmentScaleListener listener) {
        this.listener = listener;
    }

    void start() {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        if (listener != null) {
            listener.onScaled(scaled);
        }
    }

    void release() {
    }
}
