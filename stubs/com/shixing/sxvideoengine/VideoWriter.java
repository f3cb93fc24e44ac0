/*
 * Part of the stand-in for the SX video engine (com.shixing.sxvideoengine, not served here). The
 * template engine itself is not rebuilt: a render writes a plain video from its inputs with the
 * machine's ffmpeg (the first given picture or video, else a black clip; the given audio), so that
 * the app's later steps get a real file.
 */
package com.shixing.sxvideoengine;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class VideoWriter {
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");

    private VideoWriter() {
    }

    /** Writes outPath; the size, when above 0, scales the picture. Returns ffmpeg's exit code. */
    static int write(String source, String audioPath, String outPath, float startSeconds, float seconds,
                     int width, int height) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        boolean hasSource = source != null && new File(source).isFile();
        String suffix = hasSource ? source.substring(source.lastIndexOf('.') + 1).toLowerCase() : "";
        if (!hasSource) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=black:s=720x1280:d=" + seconds));
        } else if (PICTURES.contains(suffix)) {
            cmd.addAll(Arrays.asList("-loop", "1", "-t", String.valueOf(seconds), "-i", source));
        } else {
            cmd.addAll(Arrays.asList("-ss", String.valueOf(startSeconds), "-i", source));
            if (seconds > 0) {
                cmd.addAll(Arrays.asList("-t", String.valueOf(seconds)));
            }
        }
        boolean hasAudio = !TextUtils.isEmpty(audioPath) && new File(audioPath).isFile();
        if (hasAudio) {
            cmd.addAll(Arrays.asList("-i", audioPath, "-map", "0:v:0", "-map", "1:a:0", "-shortest"));
        } else {
            cmd.addAll(Arrays.asList("-map", "0:v:0", "-map", "0:a?"));
        }
        String scale = width > 0 && height > 0 ? "scale=" + (width / 2 * 2) + ":" + (height / 2 * 2)
                : "scale=trunc(iw/2)*2:trunc(ih/2)*2";
        cmd.addAll(Arrays.asList("-vf", scale, "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast",
                "-c:a", "aac", outPath));
        try {
            File parent = new File(outPath).getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
            return p.waitFor();
        } catch (Exception e) {
            return -1;
        }
    }
}
