/*
 * Stand-in for the LanSo video SDK's internal Compositor (the LanSo video SDK is not served here):
 * draws a decoded frame into the output. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box;

class Compositor {
    private VideoFrame frame;

    Compositor(int frameWidth, int frameHeight, int outWidth, int outHeight) {
    }

    void setFrame(VideoFrame frame) {
        this.frame = frame;
    }

    void draw() {
    }
}
