/*
 * Stand-in for the LanSo video SDK's internal software decoder (the LanSo video SDK is not served
 * here; native). The decoder is not rebuilt: it decodes no frame and is at its end at once.
 */
package com.lansosdk.box;

class SoftwareDecoderConfig {
    static boolean onlySoftwareDecoder = false;

    SoftwareDecoderConfig(String path, int width, int height, boolean hasAudio) {
    }

    void setRangeUs(long startUs, long endUs) {
    }

    void prepare(byte[] buffer) {
    }

    boolean isEnd() {
        return true;
    }

    long decodeFrame(byte[] buffer) {
        return -1L;
    }

    void release() {
    }
}
