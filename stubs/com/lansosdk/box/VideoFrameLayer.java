/*
 * Stand-in for the LanSo video SDK's VideoFrameLayer (the LanSo video SDK is not served here): a layer showing a video file
 * (with its LSOVideoOption: cut, loop, volume); a composition writes its output from it. It is a
VideoLayer too.
 */
package com.lansosdk.box;

public class VideoFrameLayer extends VideoLayer {
    final LSOVideoOption option;

    VideoFrameLayer(LSOVideoOption option, long startUs, long endUs) {
        super(option.getWidth(), option.getHeight());
        this.option = option;
        this.startUs = startUs;
        this.endUs = endUs;
    }
}
