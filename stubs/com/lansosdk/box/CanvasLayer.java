/*
 * Stand-in for the LanSo video SDK's CanvasLayer (the LanSo video SDK is not served here): a pad-
 * sized layer that the app draws on through its CanvasRunnables. Nothing renders them here; the
 * layer keeps them.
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

    public interface CanvasRunnable {
        void onDrawCanvas(CanvasLayer layer, Canvas canvas, long presentationTimeUs);
    }
}
