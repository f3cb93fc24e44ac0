/*
 * Stand-in for the LanSo video SDK's MVLayerENDMode (the LanSo video SDK is not served here): what
 * an MV layer does at its end.
 */
package com.lansosdk.box;

public enum MVLayerENDMode {
    INVISIBLE, LOOP, LAST
}
