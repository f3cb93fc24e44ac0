/*
 * Stand-in for the LanSo video SDK's OnLayerTextureOutListener (the LanSo video SDK is not served
 * here): processes each camera frame's texture on the GPU.
 */
package com.lansosdk.box;

public interface OnLayerTextureOutListener {
    int textureProcessOnGPU(int textureId, int width, int height);

    void onReleaseOnGPU();
}
