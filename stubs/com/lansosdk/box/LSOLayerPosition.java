/*
 * Stand-in for the LanSo video SDK's LSOLayerPosition (the LanSo video SDK is not served here):
 * where a layer is placed in the composition.
 */
package com.lansosdk.box;

public enum LSOLayerPosition {
    CENTER, LEFT_TOP, RIGHT_TOP, LEFT_BOTTOM, RIGHT_BOTTOM
}
