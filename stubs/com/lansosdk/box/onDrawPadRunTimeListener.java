/*
 * Stand-in for the LanSo video SDK's onDrawPadRunTimeListener (the LanSo video SDK is not served
 * here): hears the time of each drawn frame of a drawpad view.
 */
package com.lansosdk.box;

public interface onDrawPadRunTimeListener {
    void onRunTime(DrawPad drawPad, long currentTimeUs);
}
