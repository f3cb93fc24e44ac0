/*
 * Stand-in for the LanSo video SDK's LanSongFilter (the LanSo video SDK is not served here): a GL
 * filter made of a vertex and a fragment shader, GPUImage-style: uniform changes are queued and run
 * on the GL thread before a draw (runDrawTasks). The renderer is not rebuilt: its values are kept
 * and no GL runs outside a drawing GL thread.
 */
package com.lansosdk.LanSongFilter;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public class LanSongFilter {
    private static final String NO_FILTER_VERTEX_SHADER = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
    private static final String NO_FILTER_FRAGMENT_SHADER = "varying highp vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main()\n{\n    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";

    /** When set, the filter is skipped. */
    public boolean disableFilter;
    private final LinkedList<Runnable> drawTasks = new LinkedList<>();
    private final String vertexShader;
    private final String fragmentShader;
    private int programId;
    private boolean inited;
    private int outputWidth;
    private int outputHeight;

    public LanSongFilter() {
        this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
    }

    public LanSongFilter(String vertexShader, String fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    public String getFragmentShader() {
        return fragmentShader;
    }

    /** Takes a built program and sets the filter up on the GL thread. */
    public void init(int programId) {
        this.programId = programId;
        onInit(programId);
        onInit();
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void onInit(int programHandle) {
    }

    public void onInit() {
    }

    public int getProgram() {
        return programId;
    }

    public int getProgramId() {
        return programId;
    }

    public void onOutputSizeChanged(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runDrawTasks();
        onDrawArraysPre();
        onDrawArraysAfter();
    }

    public void onDrawArraysPre() {
    }

    public void onDrawArraysAfter() {
    }

    public boolean canDestroy() {
        return true;
    }

    public void onDestroy() {
        inited = false;
        synchronized (drawTasks) {
            drawTasks.clear();
        }
    }

    /** Runs the queued uniform changes; on the GL thread. */
    public void runDrawTasks() {
        synchronized (drawTasks) {
            while (!drawTasks.isEmpty()) {
                drawTasks.removeFirst().run();
            }
        }
    }

    private void runOnDraw(Runnable task) {
        synchronized (drawTasks) {
            drawTasks.addLast(task);
        }
    }

    protected void setFloat(int location, float value) {
        runOnDraw(() -> GLES20.glUniform1f(location, value));
    }
}
