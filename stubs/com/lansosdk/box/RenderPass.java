/*
 * Stand-in for the LanSo video SDK's internal RenderPass (the LanSo video SDK is not served here):
 * a sized draw pass. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box;

class RenderPass {
    private int width;
    private int height;

    void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
