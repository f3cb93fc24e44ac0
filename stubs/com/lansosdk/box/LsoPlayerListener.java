/*
 * Stand-in for the LanSo video SDK's internal LsoPlayerListener (the LanSo video SDK is not served
 * here): the LsoPlayer listener of a preview player.
 */
package com.lansosdk.box;

class LsoPlayerListener {
    private final PreviewVideoPlayer owner;

    LsoPlayerListener(PreviewVideoPlayer owner) {
        this.owner = owner;
    }
}
