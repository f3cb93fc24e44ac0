/*
 * Stand-in for the LanSo video SDK's internal Layer2 (the LanSo video SDK is not served here): the
 * base of the AE engine's layers, with the composition size and time. The renderer is not rebuilt:
 * drawing does nothing.
 */
package com.lansosdk.box;

abstract class Layer2 {
    protected int compositionWidth;
    protected int compositionHeight;
    protected long durationUs;
    protected int currentTimeMs;
    private final int type;
    private String path;
    private int width;
    private int height;
    private LSOScaleType scaleType;

    protected Layer2(int type) {
        this.type = type;
    }

    protected void setSource(String path, int width, int height, long durationUs) {
        this.path = path;
        this.width = width;
        this.height = height;
        this.durationUs = durationUs;
    }

    protected int setup() {
        return 0;
    }

    protected void onStart() {
    }

    protected void onActivate() {
    }

    protected void onDeactivate() {
    }

    protected boolean isReady() {
        return true;
    }

    protected void draw() {
    }

    protected void release() {
    }

    protected void setTextureId(int textureId) {
    }

    protected void setScaleType(LSOScaleType scaleType) {
        this.scaleType = scaleType;
    }
}
