package cn.valmevik.sayingwrod.ffmpeg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Builds the ffmpeg commands of the media tools. An array is the command's arguments, headed by
 * "ffmpeg"; a String is the same command line joined by spaces.
 */
public class FFmpegUtil {

    private static String[] cmd(String... args) {
        List<String> list = new ArrayList<>();
        list.add("ffmpeg");
        list.add("-y");
        list.addAll(Arrays.asList(args));
        return list.toArray(new String[0]);
    }

    private static String line(String... args) {
        return String.join(" ", cmd(args));
    }

    private static String seconds(double seconds) {
        return String.format(Locale.US, "%.3f", seconds);
    }

    /** Scales to width x height at fps (0 keeps the source rate). */
    public static String[] changeVideoResolution(String src, String dst, int width, int height, int fps) {
        List<String> args = new ArrayList<>(Arrays.asList("-i", src, "-vf", "scale=" + width + ":" + height));
        if (fps > 0) {
            args.add("-r");
            args.add(String.valueOf(fps));
        }
        args.add(dst);
        return cmd(args.toArray(new String[0]));
    }

    /**
     * Plays the source loopCount times, scaled to width x height, and keeps durationSec seconds:
     * frames frames from frame offset, when frames is above 0. The first argument is not used
     * by this form.
     */
    public static String[] changeVideoResolutionLoop(boolean rx, String src, String dst, int width, int height, float durationSec,
                                                     int loopCount, int frames, int offset) {
        List<String> args = loopArgs(src, width, height, loopCount, frames, offset);
        args.add("-t");
        args.add(seconds(durationSec));
        args.add(dst);
        return cmd(args.toArray(new String[0]));
    }

    /**
     * Plays the source loopCount times, scaled to width x height at fps, keeping frames frames
     * from frame offset when frames is above 0. The first argument is not used by this form.
     */
    public static String[] changeVideoResolutionLoop(boolean rx, String src, String dst, int width, int height, int fps,
                                                     int loopCount, int frames, int offset) {
        List<String> args = loopArgs(src, width, height, loopCount, frames, offset);
        if (fps > 0) {
            args.add("-r");
            args.add(String.valueOf(fps));
        }
        args.add(dst);
        return cmd(args.toArray(new String[0]));
    }

    private static List<String> loopArgs(String src, int width, int height, int loopCount, int frames, int offset) {
        List<String> args = new ArrayList<>();
        if (loopCount > 1) {
            args.add("-stream_loop");
            args.add(String.valueOf(loopCount - 1));
        }
        args.add("-i");
        args.add(src);
        String filter = "scale=" + width + ":" + height + ",setsar=1";
        if (offset > 0) {
            filter = "select='gte(n\\," + offset + ")',setpts=N/FRAME_RATE/TB," + filter;
        }
        args.add("-vf");
        args.add(filter);
        if (frames > 0) {
            args.add("-frames:v");
            args.add(String.valueOf(frames));
        }
        return args;
    }

    /** Pads the video by x on the left and right and y at the top and bottom, in black. */
    public static String[] adjustScreenVideo(String src, String dst, int y, int x) {
        return cmd("-i", src, "-vf", "pad=iw+" + (2 * x) + ":ih+" + (2 * y) + ":" + x + ":" + y + ":black", "-c:a", "copy", dst);
    }

    /** A silent stereo track under the video, as long as the video. */
    public static String[] addAudioInVideo(String src, String dst) {
        return cmd("-i", src, "-f", "lavfi", "-i", "anullsrc=channel_layout=stereo:sample_rate=44100",
                "-shortest", "-c:v", "copy", "-c:a", "aac", dst);
    }

    /** Joins the videos listed in a concat list file ("file 'path'" lines). */
    public static String[] concatVideos(String listFile, String dst) {
        return cmd("-f", "concat", "-safe", "0", "-i", listFile, "-c:v", "libx264", "-c:a", "aac", dst);
    }

    /** Numbered pictures (a %d pattern) to a video at frameRate, width x height. */
    public static String[] picturesToVideo(String pattern, int frameRate, String dst, int width, int height) {
        return cmd("-framerate", String.valueOf(frameRate), "-i", pattern, "-vf", "scale=" + width + ":" + height,
                "-pix_fmt", "yuv420p", "-c:v", "libx264", dst);
    }

    /** The picture laid over the whole video. */
    public static String[] waterMark(String src, String picture, String dst) {
        return cmd("-i", src, "-i", picture, "-filter_complex", "[1:v][0:v]scale2ref[wm][base];[base][wm]overlay=0:0",
                "-c:a", "copy", dst);
    }

    /**
     * Brightness, saturation and contrast changed, and the picture zoomed by scale about its centre.
     * Brightness and contrast are factors (1 keeps them), saturation an offset (0 keeps it); eq
     * takes brightness as an offset about 0 and saturation as a factor about 1.
     */
    public static String[] filter(String src, float brightness, float saturation, float contrast, float scale, String dst) {
        String eq = String.format(Locale.US, "eq=brightness=%.3f:saturation=%.3f:contrast=%.3f", brightness - 1, 1 + saturation, contrast);
        String zoom = String.format(Locale.US, "scale=trunc(iw*%1$.4f/2)*2:trunc(ih*%1$.4f/2)*2,crop=trunc(iw/%1$.4f/2)*2:trunc(ih/%1$.4f/2)*2", scale);
        return cmd("-i", src, "-vf", eq + "," + zoom, "-c:a", "copy", dst);
    }

    /** The video turned by degrees (a multiple of 90) clockwise. */
    public static String[] videoRotate(String src, float degrees, String dst) {
        int turns = ((Math.round(degrees / 90f) % 4) + 4) % 4;
        String vf = turns == 1 ? "transpose=1" : turns == 2 ? "transpose=1,transpose=1" : turns == 3 ? "transpose=2" : "null";
        return cmd("-i", src, "-vf", vf, "-metadata:s:v", "rotate=0", "-c:a", "copy", dst);
    }

    /** The frame at timeSec as a picture; accurate seeks after opening the input. */
    public static String[] getImageForFrame(String src, float timeSec, String dst, boolean accurate) {
        String t = seconds(timeSec);
        return accurate ? cmd("-i", src, "-ss", t, "-frames:v", "1", dst) : cmd("-ss", t, "-i", src, "-frames:v", "1", dst);
    }

    /** The video as a GIF. */
    public static String video2Gif(String src, String dst) {
        return line("-i", src, "-vf", "fps=10,scale=480:-1", dst);
    }

    /** Converts a video or audio to the format of the target's suffix. */
    public static String[] videoConversion(String src, String dst) {
        return cmd("-i", src, dst);
    }

    /** Converts a picture to the format of the target's suffix. */
    public static String[] formatConversion(String src, String dst) {
        return cmd("-i", src, "-frames:v", "1", dst);
    }

    /** The audio track, as format at sampleRate. */
    public static String extractAudio(String src, String dst, String format, int sampleRate) {
        return line("-i", src, "-vn", "-ar", String.valueOf(sampleRate), "-f", format, dst);
    }

    /** durationMs of audio from startMs. */
    public static String[] cutAudio(String src, long startMs, long durationMs, String dst) {
        return cmd("-ss", seconds(startMs / 1000.0), "-t", seconds(durationMs / 1000.0), "-i", src, "-vn", dst);
    }

    public static String[] cutAudio(String src, int startMs, int durationMs, String dst) {
        return cutAudio(src, (long) startMs, (long) durationMs, dst);
    }

    /** Mono audio made stereo. */
    public static String[] audioDoubleTrack(String src, String dst) {
        return cmd("-i", src, "-ac", "2", dst);
    }

    /** Audio re-encoded at sampleRate, channels, bitRate and volume (percent), as format. */
    public static String[] audioFormat(String src, String dst, int sampleRate, int channels, String bitRate, int volume, String format) {
        return cmd("-i", src, "-vn", "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels), "-b:a", bitRate,
                "-af", "volume=" + volume / 100f, "-f", format, dst);
    }

    /** durationMs of audio from startMs, re-encoded as audioFormat does. */
    public static String audioCutFormat(String src, String dst, long startMs, long durationMs, int sampleRate, int channels,
                                        String bitRate, int volume, String format) {
        return line("-ss", seconds(startMs / 1000.0), "-t", seconds(durationMs / 1000.0), "-i", src, "-vn",
                "-ar", String.valueOf(sampleRate), "-ac", String.valueOf(channels), "-b:a", bitRate,
                "-af", "volume=" + volume / 100f, "-f", format, dst);
    }

    /** Raw 16-bit PCM (16000 Hz, mono) to MP3. */
    public static String[] pcmToMp3(String pcm, String mp3) {
        return cmd("-f", "s16le", "-ar", "16000", "-ac", "1", "-i", pcm, "-codec:a", "libmp3lame", mp3);
    }
}
