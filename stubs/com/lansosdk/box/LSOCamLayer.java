/*
 * Stand-in for the LanSo video SDK's LSOCamLayer (the LanSo video SDK is not served here): a layer
 * over the camera picture (such as a logo). The renderer is not rebuilt: the drawing hooks do
 * nothing.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

public class LSOCamLayer extends LSOLayer {
    protected final AtomicBoolean initialized = new AtomicBoolean(false);

    protected LSOCamLayer(int type) {
        super(type, null);
    }

    protected void setSourceInfo(String path, int width, int height, long durationUs) {
        setSource(path, width, height, durationUs);
    }

    @Override
    protected int initLayer() {
        initialized.set(true);
        return 0;
    }

    protected void prepareLogo() {
    }

    protected void drawLogo() {
    }

    protected void releaseLogo() {
    }
}
