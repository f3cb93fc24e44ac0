/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKFrameOutListener (the LanSo video SDK is not
 * served here): hears a video input's frames.
 */
package com.lansosdk.box;

public interface OnLanSongSDKFrameOutListener {
    void onFrameOut(byte[] frame, long ptsUs);
}
