/*
 * Stand-in for the LanSo video SDK's GlUtils (the LanSo video SDK is not served here): thin
 * wrappers of Android's GLES20 calls, for the GL helpers of the SDK's present files.
 */
package com.lansosdk.box;

import android.opengl.GLES20;

import java.nio.Buffer;

public class GlUtils {

    public static void clearColor(float r, float g, float b, float a) {
        GLES20.glClearColor(r, g, b, a);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }

    public static void deleteTextures(int n, int[] textures) {
        GLES20.glDeleteTextures(n, textures, 0);
    }

    public static void glDeleteTextures(int n, int[] textures) {
        GLES20.glDeleteTextures(n, textures, 0);
    }

    public static void glActiveTexture(int texture) {
        GLES20.glActiveTexture(texture);
    }

    public static void glBindFramebuffer(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
    }

    public static void glBindTexture(int target, int texture) {
        GLES20.glBindTexture(target, texture);
    }

    public static void glDeleteFramebuffers(int n, int[] framebuffers, int offset) {
        GLES20.glDeleteFramebuffers(n, framebuffers, offset);
    }

    public static void glDeleteRenderbuffers(int n, int[] renderbuffers, int offset) {
        GLES20.glDeleteRenderbuffers(n, renderbuffers, offset);
    }

    public static void glDeleteProgram(int program) {
        GLES20.glDeleteProgram(program);
    }

    public static void glDisableVertexAttribArray(int index) {
        GLES20.glDisableVertexAttribArray(index);
    }

    public static void glEnableVertexAttribArray(int index) {
        GLES20.glEnableVertexAttribArray(index);
    }

    public static void glGenFramebuffers(int[] framebuffers, int offset) {
        GLES20.glGenFramebuffers(framebuffers.length - offset, framebuffers, offset);
    }

    public static void glGenRenderbuffers(int[] renderbuffers) {
        GLES20.glGenRenderbuffers(renderbuffers.length, renderbuffers, 0);
    }

    public static void glGenTextures(int n, int[] textures, int offset) {
        GLES20.glGenTextures(n, textures, offset);
    }

    public static int glGetAttribLocation(int program, String name) {
        return GLES20.glGetAttribLocation(program, name);
    }

    public static int glGetUniformLocation(int program, String name) {
        return GLES20.glGetUniformLocation(program, name);
    }

    public static void glReadPixels(int x, int y, int width, int height, int format, int type, Buffer pixels) {
        GLES20.glReadPixels(x, y, width, height, format, type, pixels);
    }

    public static void glTexImage2D(int internalFormat, int width, int height, int format, int type, Buffer pixels) {
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, internalFormat, width, height, 0, format, type, pixels);
    }

    public static void glUniform1f(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public static void setUniformFloat(int location, float x) {
        GLES20.glUniform1f(location, x);
    }

    public static void glUniform2fv(int location, float[] value) {
        GLES20.glUniform2fv(location, 1, value, 0);
    }

    public static void glUniformMatrix4fv(int location, float[] value) {
        GLES20.glUniformMatrix4fv(location, 1, false, value, 0);
    }

    public static void glUseProgram(int program) {
        GLES20.glUseProgram(program);
    }

    public static void glVertexAttribPointer(int index, int size, int type, boolean normalized, int stride, Buffer ptr) {
        GLES20.glVertexAttribPointer(index, size, type, normalized, stride, ptr);
    }

    /** Unbinds the framebuffer and the 2D texture. */
    public static void resetBinding(int framebuffer) {
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }
}
