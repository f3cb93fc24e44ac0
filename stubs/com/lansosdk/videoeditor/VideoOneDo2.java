/*
 * Stand-in for the LanSo video SDK's VideoOneDo2 (the LanSo video SDK is not served here): one pass
 * over a video that cuts, crops, puts a cover picture over a time range and sets the bit rate. The
 * pass runs in the machine's ffmpeg on a background thread; progress, then the new file (or an
 * error), come on the main thread.
 */
package com.lansosdk.videoeditor;

import android.content.Context;
import android.graphics.Bitmap;

import com.lansosdk.box.BoxVideoEditor;
import com.lansosdk.box.MainThread;
import com.lansosdk.box.VideoInfo2;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class VideoOneDo2 {
    private final String src;
    private final VideoInfo2 info;
    private long cutStartUs;
    private long cutEndUs;
    private int[] crop;
    private Bitmap cover;
    private long coverStartUs;
    private long coverEndUs;
    private int bitRate;
    private BoxVideoEditor editor;
    private volatile boolean cancelled;
    private OnCompletedListener completedListener;
    private OnProgressListener progressListener;
    private OnErrorListener errorListener;

    public VideoOneDo2(Context context, String path) throws Exception {
        info = new VideoInfo2(path);
        if (!info.prepare() || !info.hasVideo()) {
            throw new Exception("VideoOneDo2: not a video: " + path);
        }
        this.src = path;
    }

    public void setCutDuration(long startUs, long endUs) {
        cutStartUs = startUs;
        cutEndUs = endUs;
    }

    public void setCropRect(int x, int y, int width, int height) {
        crop = new int[]{x, y, width / 2 * 2, height / 2 * 2};
    }

    public void setCoverLayer(Bitmap bitmap, long startUs, long endUs) {
        cover = bitmap;
        coverStartUs = startUs;
        coverEndUs = endUs;
    }

    public void setEncoderBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setOnVideoOneDoCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
    }

    public void setOnVideoOneDoProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnVideoOneDoErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public boolean start() {
        cancelled = false;
        String out = LanSongFileUtil.newMp4PathInBox();
        List<String> cmd = new ArrayList<>(Arrays.asList("-ss", seconds(cutStartUs), "-i", src));
        long lengthUs = (cutEndUs > cutStartUs ? cutEndUs : info.getDurationUs()) - cutStartUs;
        String coverPath = null;
        if (cover != null && !cover.isRecycled()) {
            coverPath = LanSongFileUtil.newFilePathInBox(".png");
            try (FileOutputStream o = new FileOutputStream(coverPath)) {
                cover.compress(Bitmap.CompressFormat.PNG, 100, o);
            } catch (Exception e) {
                coverPath = null;
            }
        }
        StringBuilder filter = new StringBuilder("[0:v]");
        filter.append(crop != null ? String.format(Locale.US, "crop=%d:%d:%d:%d", crop[2], crop[3], crop[0], crop[1])
                : "scale=trunc(iw/2)*2:trunc(ih/2)*2");
        filter.append("[v0]");
        if (coverPath != null) {
            cmd.addAll(Arrays.asList("-i", coverPath));
            filter.append(";[1:v][v0]scale2ref[c][v1];[v1][c]overlay=0:0:enable='between(t,")
                    .append(seconds(coverStartUs)).append(',').append(seconds(coverEndUs)).append(")'[v0]");
        }
        cmd.addAll(Arrays.asList("-t", seconds(lengthUs), "-filter_complex", filter.toString(), "-map", "[v0]", "-map",
                "0:a?", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac"));
        if (bitRate > 0) {
            cmd.addAll(Arrays.asList("-b:v", String.valueOf(bitRate)));
        }
        cmd.addAll(Arrays.asList("-y", out));
        editor = new BoxVideoEditor() {
            @Override
            protected void onTime(long timeUs, long inputDurationUs) {
                if (progressListener != null && lengthUs > 0 && !cancelled) {
                    int percent = (int) Math.min(100, timeUs * 100 / lengthUs);
                    MainThread.post(() -> progressListener.onProgress(timeUs, percent));
                }
            }
        };
        String coverFile = coverPath;
        new Thread(() -> {
            int code = editor.executeVideoEditor(cmd.toArray(new String[0]));
            LanSongFileUtil.deleteFile(coverFile);
            if (cancelled) {
                LanSongFileUtil.deleteFile(out);
            } else if (code == 0) {
                if (completedListener != null) {
                    MainThread.post(() -> completedListener.onCompleted(out));
                }
            } else if (errorListener != null) {
                MainThread.post(() -> errorListener.onError(code));
            }
        }).start();
        return true;
    }

    private static String seconds(long us) {
        return String.format(Locale.US, "%.3f", Math.max(0, us) / 1000000.0);
    }

    public void cancel() {
        cancelled = true;
        if (editor != null) {
            editor.cancel();
        }
    }

    public void release() {
        cancel();
    }

    public interface OnCompletedListener {
        void onCompleted(String dstPath);
    }

    public interface OnProgressListener {
        void onProgress(long timeUs, int percent);
    }

    public interface OnErrorListener {
        void onError(int code);
    }
}
