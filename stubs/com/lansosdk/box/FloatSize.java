/*
 * Stand-in for the LanSo video SDK's internal FloatSize (the LanSo video SDK is not served here): a
 * width and a height.
 */
package com.lansosdk.box;

class FloatSize {
    final float width;
    final float height;

    FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
