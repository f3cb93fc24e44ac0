/*
 * Stand-in for the LanSo video SDK's internal VideoReverseDecoder (the LanSo video SDK is not
 * served here; native). The decoder is not rebuilt: it opens, and has no frame to give.
 */
package com.lansosdk.box;

class VideoReverseDecoder {
    private final VideoInfo2 info;

    VideoReverseDecoder(VideoInfo2 info) {
        this.info = info;
    }

    boolean open() {
        return true;
    }

    boolean isEnd() {
        return true;
    }

    boolean hasFrame() {
        return false;
    }

    long readFrame(byte[] buffer) {
        return -1;
    }

    long getDurationUs() {
        return info.getDurationUs();
    }

    void stop() {
    }

    void release() {
    }

    void clear() {
    }
}
