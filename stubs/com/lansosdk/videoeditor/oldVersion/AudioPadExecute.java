/*
 * Stand-in for the LanSo video SDK's AudioPadExecute (the LanSo video SDK is not served here):
 * mixes audio files into a video's sound with the machine's ffmpeg, on a background thread;
 * progress and the new file are reported on the main thread.
 */
package com.lansosdk.videoeditor.oldVersion;

import android.content.Context;

import com.lansosdk.box.BoxVideoEditor;
import com.lansosdk.box.MainThread;
import com.lansosdk.videoeditor.archApi.LanSongFileUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class AudioPadExecute {
    private final String srcPath;
    private final List<String[]> audios = new ArrayList<>();
    private BoxVideoEditor editor;
    private OnProgressListener progressListener;
    private OnCompletedListener completedListener;

    public AudioPadExecute(Context context, String srcPath) {
        this.srcPath = srcPath;
    }

    public void addAudioLayer(String path, boolean loop, float volume) {
        audios.add(new String[]{path, String.valueOf(loop), String.format(Locale.US, "%.3f", volume)});
    }

    public void setOnAudioPadProgressListener(OnProgressListener listener) {
        progressListener = listener;
    }

    public void setOnAudioPadCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
    }

    public boolean start() {
        String out = LanSongFileUtil.newMp4PathInBox();
        List<String> cmd = new ArrayList<>(Arrays.asList("-i", srcPath));
        StringBuilder filter = new StringBuilder();
        for (int i = 0; i < audios.size(); i++) {
            String[] a = audios.get(i);
            if (Boolean.parseBoolean(a[1])) {
                cmd.addAll(Arrays.asList("-stream_loop", "-1"));
            }
            cmd.addAll(Arrays.asList("-i", a[0]));
            filter.append('[').append(i + 1).append(":a]volume=").append(a[2]).append("[a").append(i).append("];");
        }
        for (int i = 0; i < audios.size(); i++) {
            filter.append("[a").append(i).append(']');
        }
        filter.append("amix=inputs=").append(audios.size()).append(":duration=first:normalize=0[a]");
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "0:v", "-map", "[a]", "-c:v", "copy",
                "-c:a", "aac", "-shortest", "-y", out));
        editor = new BoxVideoEditor() {
            @Override
            protected void onProgress(int percent) {
                if (progressListener != null) {
                    MainThread.post(() -> progressListener.onProgress(AudioPadExecute.this, percent));
                }
            }
        };
        new Thread(() -> {
            int code = audios.isEmpty() ? -1 : editor.executeVideoEditor(cmd.toArray(new String[0]));
            if (code == 0 && completedListener != null) {
                MainThread.post(() -> completedListener.onCompleted(out));
            }
        }).start();
        return true;
    }

    public void release() {
        if (editor != null) {
            editor.cancel();
        }
    }

    public interface OnProgressListener {
        void onProgress(AudioPadExecute audioPad, int percent);
    }

    public interface OnCompletedListener {
        void onCompleted(String path);
    }
}
