/*
 * Stand-in for the SX video engine's SXCompositor (com.shixing.sxvideoengine, not served here):
 * run() cuts and scales the source into the snapshot file through VideoWriter, on the calling
 * thread; the placement matrix is not applied.
 */
package com.shixing.sxvideoengine;

import android.graphics.Matrix;

public class SXCompositor {
    private final String source;
    private final String outPath;
    private int width;
    private int height;
    private float startTime;
    private float duration;
    private SXRenderListener listener;

    public SXCompositor(String source, String outPath, Matrix matrix, boolean flag) {
        this.source = source;
        this.outPath = outPath;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setStartTime(float startTime) {
        this.startTime = startTime;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setBitrateFactor(float factor) {
    }

    public void setRenderListener(SXRenderListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (listener != null) {
            listener.onStart();
        }
        int code = VideoWriter.write(source, outPath, startTime, duration, width, height);
        if (listener != null) {
            if (code == 0) {
                listener.onUpdate(100);
            }
            listener.onFinish(code == 0, code == 0 ? outPath : "compose error " + code);
        }
    }
}
