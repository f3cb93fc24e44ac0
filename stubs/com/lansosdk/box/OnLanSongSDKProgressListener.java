/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKProgressListener (the LanSo video SDK is not
 * served here): hears the progress of a drawpad export.
 */
package com.lansosdk.box;

public interface OnLanSongSDKProgressListener {
    void onLanSongSDKProgress(long ptsUs, int percent);
}
