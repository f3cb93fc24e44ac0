/*
 * Stand-in for the LanSo video SDK's DrawPadAllExecute2 (the LanSo video SDK is not served here):
 * an offline drawpad of a size and length that exports its layers into an mp4. The renderer is not
 * rebuilt: start() writes the file on a background thread through the pad's CompositionWriter
 * (ffmpeg), and reports the progress, then the finished file (or an error code) on the main thread.
 */
package com.lansosdk.videoeditor.archApi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.BitmapLayer;
import com.lansosdk.box.CanvasLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.GifLayer;
import com.lansosdk.box.LSOAsset;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MVCacheLayer;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.box.VideoFrameLayer;

import java.io.File;

public class DrawPadAllExecute2 {
    private final DrawPad pad;
    private final long durationUs;
    private int frameRate = 25;
    private int encodeBitrate;
    private volatile boolean running;
    private volatile boolean cancelled;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public DrawPadAllExecute2(Context context, int padWidth, int padHeight, long durationUs) {
        if (padWidth <= 0 || padHeight <= 0) {
            throw new IllegalArgumentException("drawpad size error: " + padWidth + " x " + padHeight);
        }
        this.pad = new DrawPad(padWidth, padHeight);
        this.durationUs = durationUs;
    }

    public int getPadWidth() {
        return pad.getPadWidth();
    }

    public int getPadHeight() {
        return pad.getPadHeight();
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setEncodeBitrate(int bitrate) {
        encodeBitrate = bitrate;
    }

    public void setBackgroundColor(int color) {
        pad.setBackgroundColor(color);
    }

    public VideoFrameLayer addVideoLayer(LSOVideoOption option) {
        return pad.addVideoLayer(option, 0, Long.MAX_VALUE);
    }

    public VideoFrameLayer addVideoLayer(LSOVideoOption option, long startUs, long endUs, boolean holdFirst,
                                         boolean holdLast) {
        return pad.addVideoLayer(option, startUs, endUs);
    }

    public VideoFrameLayer getMainVideoLayer() {
        return pad.first(VideoFrameLayer.class);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap) {
        return pad.addBitmapLayer(bitmap);
    }

    public BitmapLayer addBitmapLayer(Bitmap bitmap, long startUs, long endUs) {
        return DrawPad.during(pad.addBitmapLayer(bitmap), startUs, endUs);
    }

    public BitmapLayer addBitmapLayer(String path) {
        return pad.addBitmapLayer(BitmapFactory.decodeFile(path));
    }

    public BitmapLayer addBitmapLayer(String path, long startUs, long endUs) {
        return DrawPad.during(addBitmapLayer(path), startUs, endUs);
    }

    public BitmapLayer addBitmapLayer(LSOAsset asset) {
        return pad.addBitmapLayer(asset.getBitmap());
    }

    public BitmapLayer addBitmapLayer(LSOAsset asset, long startUs, long endUs) {
        return DrawPad.during(pad.addBitmapLayer(asset.getBitmap()), startUs, endUs);
    }

    public CanvasLayer addCanvasLayer() {
        return pad.addCanvasLayer();
    }

    public GifLayer addGifLayer(String path) {
        return pad.addGifLayer(path);
    }

    public GifLayer addGifLayer(String path, long startUs, long endUs) {
        return DrawPad.during(pad.addGifLayer(path), startUs, endUs);
    }

    public GifLayer addGifLayer(LSOAsset asset, long startUs, long endUs) {
        return DrawPad.during(pad.addGifLayer(asset.getPath()), startUs, endUs);
    }

    public GifLayer addGifLayer(int resId) {
        return pad.addGifLayer(resId);
    }

    public MVCacheLayer addMVLayer(String colorPath, String maskPath) {
        return pad.addMVLayer(colorPath, maskPath);
    }

    public MVCacheLayer addMVLayer(String colorPath, String maskPath, long startUs, long endUs) {
        return DrawPad.during(pad.addMVLayer(colorPath, maskPath), startUs, endUs);
    }

    public MVCacheLayer addMVLayer(String colorPath, String maskPath, long startUs, long endUs, boolean mute) {
        return DrawPad.during(pad.addMVLayer(colorPath, maskPath), startUs, endUs);
    }

    public AudioLayer addAudioLayer(String path) {
        return pad.addAudioLayer(path, 0, 0, Long.MAX_VALUE);
    }

    public AudioLayer addAudioLayer(String path, long startTimeUs) {
        return pad.addAudioLayer(path, startTimeUs, 0, Long.MAX_VALUE);
    }

    public AudioLayer addAudioLayer(String path, boolean loop, float volume) {
        AudioLayer layer = pad.addAudioLayer(path, 0, 0, Long.MAX_VALUE);
        if (layer != null) {
            layer.setLooping(loop);
            layer.setVolume(volume);
        }
        return layer;
    }

    public AudioLayer addAudioLayer(String path, long startTimeUs, long cutStartUs, long cutEndUs) {
        return pad.addAudioLayer(path, startTimeUs, cutStartUs, cutEndUs);
    }

    public void removeLayer(Layer layer) {
        pad.removeLayer(layer);
    }

    public void removeAllLayer() {
        pad.removeAllLayer();
    }

    public void bringToFront(Layer layer) {
        pad.bringToFront(layer);
    }

    public void bringToBack(Layer layer) {
        pad.bringToBack(layer);
    }

    public void changeLayerPosition(Layer layer, int index) {
        pad.changeLayerPosition(layer, index);
    }

    public void setOnLanSongSDKProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnLanSongSDKCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    /** Starts the export; false when one is already running. */
    public boolean start() {
        if (running) {
            return false;
        }
        running = true;
        cancelled = false;
        String out = LanSongFileUtil.newMp4PathInBox();
        new Thread(() -> {
            int code = pad.export(out, durationUs, frameRate, encodeBitrate, (ptsUs, percent) -> {
                OnLanSongSDKProgressListener l = progressListener;
                if (l != null && !cancelled) {
                    MainThread.post(() -> l.onLanSongSDKProgress(ptsUs, percent));
                }
            });
            running = false;
            if (cancelled) {
                LanSongFileUtil.deleteFile(out);
            } else if (code == 0 && new File(out).length() > 0) {
                OnLanSongSDKCompletedListener l = completedListener;
                if (l != null) {
                    MainThread.post(() -> l.onLanSongSDKCompleted(out));
                }
            } else {
                OnLanSongSDKErrorListener l = errorListener;
                if (l != null) {
                    MainThread.post(() -> l.onLanSongSDKError(code));
                }
            }
        }).start();
        return true;
    }

    public void cancel() {
        if (running) {
            cancelled = true;
            pad.cancelExport();
        }
    }

    public void release() {
        cancel();
    }
}
