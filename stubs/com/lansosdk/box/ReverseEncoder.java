/*
 * Stand-in for the LanSo video SDK's internal ReverseEncoder (the LanSo video SDK is not served
 * here; native). The encoder is not rebuilt: it takes no frames and writes nothing.
 */
package com.lansosdk.box;

class ReverseEncoder {

    void setup(int width, int height, int frameRate, int bitRate, String path) {
    }

    void setRotateAngle(int angle) {
    }

    boolean isReady() {
        return false;
    }

    void drain() {
    }

    void encodeFrame(byte[] frame, long ptsUs) {
    }

    void finish() {
    }

    void release() {
    }
}
