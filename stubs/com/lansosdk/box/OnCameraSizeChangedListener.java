/*
 * Stand-in for the LanSo video SDK's OnCameraSizeChangedListener (the LanSo video SDK is not served
 * here): hears the camera preview size.
 */
package com.lansosdk.box;

public interface OnCameraSizeChangedListener {
    void onCameraSize(int width, int height);
}
