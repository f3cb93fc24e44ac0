/*
 * Stand-in for the LanSo video SDK's internal BitmapFramePool (the LanSo video SDK is not served
 * here): a pool of decoded frames as bitmaps. No decoder fills it here, so it holds none.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

class BitmapFramePool {
    final FrameCache cache = new FrameCache();

    BitmapFramePool(int width, int height, int rotation, int transparent, int bufferCount) {
    }

    void init() {
    }

    void pushFrame(byte[] frame, long ptsUs) {
    }

    boolean fillBitmap(Bitmap bitmap, long ptsUs) {
        return false;
    }

    void setBufferCount(int count) {
    }

    void setOutputIndex(int index) {
    }

    void setOutputRange(int offset, int count) {
    }

    void setOutputSize(int width, int height) {
    }

    void setStep(int step) {
    }

    void finish() {
    }

    void cancel() {
    }

    static class FrameCache {
        private Bitmap current;

        Bitmap currentBitmap() {
            return current;
        }
    }
}
