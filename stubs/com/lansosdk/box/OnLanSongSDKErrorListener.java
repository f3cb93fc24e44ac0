/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKErrorListener (the LanSo video SDK is not served
 * here): hears that a drawpad export failed.
 */
package com.lansosdk.box;

public interface OnLanSongSDKErrorListener {
    void onLanSongSDKError(int errorCode);
}
