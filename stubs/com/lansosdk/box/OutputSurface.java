/*
 * Stand-in for the LanSo video SDK's internal OutputSurface (the LanSo video SDK is not served
 * here): the output target of a frame source. The renderer is not rebuilt: it draws nothing and has
 * no texture (-1).
 */
package com.lansosdk.box;

class OutputSurface {

    OutputSurface(int width, int height) {
    }

    void bind() {
    }

    int getTextureId() {
        return -1;
    }

    void release() {
    }
}
