/*
 * Stand-in for the LanSo video SDK's OnCreateListener (the LanSo video SDK is not served here):
 * hears that a player or camera view was made.
 */
package com.lansosdk.box;

public interface OnCreateListener {
    void onCreate();
}
