/*
 * Stand-in for the LanSo video SDK's MVLayer (the LanSo video SDK is not served here): a layer
 * showing a colour video with its mask video.
 */
package com.lansosdk.box;

public class MVLayer extends Layer {
    final String colorPath;
    final String maskPath;
    private boolean looping;
    private MVLayerENDMode endMode = MVLayerENDMode.INVISIBLE;

    MVLayer(String colorPath, String maskPath, int width, int height) {
        super(width, height);
        this.colorPath = colorPath;
        this.maskPath = maskPath;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setEndMode(MVLayerENDMode mode) {
        endMode = mode;
    }
}
