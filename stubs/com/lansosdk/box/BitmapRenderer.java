/*
 * Stand-in for the LanSo video SDK's internal BitmapRenderer (the LanSo video SDK is not served
 * here): draws a bitmap into the current GL target. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

class BitmapRenderer {

    BitmapRenderer(Bitmap bitmap, int width, int height) {
    }

    void init() {
    }

    void setScaledValue(float width, float height) {
    }

    void prepare() {
    }

    void draw() {
    }

    void finishDraw() {
    }

    void release() {
    }
}
