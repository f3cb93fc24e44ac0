/*
 * Stand-in for the LanSo video SDK's internal MatrixUtils (the LanSo video SDK is not served here):
 * matrix helpers on android.opengl.Matrix.
 */
package com.lansosdk.box;

import android.opengl.Matrix;

class MatrixUtils {

    static void orthoM(float[] m, float left, float right, float bottom, float top) {
        Matrix.orthoM(m, 0, left, right, bottom, top, -1f, 1f);
    }
}
