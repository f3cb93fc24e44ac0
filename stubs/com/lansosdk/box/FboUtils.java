/*
 * Stand-in for the LanSo video SDK's internal FboUtils (the LanSo video SDK is not served here):
 * framebuffer helpers on GLES20 for the SDK's present files.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

class FboUtils {
    private static int width;
    private static int height;
    private static final int[] framebuffer = new int[1];

    static void attachTexture(int width, int height, int texture, int renderbuffer) {
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
    }

    static void setSize(int w, int h) {
        width = w;
        height = h;
    }

    /** Binds a framebuffer of the size given to setSize. */
    static void bind() {
        if (framebuffer[0] == 0) {
            GLES20.glGenFramebuffers(1, framebuffer, 0);
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
        GLES20.glViewport(0, 0, width, height);
    }

    static void bindFramebuffer(int fbo) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fbo);
    }

    static void unbindFramebuffer() {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }

    static void setViewport(int w, int h) {
        GLES20.glViewport(0, 0, w, h);
    }
}
