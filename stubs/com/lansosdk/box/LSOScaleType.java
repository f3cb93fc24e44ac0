/*
 * Stand-in for the LanSo video SDK's LSOScaleType (the LanSo video SDK is not served here): how a
 * layer is scaled into the composition.
 */
package com.lansosdk.box;

public enum LSOScaleType {
    ORIGINAL, VIDEO_SCALE_TYPE, FILL_COMPOSITION, CROP_FILL_COMPOSITION
}
