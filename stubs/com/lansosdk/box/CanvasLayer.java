/*
 * Stand-in for the LanSo video SDK's CanvasLayer (the LanSo video SDK is not served here): a pad-
 * sized layer that the app draws on through its CanvasRunnables. A drawpad's export calls them in
 * order for each frame it writes, on a transparent canvas of the pad's size (cleared between frames
 * unless setClearCanvas(false)) with the frame's time.
 */
package com.lansosdk.box;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

public class CanvasLayer extends Layer {
    private final List<CanvasRunnable> runnables = new ArrayList<>();
    private boolean clearCanvas = true;

    CanvasLayer(int padWidth, int padHeight) {
        super(padWidth, padHeight);
    }

    public void addCanvasRunnable(CanvasRunnable runnable) {
        runnables.add(runnable);
    }

    public int getCanvasRunnableSize() {
        return runnables.size();
    }

    public void setClearCanvas(boolean clear) {
        clearCanvas = clear;
    }

    boolean isClearCanvas() {
        return clearCanvas;
    }

    /** Calls the runnables in order for one frame. */
    void draw(Canvas canvas, long presentationTimeUs) {
        for (CanvasRunnable r : runnables) {
            r.onDrawCanvas(this, canvas, presentationTimeUs);
        }
    }

    public interface CanvasRunnable {
        void onDrawCanvas(CanvasLayer layer, Canvas canvas, long presentationTimeUs);
    }
}
