/*
 * Stand-in for the LanSo video SDK's DrawPadUpdateMode (the LanSo video SDK is not served here):
 * how a drawpad view redraws.
 */
package com.lansosdk.box;

public enum DrawPadUpdateMode {
    AUTO_FLUSH, ALL_VIDEO_READY
}
