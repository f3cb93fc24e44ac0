/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKPlayProgressListener (the LanSo video SDK is not
 * served here): hears the play position of an edit player.
 */
package com.lansosdk.box;

public interface OnLanSongSDKPlayProgressListener {
    void onLanSongSDKPlayProgress(long timeUs, int percent);
}
