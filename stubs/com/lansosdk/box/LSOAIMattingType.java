/*
 * Stand-in for the LanSo video SDK's LSOAIMattingType (the LanSo video SDK is not served here): the
 * AI matting of the camera.
 */
package com.lansosdk.box;

public enum LSOAIMattingType {
    NONE, AI_MATTING
}
