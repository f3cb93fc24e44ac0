/*
 * Stand-in for the LanSo video SDK's AECompositionExecute (the LanSo video SDK is not served here):
 * renders an After Effects template with its layers into an mp4. The AE renderer is not rebuilt:
 * the file is written by the drawpad's CompositionWriter (ffmpeg) at the template's size and
 * length, from the background video, else the template's first replacing video or picture (fitted
 * into the template's size), with the MV layers over it and the audio layers; progress and the finished file (or an error code) are reported on the main thread.
 */
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;

import com.lansosdk.LanSongAe.LSOAeDrawable;
import com.lansosdk.box.AudioLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LSOVideoOption;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLanSongSDKProgressListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.File;

public class AECompositionExecute {
    private final DrawPad pad = new DrawPad(0, 0);
    private String backgroundPath;
    private LSOAeDrawable drawable;
    private OnLanSongSDKProgressListener progressListener;
    private OnLanSongSDKCompletedListener completedListener;
    private OnLanSongSDKErrorListener errorListener;

    public AECompositionExecute(Context context) {
    }

    public void addFirstLayer(String videoPath) throws Exception {
        if (!new File(videoPath).isFile()) {
            throw new Exception("file not found: " + videoPath);
        }
        backgroundPath = videoPath;
    }

    public void addSecondLayer(LSOAeDrawable drawable) {
        this.drawable = drawable;
    }

    public void addThirdLayer(String colorPath, String maskPath) {
        pad.addMVLayer(colorPath, maskPath);
    }

    public AudioLayer addAudioLayer(String path) {
        return pad.addAudioLayer(path, 0, 0, Long.MAX_VALUE);
    }

    public void setOnAERenderProgressListener(OnLanSongSDKProgressListener listener) {
        progressListener = listener;
    }

    public void setOnAERenderCompletedListener(OnLanSongSDKCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnAERenderErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    /** Starts rendering on a background thread; false without a template or a usable size. */
    public boolean startExport() {
        int w = drawable != null ? drawable.getWidth() : 0;
        int h = drawable != null ? drawable.getHeight() : 0;
        if (w <= 0 || h <= 0) {
            return false;
        }
        pad.setSize(w, h);
        try {
            String video = backgroundPath != null ? backgroundPath : drawable.getFirstVideoPath();
            Layer first = video != null ? pad.addVideoLayer(new LSOVideoOption(video), 0, Long.MAX_VALUE)
                    : pad.addBitmapLayer(drawable.getFirstBitmap());
            if (first != null) {
                float scale = Math.min((float) w / first.getLayerWidth(), (float) h / first.getLayerHeight());
                first.setScaledValue(first.getLayerWidth() * scale, first.getLayerHeight() * scale);
                pad.bringToBack(first);
            }
        } catch (Exception e) {
            return false;
        }
        String out = LanSongFileUtil.newMp4PathInBox();
        new Thread(() -> {
            int code = pad.export(out, drawable.getDurationUs(), 25, 0, (ptsUs, percent) -> {
                if (progressListener != null) {
                    MainThread.post(() -> progressListener.onLanSongSDKProgress(ptsUs, percent));
                }
            });
            if (code == 0) {
                if (completedListener != null) {
                    MainThread.post(() -> completedListener.onLanSongSDKCompleted(out));
                }
            } else if (errorListener != null) {
                MainThread.post(() -> errorListener.onLanSongSDKError(code));
            }
        }).start();
        return true;
    }

    public void release() {
        pad.cancelExport();
    }
}
