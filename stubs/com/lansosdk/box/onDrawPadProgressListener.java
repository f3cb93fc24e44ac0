/*
 * Stand-in for the LanSo video SDK's onDrawPadProgressListener (the LanSo video SDK is not served
 * here): hears the time of a camera drawpad.
 */
package com.lansosdk.box;

public interface onDrawPadProgressListener {
    void onProgress(DrawPad drawPad, long currentTimeUs);
}
