/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKCompletedListener (the LanSo video SDK is not
 * served here): hears the file that a drawpad export wrote.
 */
package com.lansosdk.box;

public interface OnLanSongSDKCompletedListener {
    void onLanSongSDKCompleted(String dstVideo);
}
