/*
 * Stand-in for the LanSo video SDK's GifLayer (the LanSo video SDK is not served here): a layer
 * showing a GIF file or resource.
 */
package com.lansosdk.box;

public class GifLayer extends Layer {
    final String path;
    final int resId;

    GifLayer(String path, int resId, int width, int height) {
        super(width, height);
        this.path = path;
        this.resId = resId;
    }
}
