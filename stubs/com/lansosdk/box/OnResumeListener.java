/*
 * Stand-in for the LanSo video SDK's OnResumeListener (the LanSo video SDK is not served here):
 * hears that a player or camera view resumed.
 */
package com.lansosdk.box;

public interface OnResumeListener {
    void onResume();
}
