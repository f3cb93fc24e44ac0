/*
 * Stand-in for the LanSo video SDK's LSOCamera2 (the LanSo video SDK is not served here): the
 * camera view with recording, matting and fore/background layers. There is no camera here: it keeps
 * its settings and states; a recording is kept as its recorded parts' lengths, and stopRecordAsync
 * writes a black clip of their total length (ffmpeg, on a background thread) and reports it on the
 * main thread.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lansosdk.box.DrawPad;
import com.lansosdk.box.LSOAIMattingType;
import com.lansosdk.box.LSOCamRelativeLayout;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.OnAiMattingTryRunProgressListener;
import com.lansosdk.box.OnCameraSizeChangedListener;
import com.lansosdk.box.OnCreateListener;
import com.lansosdk.box.OnLanSongSDKCompletedListener;
import com.lansosdk.box.OnLanSongSDKErrorListener;
import com.lansosdk.box.OnLayerTextureOutListener;
import com.lansosdk.box.OnResumeListener;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.List;

public class LSOCamera2 extends FrameLayout {
    private static final int WIDTH = 720;
    private static final int HEIGHT = 1280;

    private final List<Long> partsUs = new ArrayList<>();
    private boolean running;
    private boolean recording;
    private long partStartedAt;
    private boolean frontCamera;
    private int frameRate = 25;
    private float bgVolume = 1f;
    private LSOAIMattingType mattingType = LSOAIMattingType.NONE;
    private String backGroundPath;
    private String foreGroundPath;
    private LSOCamRelativeLayout relativeLayout;
    private OnRecordProgressListener recordProgressListener;
    private OnLanSongSDKCompletedListener recordCompletedListener;
    private OnLanSongSDKErrorListener errorListener;
    private OnCameraSizeChangedListener cameraSizeListener;

    public LSOCamera2(Context context) {
        super(context);
    }

    public LSOCamera2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreateAsync(OnCreateListener listener) {
        MainThread.post(listener::onCreate);
    }

    public void onResumeAsync(OnResumeListener listener) {
        MainThread.post(listener::onResume);
    }

    public boolean start() {
        running = true;
        if (cameraSizeListener != null) {
            MainThread.post(() -> cameraSizeListener.onCameraSize(WIDTH, HEIGHT));
        }
        return true;
    }

    public boolean isRunning() {
        return running;
    }

    public void onPause() {
        pauseRecord();
        running = false;
    }

    public void onDestroy() {
        onPause();
        partsUs.clear();
    }

    public void setFrontCamera(boolean front) {
        frontCamera = front;
    }

    public void changeCamera() {
        frontCamera = !frontCamera;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setRelativeLayout(LSOCamRelativeLayout layout, boolean bind) {
        relativeLayout = layout;
    }

    public void setAIMattingType(LSOAIMattingType type) {
        mattingType = type;
    }

    public void setBackGroundPath(String path) {
        backGroundPath = path;
    }

    public void removeBackGroundLayer() {
        backGroundPath = null;
    }

    public void setBgVolume(float volume) {
        bgVolume = volume;
    }

    public void setForeGroundBitmap(String path) {
        foreGroundPath = path;
    }

    public void setForeGroundVideoPath(String colorPath, String maskPath) {
        foreGroundPath = colorPath;
    }

    public void removeForeGroundLayer() {
        foreGroundPath = null;
    }

    /**
     * This stub drops the focus listener, so onFocus is never called here; the SDK's camera view
     * keeps the listener it is given and calls it.
     */
    public void setCameraFocusListener(OnFocusListener listener) {
    }

    /**
     * The texture-out listener is dropped in this stub and never called, unlike the SDK, which
     * keeps the listener it is given and calls it.
     */
    public void setOnCameraLayerTextureOutListener(OnLayerTextureOutListener listener) {
    }

    /**
     * The matting try-run progress listener is dropped in this stub and never called; the SDK
     * keeps this listener and calls it.
     */
    public void setOnAiMattingTryRunProgressListener(OnAiMattingTryRunProgressListener listener) {
    }

    public void setOnCameraSizeChangedListener(OnCameraSizeChangedListener listener) {
        cameraSizeListener = listener;
    }

    public void setOnRecordProgressListener(OnRecordProgressListener listener) {
        recordProgressListener = listener;
    }

    public void setOnRecordCompletedListener(OnLanSongSDKCompletedListener listener) {
        recordCompletedListener = listener;
    }

    public void setOnLanSongSDKErrorListener(OnLanSongSDKErrorListener listener) {
        errorListener = listener;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecord() {
        if (running && !recording) {
            recording = true;
            partStartedAt = SystemClock.uptimeMillis();
        }
    }

    /** Ends the current part and reports the part's and the total's length. */
    public void pauseRecord() {
        if (recording) {
            recording = false;
            long partUs = (SystemClock.uptimeMillis() - partStartedAt) * 1000L;
            partsUs.add(partUs);
            long totalUs = totalUs();
            if (recordProgressListener != null) {
                MainThread.post(() -> recordProgressListener.onRecordProgress(partUs, totalUs));
            }
        }
    }

    public void deleteLastRecord() {
        if (!partsUs.isEmpty()) {
            partsUs.remove(partsUs.size() - 1);
        }
    }

    public void removeAllRecordFiles() {
        partsUs.clear();
    }

    private long totalUs() {
        long total = 0;
        for (long p : partsUs) {
            total += p;
        }
        return total;
    }

    public void stopRecordAsync() {
        pauseRecord();
        long totalUs = totalUs();
        String out = LanSongFileUtil.newMp4PathInBox();
        new Thread(() -> {
            int code = new DrawPad(WIDTH, HEIGHT).export(out, Math.max(totalUs, 40000L), frameRate, 0, null);
            if (code == 0) {
                if (recordCompletedListener != null) {
                    MainThread.post(() -> recordCompletedListener.onLanSongSDKCompleted(out));
                }
            } else if (errorListener != null) {
                MainThread.post(() -> errorListener.onLanSongSDKError(code));
            }
        }).start();
    }

    public interface OnFocusListener {
        void onFocus(int x, int y);
    }

    public interface OnRecordProgressListener {
        void onRecordProgress(long currentUs, long totalUs);
    }
}
