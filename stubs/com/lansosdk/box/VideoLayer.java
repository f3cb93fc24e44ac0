/*
 * Stand-in for the LanSo video SDK's VideoLayer (the LanSo video SDK is not served here): a layer
 * that shows what the app's own player draws into its SurfaceTexture (the renderer is not rebuilt,
 * so nothing is shown).
 */
package com.lansosdk.box;

import android.graphics.SurfaceTexture;

public class VideoLayer extends Layer {
    private SurfaceTexture texture;

    VideoLayer(int width, int height) {
        super(width, height);
    }

    public SurfaceTexture getVideoTexture() {
        if (texture == null) {
            texture = new SurfaceTexture(0);
            texture.setDefaultBufferSize(Math.max(1, layerWidth), Math.max(1, layerHeight));
        }
        return texture;
    }
}
