/*
 * Stand-in for the LanSo video SDK's onDrawPadSizeChangedListener (the LanSo video SDK is not
 * served here): hears the size a drawpad view took.
 */
package com.lansosdk.box;

public interface onDrawPadSizeChangedListener {
    void onSizeChanged(int viewWidth, int viewHeight);
}
