/*
 * Stand-in for the LanSo video SDK's internal SegmentScaleListener (the LanSo video SDK is not
 * served here): puts the scaled bitmap into its SegmentTask.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

class SegmentScaleListener {
    private final SegmentTask task;

    SegmentScaleListener(SegmentTask task) {
        this.task = task;
    }

    void onScaled(Bitmap bitmap) {
        if (task.bitmap != null && task.bitmap != bitmap) {
            task.bitmap.recycle();
        }
        task.bitmap = bitmap;
    }
}
