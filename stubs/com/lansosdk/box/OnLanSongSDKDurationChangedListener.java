/*
 * Stand-in for the LanSo video SDK's OnLanSongSDKDurationChangedListener (the LanSo video SDK is
 * not served here): hears a new length of the composition.
 */
package com.lansosdk.box;

public interface OnLanSongSDKDurationChangedListener {
    void onDurationChanged(long durationUs);
}
