/*
 * Stand-in for the LanSo video SDK's internal FrameReader (the LanSo video SDK is not served here):
 * reads YUV frames of a video. No decoder runs here: a frame stays as it is.
 */
package com.lansosdk.box;

class FrameReader {
    private final VideoInfo2 info;
    private FrameListener listener;
    private OutputConfig config;

    FrameReader(VideoInfo2 info, long startUs, long endUs) {
        this.info = info;
    }

    int getWidth() {
        return info.vWidth;
    }

    int getHeight() {
        return info.vHeight;
    }

    int getRotation() {
        return (int) info.vRotateAngle;
    }

    void readFrame(byte[] frame, long ptsUs) {
    }

    void setListener(FrameListener listener) {
        this.listener = listener;
    }

    void setOutputConfig(OutputConfig config) {
        this.config = config;
    }

    void release() {
    }
}
