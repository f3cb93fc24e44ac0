/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKBeforeRenderFrameListener (the LanSo video SDK is
 * not served here): hears the time of each frame before it is drawn.
 */
package com.lansosdk.box;

public interface OnLanSongSDKBeforeRenderFrameListener {
    void onBeforeRenderFrame(long timeUs);
}
