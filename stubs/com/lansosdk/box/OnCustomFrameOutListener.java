/*
 * Stand-in for the LanSo video SDK's OnCustomFrameOutListener (the LanSo video SDK is not served
 * here): hears a video input's frames as bitmaps.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

public interface OnCustomFrameOutListener {
    void onFrameOut(Bitmap frame, long ptsUs);
}
