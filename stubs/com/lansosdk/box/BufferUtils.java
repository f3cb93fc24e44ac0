/*
 * Stand-in for the LanSo video SDK's internal BufferUtils (the LanSo video SDK is not served here):
 * float buffers and bitmap textures through GLES20 and GLUtils.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class BufferUtils {
    /** Texture coordinates of a full quad. */
    static final FloatBuffer DEFAULT_BUFFER = createFloatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});

    static FloatBuffer createFloatBuffer(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }

    /** Uploads the bitmap into the texture (a new one when -1) and returns its id. */
    static int loadTexture(Bitmap bitmap, int texture, boolean recycle) {
        int[] ids = {texture};
        if (texture == -1) {
            GLES20.glGenTextures(1, ids, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        if (recycle) {
            bitmap.recycle();
        }
        return ids[0];
    }

    static void deleteTexture(int texture) {
        if (texture != -1) {
            GLES20.glDeleteTextures(1, new int[]{texture}, 0);
        }
    }
}
