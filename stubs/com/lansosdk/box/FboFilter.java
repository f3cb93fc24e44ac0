/*
 * Stand-in for the LanSo video SDK's internal FboFilter (the LanSo video SDK is not served here):
 * draws a texture as a placed quad. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box;

import java.nio.FloatBuffer;

class FboFilter {
    private final MatrixHolder geometry;
    private float x;
    private float y;
    private float scaleX = 1f;
    private float scaleY = 1f;
    private float width;
    private float height;

    FboFilter(MatrixHolder geometry) {
        this.geometry = geometry;
    }

    void reset() {
        x = y = 0;
        scaleX = scaleY = 1f;
    }

    void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    void setViewSize(int width, int height) {
    }

    void draw(GlFrameBuffer state, int textureId, float[] texMatrix) {
    }

    void drawWithTexCoords(RenderPass pass, int textureId, float[] matrix, FloatBuffer texCoords) {
    }
}
