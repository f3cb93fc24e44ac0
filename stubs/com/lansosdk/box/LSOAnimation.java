/*
 * Stand-in for the LanSo video SDK's LSOAnimation (the LanSo video SDK is not served here): an in,
 * out or group animation of an edit player's layer.
 */
package com.lansosdk.box;

public class LSOAnimation {
}
