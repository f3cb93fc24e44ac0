/*
 * Stand-in for the LanSo video SDK's LSORatioType (the LanSo video SDK is not served here): the
 * shape of a composition.
 */
package com.lansosdk.box;

public enum LSORatioType {
    RATIO_NONE, RATIO_ORIGINAL, RATIO_16_9, RATIO_9_16, RATIO_1_1, RATIO_3_4, RATIO_4_3
}
