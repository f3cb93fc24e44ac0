/*
 * Stand-in for the LanSo video SDK's internal ProgramHolder (the LanSo video SDK is not served
 * here): a GL program that draws an indexed shape. The renderer is not rebuilt: no program is made
 * (-1) and it draws nothing.
 */
package com.lansosdk.box.draw;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

class ProgramHolder {
    int programId = -1;

    void draw(float[] mvpMatrix, FloatBuffer positions, int vertexCount, int coordsPerVertex, int vertexStride,
              float[] texMatrix, FloatBuffer texCoords, ShortBuffer indices, int textureId, int texStride) {
    }
}
