/*
 * Stand-in for the LanSo video SDK's ExtractVideoFrame (the LanSo video SDK is not served here):
 * takes every frame of a video as a bitmap (scaled to the set size). The frames are decoded by the
 * machine's ffmpeg on a background thread; each frame, then the end (or an error), is reported on
 * the main thread.
 */
package com.lansosdk.box;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.util.Arrays;

public class ExtractVideoFrame {
    private final String path;
    private int width;
    private int height;
    private volatile boolean stopped;
    private BoxVideoEditor editor;
    private CompletedListener completedListener;
    private ProgressListener progressListener;
    private ErrorListener errorListener;

    public ExtractVideoFrame(Context context, String path) {
        this.path = path;
    }

    public void setBitmapWH(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setOnExtractCompletedListener(CompletedListener listener) {
        completedListener = listener;
    }

    public void setOnExtractProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setOnExtractVideoFrameErrorListener(ErrorListener listener) {
        errorListener = listener;
    }

    public void start() {
        stopped = false;
        new Thread(this::extract).start();
    }

    private void extract() {
        VideoInfo2 info = new VideoInfo2(path);
        File dir = new File(FileUtils.createTempPath("_frames"));
        dir.mkdirs();
        String scale = width > 0 && height > 0 ? "scale=" + width + ":" + height : "null";
        editor = new BoxVideoEditor();
        int code = info.prepare() && info.hasVideo() ? editor.executeVideoEditor(new String[]{"-i", path, "-vf", scale,
                "-vsync", "0", "-y", new File(dir, "%06d.png").getAbsolutePath()}) : -1;
        File[] frames = dir.listFiles();
        if (code != 0 || frames == null) {
            deleteAll(dir);
            if (!stopped && errorListener != null) {
                MainThread.post(() -> errorListener.onError(this));
            }
            return;
        }
        Arrays.sort(frames);
        long intervalUs = info.getFrameIntervalUs();
        for (int i = 0; i < frames.length && !stopped; i++) {
            Bitmap bitmap = BitmapFactory.decodeFile(frames[i].getAbsolutePath());
            long ptsUs = i * intervalUs;
            if (progressListener != null && bitmap != null) {
                MainThread.post(() -> progressListener.onExtractBitmap(bitmap, ptsUs));
            }
        }
        deleteAll(dir);
        if (!stopped && completedListener != null) {
            MainThread.post(() -> completedListener.onCompleted(this));
        }
    }

    private static void deleteAll(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        dir.delete();
    }

    public void stop() {
        stopped = true;
        BoxVideoEditor e = editor;
        if (e != null) {
            e.cancel();
        }
    }

    public void release() {
        stop();
    }

    public interface CompletedListener {
        void onCompleted(ExtractVideoFrame v);
    }

    public interface ProgressListener {
        void onExtractBitmap(Bitmap bitmap, long ptsUs);
    }

    public interface ErrorListener {
        void onError(ExtractVideoFrame v);
    }
}
