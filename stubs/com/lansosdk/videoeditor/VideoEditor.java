/*
 * Stand-in for the LanSo video SDK's VideoEditor, the SDK's ffmpeg command class (the LanSo video
 * SDK is not served here): each command runs in the machine's ffmpeg program (through
 * BoxVideoEditor), with its progress reported on the main thread; the helpers build the cut, scale,
 * crop, GIF and audio commands.
 */
package com.lansosdk.videoeditor;

import com.lansosdk.box.BoxVideoEditor;
import com.lansosdk.box.LanSoEditorBox;
import com.lansosdk.box.MainThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VideoEditor extends BoxVideoEditor {
    private onVideoEditorProgressListener progressListener;
    private int percent;

    public void setOnProgressListener(onVideoEditorProgressListener listener) {
        progressListener = listener;
    }

    /** Each percent is told once, rising; 100 once, when the command has succeeded. */
    @Override
    public int executeVideoEditor(String[] command) {
        percent = -1;
        int code = super.executeVideoEditor(command);
        if (code == 0) {
            tell(100);
        }
        return code;
    }

    @Override
    protected void onProgress(int percent) {
        tell(Math.min(percent, 99));
    }

    private void tell(int value) {
        onVideoEditorProgressListener l = progressListener;
        if (l != null && value > percent) {
            percent = value;
            MainThread.post(() -> l.onProgress(this, value));
        }
    }

    public static boolean fileExist(String path) {
        return LanSoEditorBox.fileExist(path);
    }

    public int executeCmd(String[] command) {
        return executeVideoEditor(command);
    }

    public int executeVideoEditor(String command) {
        return executeCmd(command);
    }

    /** A whole command line; words are split at spaces, quotes keep a word together. */
    public int executeCmd(String command) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        char quote = 0;
        boolean inWord = false;
        for (char c : command.trim().toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    word.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
                inWord = true;
            } else if (Character.isWhitespace(c)) {
                if (inWord) {
                    words.add(word.toString());
                    word.setLength(0);
                    inWord = false;
                }
            } else {
                word.append(c);
                inWord = true;
            }
        }
        if (inWord) {
            words.add(word.toString());
        }
        return executeVideoEditor(words.toArray(new String[0]));
    }

    private String run(String out, String... command) {
        return executeVideoEditor(command) == 0 && fileExist(out) ? out : null;
    }

    /** Cuts from start for the duration ("HH:mm:ss.SSS") and scales to the size, fps and bit rate. */
    public String executeCutScaleVideoExact(String src, String start, String duration, int width, int height, float fps,
                                            int bitRate, String dstPath) {
        return run(dstPath, "-ss", start, "-i", src, "-t", duration, "-vf", "scale=" + even(width) + ":" + even(height),
                "-r", String.valueOf(fps), "-b:v", String.valueOf(bitRate), "-c:v", "libx264", "-preset", "ultrafast",
                "-pix_fmt", "yuv420p", "-c:a", "aac", "-y", dstPath);
    }

    /** Cuts, scales to width x height, then crops the rectangle out of that. */
    public String executeCropScaleCutVideo(String src, String start, String duration, int width, int height, int cropX,
                                           int cropY, int cropWidth, int cropHeight, String dstPath) {
        String filter = "scale=" + width + ":" + height + ",crop=" + even(cropWidth) + ":" + even(cropHeight) + ":" + cropX
                + ":" + cropY;
        return run(dstPath, "-ss", start, "-i", src, "-t", duration, "-vf", filter, "-c:v", "libx264", "-preset",
                "ultrafast", "-pix_fmt", "yuv420p", "-c:a", "aac", "-y", dstPath);
    }

    public String executeConvertVideoToGif(String src, String gifPath, int fps, int width, int height, float speed) {
        String filter = "setpts=PTS/" + speed + ",fps=" + fps + ",scale=" + width + ":" + height;
        return run(gifPath, "-i", src, "-vf", filter, "-y", gifPath);
    }

    /** The audio track as AAC in a new file in the SDK's folder. */
    public String executeGetAudioTrack(String src) {
        return executeGetAudioTrack(src, LanSoEditorBox.getTempFileDir());
    }

    /** The audio track as AAC in a new file in the given folder. */
    public String executeGetAudioTrack(String src, String dir) {
        String out = new File(dir, System.currentTimeMillis() + ".m4a").getAbsolutePath();
        return run(out, "-i", src, "-vn", "-c:a", "aac", "-y", out);
    }

    /** The audio track resampled, as a WAV file in the SDK's folder. */
    public String executeGetAudioTrackWithSampleRate(String src, int sampleRate) {
        String out = new File(LanSoEditorBox.getTempFileDir(), System.currentTimeMillis() + ".wav").getAbsolutePath();
        return run(out, "-i", src, "-vn", "-ar", String.valueOf(sampleRate), "-y", out);
    }

    /** The audio from start for the duration ("HH:mm:ss.SSS"), resampled, in the given format. */
    public String executeGetAudioTrackWithSampleRate(String src, String dstPath, int sampleRate, String format,
                                                     String start, String duration) {
        List<String> cmd = new ArrayList<>(Arrays.asList("-ss", start, "-i", src, "-t", duration, "-vn", "-ar",
                String.valueOf(sampleRate)));
        if (format != null && !dstPath.toLowerCase().endsWith("." + format.toLowerCase())) {
            cmd.addAll(Arrays.asList("-f", format));
        }
        cmd.addAll(Arrays.asList("-y", dstPath));
        return run(dstPath, cmd.toArray(new String[0]));
    }

    private static int even(int value) {
        return value / 2 * 2;
    }

    public interface onVideoEditorProgressListener {
        void onProgress(VideoEditor editor, int percent);
    }
}
