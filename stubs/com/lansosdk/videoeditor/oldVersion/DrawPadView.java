/*
 * Stand-in for the LanSo video SDK's DrawPadView (the LanSo video SDK is not served here): the
 * preview view of a drawpad, a FrameLayout holding the pad and its layers. The view is as large as
 * its layout makes it (the video container, which the editors shape to the clip or the chosen
 * ratio) and the pad takes the asked shape fitted inside it (a container rounded to even pixels
 * keeps the export's shape). The renderer is not rebuilt: it draws no frames and so reports none;
 * it keeps the pad, its layers, their order and the running state.
 */
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.DrawPadUpdateMode;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.VideoLayer2;
import com.lansosdk.box.onDrawPadRunTimeListener;
import com.lansosdk.box.onDrawPadSizeChangedListener;

public class DrawPadView extends FrameLayout {
    private final DrawPad pad = new DrawPad(0, 0);
    private boolean running;
    private int frameRate = 25;
    private onDrawPadRunTimeListener runTimeListener;

    public DrawPadView(Context context) {
        super(context);
    }

    public DrawPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DrawPadView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** Gives the pad the asked shape fitted inside the view once it is laid out, else the size asked for, and reports it on the main thread. */
    public void setDrawPadSize(int width, int height, onDrawPadSizeChangedListener listener) {
        float fit = getWidth() > 0 && getHeight() > 0 ? Math.min(getWidth() * 1f / width, getHeight() * 1f / height) : 1f;
        int padWidth = Math.round(width * fit);
        int padHeight = Math.round(height * fit);
        pad.setSize(padWidth, padHeight);
        if (listener != null) {
            MainThread.post(() -> listener.onSizeChanged(padWidth, padHeight));
        }
    }

    public int getDrawPadWidth() {
        return pad.getPadWidth();
    }

    public int getDrawPadHeight() {
        return pad.getPadHeight();
    }

    public void setUpdateMode(DrawPadUpdateMode mode, int frameRate) {
        this.frameRate = frameRate;
    }

    public void setOnDrawPadRunTimeListener(onDrawPadRunTimeListener listener) {
        runTimeListener = listener;
    }

    public boolean startDrawPad() {
        running = pad.getPadWidth() > 0 && pad.getPadHeight() > 0;
        return running;
    }

    public void resumeDrawPad() {
        running = true;
    }

    public void stopDrawPad() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public VideoLayer addMainVideoLayer(int width, int height, LanSongFilter filter) {
        return addVideoLayer(width, height, filter);
    }

    public VideoLayer addVideoLayer(int width, int height, LanSongFilter filter) {
        VideoLayer layer = pad.addVideoLayer(width, height);
        layer.switchFilterTo(filter);
        return layer;
    }

    public VideoLayer2 addVideoLayer2(String path) {
        return pad.addVideoLayer2(path);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return pad.addBitmapLayer(bitmap);
    }

    public CanvasLayer addCanvasLayer() {
        return pad.addCanvasLayer();
    }

    public GifLayer addGifLayer(String path) {
        return pad.addGifLayer(path);
    }

    public GifLayer addGifLayer(int resId) {
        return pad.addGifLayer(resId);
    }

    public void removeLayer(Layer layer) {
        pad.removeLayer(layer);
    }

    public void removeAllLayer() {
        pad.removeAllLayer();
    }

    public void bringLayerToFront(Layer layer) {
        pad.bringToFront(layer);
    }

    public void bringLayerToBack(Layer layer) {
        pad.bringToBack(layer);
    }

    public void changeLayerPosition(Layer layer, int index) {
        pad.changeLayerPosition(layer, index);
    }
}
