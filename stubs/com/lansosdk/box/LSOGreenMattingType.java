/*
 * Stand-in for the LanSo video SDK's LSOGreenMattingType (the LanSo video SDK is not served here):
 * the green-screen matting of a layer.
 */
package com.lansosdk.box;

public enum LSOGreenMattingType {
    NONE, GREEN_MATTING
}
