/*
 * Stand-in for the LanSo video SDK's internal OffscreenRenderer (the LanSo video SDK is not served
 * here): an offscreen target of a size. The renderer is not rebuilt: it draws nothing and has no
 * texture (-1).
 */
package com.lansosdk.box;

class OffscreenRenderer {
    float alpha = 1f;
    private final int width;
    private final int height;

    OffscreenRenderer(int width, int height) {
        this.width = width;
        this.height = height;
    }

    void bind() {
    }

    int getTextureId() {
        return -1;
    }

    void release() {
    }
}
