/*
 * Stand-in for the LanSo video SDK's OnVideoReverseListener (the LanSo video SDK is not served
 * here): hears the progress and the end of reversing a video.
 */
package com.lansosdk.box;

public interface OnVideoReverseListener {
    void reverseProgress(int percent);

    void onCompleted(boolean success);
}
