/*
 * Stand-in for the LanSo video SDK's internal PlayerSource (the LanSo video SDK is not served
 * here): the frames of a video for a VideoFrameSource. No decoder runs here: it has none.
 */
package com.lansosdk.box;

class PlayerSource {
    final VideoInfo2 videoInfo;

    PlayerSource(VideoInfo2 videoInfo) {
        this.videoInfo = videoInfo;
    }

    int getWidth() {
        return videoInfo.getWidth();
    }

    int getHeight() {
        return videoInfo.getHeight();
    }

    VideoFrame getFrame(long timeUs) {
        return null;
    }

    VideoFrame getKeyFrame(long timeUs) {
        return null;
    }
}
