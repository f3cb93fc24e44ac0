/*
 * Stand-in for the LanSo video SDK's internal FrameRenderer (the LanSo video SDK is not served
 * here): turns a YUV frame into a texture. The renderer is not rebuilt: it draws nothing and has no
 * texture (-1).
 */
package com.lansosdk.box;

class FrameRenderer {

    FrameRenderer(int width, int height, int outWidth, int outHeight) {
    }

    void updateFrame(byte[] frame, int rotation, boolean flipX, boolean flipY) {
    }

    void render() {
    }

    int getTextureId() {
        return -1;
    }

    void release() {
    }
}
