/*
 * Stand-in for the LanSo video SDK's FrameListener (the LanSo video SDK is not served here): hears
 * a frame reader's frames.
 */
package com.lansosdk.box;

public interface FrameListener {
    void onFrame(byte[] frame, long ptsUs);
}
