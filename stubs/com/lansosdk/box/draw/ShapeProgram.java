/*
 * Stand-in for the LanSo video SDK's ShapeProgram (the LanSo video SDK is not served here): draws a
 * textured shape. The renderer is not rebuilt: it draws nothing.
 */
package com.lansosdk.box.draw;

import java.nio.FloatBuffer;

public class ShapeProgram {

    public void draw(float[] mvpMatrix, FloatBuffer positions, int vertexCount, int coordsPerVertex, int vertexStride,
                     float[] texMatrix, FloatBuffer texCoords, int textureId, int texStride) {
    }
}
