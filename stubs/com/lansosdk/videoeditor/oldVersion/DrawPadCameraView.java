/*
 * Stand-in for the LanSo video SDK's DrawPadCameraView (the LanSo video SDK is not served here): a
 * camera drawpad view. There is no camera and no renderer here: it keeps its layers and states; a
 * snapshot is a black picture of the pad's size; while recording, the recorded time is reported to
 * the progress listener every 100 ms on the main thread; a recording, when stopped, is written as a
 * black clip of the recorded length (ffmpeg, on a background thread) to the file given to
 * setRealEncodeEnable.
 */
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.LanSongFilter.LanSongFilter;
import com.lansosdk.box.CameraLayer;
import com.lansosdk.box.DrawPad;
import com.lansosdk.box.Layer;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.VideoLayer;
import com.lansosdk.box.onDrawPadProgressListener;
import com.lansosdk.box.onDrawPadSnapShotListener;

public class DrawPadCameraView extends FrameLayout {
    private final DrawPad pad = new DrawPad(0, 0);
    private CameraLayer cameraLayer;
    private boolean frontCamera;
    private boolean running;
    private boolean recording;
    private boolean recordMic = true;
    private long recordStartedAt;
    private int frameRate = 25;
    private int bitRate;
    private String recordPath;
    private onDrawPadProgressListener progressListener;
    private onDrawPadSnapShotListener snapShotListener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                if (progressListener != null) {
                    progressListener.onProgress(pad, (SystemClock.uptimeMillis() - recordStartedAt) * 1000L);
                }
                handler.postDelayed(this, 100);
            }
        }
    };

    public DrawPadCameraView(Context context) {
        super(context);
    }

    public DrawPadCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCameraParam(boolean front, LanSongFilter filter) {
        frontCamera = front;
    }

    public void setRecordMic(boolean record) {
        recordMic = record;
    }

    public void setRealEncodeEnable(int width, int height, int bitRate, int frameRate, String path) {
        pad.setSize(width, height);
        this.bitRate = bitRate;
        this.frameRate = frameRate;
        this.recordPath = path;
    }

    public void setOnDrawPadProgressListener(onDrawPadProgressListener listener) {
        progressListener = listener;
    }

    public void setOnDrawPadSnapShotListener(onDrawPadSnapShotListener listener) {
        snapShotListener = listener;
    }

    public boolean setupDrawPad() {
        if (pad.getPadWidth() <= 0 || pad.getPadHeight() <= 0) {
            return false;
        }
        cameraLayer = pad.addCameraLayer(pad.getPadWidth(), pad.getPadHeight(), frontCamera);
        running = true;
        return true;
    }

    public CameraLayer getCameraLayer() {
        return cameraLayer;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startPreview() {
    }

    public void pausePreview() {
    }

    public void resumePreview() {
    }

    public void startRecord() {
        if (running && !recording && recordPath != null) {
            recording = true;
            recordStartedAt = SystemClock.uptimeMillis();
            handler.postDelayed(progress, 100);
        }
    }

    public void stopDrawPad() {
        if (recording) {
            recording = false;
            handler.removeCallbacks(progress);
            long durationUs = (SystemClock.uptimeMillis() - recordStartedAt) * 1000L;
            String path = recordPath;
            new Thread(() -> pad.export(path, Math.max(durationUs, 40000L), frameRate, bitRate, null)).start();
        }
        running = false;
        cameraLayer = null;
    }

    /** Hands a picture of the pad to the snapshot listener on the main thread. */
    public void toggleSnatShot() {
        if (running && snapShotListener != null) {
            Bitmap shot = Bitmap.createBitmap(pad.getPadWidth(), pad.getPadHeight(), Bitmap.Config.ARGB_8888);
            shot.eraseColor(Color.BLACK);
            MainThread.post(() -> snapShotListener.onSnapShot(pad, shot));
        }
    }

    public VideoLayer addVideoLayer(int width, int height, LanSongFilter filter) {
        VideoLayer layer = pad.addVideoLayer(width, height);
        layer.switchFilterTo(filter);
        return layer;
    }

    public void changeLayerPosition(Layer layer, int index) {
        pad.changeLayerPosition(layer, index);
    }
}
