/*
 * Part of the stand-in for the SX video engine (com.shixing.sxvideoengine, not served here). The
 * template engine itself is not rebuilt: a render writes a plain video from its inputs with the
 * machine's ffmpeg (the template's length and size from its config.json, each picture or clip
 * source in turn and each text source over them; a video-file template at its own length; the
 * stickers' assets over either; the given audio), and a compositor cuts and scales one source, so
 * that the app's later steps get a real file.
 */
package com.shixing.sxvideoengine;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class VideoWriter {
    private static final List<String> PICTURES = Arrays.asList("jpg", "jpeg", "png", "webp", "bmp");

    private VideoWriter() {
    }

    /** Writes outPath; the size, when above 0, scales the picture. Returns ffmpeg's exit code. */
    static int write(String source, String outPath, float startSeconds, float seconds, int width, int height) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        if (!isFile(source)) {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=black:s=720x1280:d=" + seconds));
        } else if (isPicture(source)) {
            cmd.addAll(Arrays.asList("-loop", "1", "-t", String.valueOf(seconds), "-i", source));
        } else {
            cmd.addAll(Arrays.asList("-ss", String.valueOf(startSeconds), "-i", source));
            if (seconds > 0) {
                cmd.addAll(Arrays.asList("-t", String.valueOf(seconds)));
            }
        }
        String scale = width > 0 && height > 0 ? "scale=" + (width / 2 * 2) + ":" + (height / 2 * 2)
                : "scale=trunc(iw/2)*2:trunc(ih/2)*2";
        cmd.addAll(Arrays.asList("-map", "0:v:0", "-map", "0:a?", "-vf", scale));
        return run(cmd, outPath);
    }

    /**
     * Renders the template into outPath: a black frame of the config's size for its length
     * (duration in frames over fps), with the replacing file of each asset that has a ui drawn
     * where its ui's p (less its anchor a) puts it, else in the middle: a picture or clip (ui type
     * 1) for its equal share of the length, in turn, a text (ui type 2) over the whole length. A
     * template that is a video file is that video at its own length. The audio is cut to the
     * video, or ends in silence. Over the video each sticker of the template's sticker manager, in
     * the order they were added: its package's assets from its config.json, the last (the
     * background) first and the first on top, each from the file that replaced it, else from the
     * package, at its size times the sticker's scale and centred on the sticker's position (its
     * rotation is not drawn), a picture held and a clip looped for the whole length. Returns
     * ffmpeg's exit code.
     */
    static int render(SXTemplate template, String audioPath, String outPath) {
        List<String> cmd = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-y"));
        StringBuilder graph = new StringBuilder();
        String video = "0:v";
        int input = 1;
        File config = new File(template.getTemplatePath(), "config.json");
        if (!config.isFile()) {
            cmd.addAll(Arrays.asList("-i", template.getTemplatePath()));
        } else {
            try {
                JSONObject root = new JSONObject(new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8));
                double fps = root.getDouble("fps");
                double seconds = root.getDouble("duration") / fps;
                JSONArray size = root.getJSONArray("size");
                cmd.addAll(Arrays.asList("-f", "lavfi", "-i", "color=c=black:s=" + size.getInt(0) + "x" + size.getInt(1)
                        + ":r=" + fps + ":d=" + seconds));
                List<JSONObject> uis = new ArrayList<>();
                JSONArray assets = root.getJSONArray("assets");
                for (int i = 0; i < assets.length(); i++) {
                    if (assets.getJSONObject(i).has("ui")) {
                        uis.add(assets.getJSONObject(i).getJSONObject("ui"));
                    }
                }
                List<String> sources = template.getReplaceablePaths();
                int turns = 0;
                for (int i = 0; i < uis.size() && i < sources.size(); i++) {
                    turns += uis.get(i).optInt("type") != 2 && isFile(sources.get(i)) ? 1 : 0;
                }
                int turn = 0;
                for (int i = 0; i < uis.size() && i < sources.size(); i++) {
                    String source = sources.get(i);
                    if (!isFile(source)) {
                        continue;
                    }
                    JSONObject ui = uis.get(i);
                    boolean text = ui.optInt("type") == 2;
                    double start = text ? 0 : seconds * turn / turns;
                    double length = text ? seconds : seconds / turns;
                    turn += text ? 0 : 1;
                    if (isPicture(source)) {
                        cmd.addAll(Arrays.asList("-loop", "1", "-t", String.valueOf(seconds)));
                    }
                    cmd.addAll(Arrays.asList("-i", source));
                    JSONArray p = ui.optJSONArray("p");
                    JSONArray a = ui.optJSONArray("a");
                    String place = p == null ? "(W-w)/2:(H-h)/2"
                            : (p.getDouble(0) - (a == null ? 0 : a.getDouble(0))) + ":" + (p.getDouble(1) - (a == null ? 0 : a.getDouble(1)));
                    graph.append('[').append(input).append(":v]trim=duration=").append(length).append(",setpts=PTS-STARTPTS+")
                            .append(start).append("/TB[s").append(input).append("];[").append(video).append("][s").append(input)
                            .append("]overlay=").append(place).append(":eof_action=pass[v").append(input).append("];");
                    video = "v" + input++;
                }
            } catch (IOException | JSONException e) {
                return -1;
            }
        }
        for (SXStickerManager.Sticker sticker : template.getStickerManager().getStickers()) {
            List<String[]> layers = new ArrayList<>();
            for (int i = 0, ui = 0; i < sticker.assets.length(); i++) {
                JSONObject asset = sticker.assets.optJSONObject(i);
                String source = asset.has("ui") ? sticker.sources.get(ui++) : null;
                source = isFile(source) ? source : new File(sticker.path, asset.optString("name")).getPath();
                JSONArray size = asset.optJSONArray("size");
                long w = Math.max(1, Math.round((size == null ? sticker.width : size.optDouble(0)) * sticker.state[2]));
                long h = Math.max(1, Math.round((size == null ? sticker.height : size.optDouble(1)) * sticker.state[3]));
                if (isFile(source)) {
                    layers.add(0, new String[]{source, w + ":" + h, (sticker.state[0] - w / 2.0) + ":" + (sticker.state[1] - h / 2.0)});
                }
            }
            for (String[] layer : layers) {
                boolean picture = isPicture(layer[0]);
                cmd.addAll(picture ? Arrays.asList("-i", layer[0]) : Arrays.asList("-stream_loop", "-1", "-i", layer[0]));
                graph.append(String.format("[%d:v]scale=%s%s[s%d];[%s][s%d]overlay=%s:shortest=1[v%d];", input, layer[1],
                        picture ? ",loop=-1:1,setpts=N/25/TB" : "", input, video, input, layer[2], input));
                video = "v" + input++;
            }
        }
        graph.append('[').append(video).append("]scale=trunc(iw/2)*2:trunc(ih/2)*2[out]");
        boolean hasAudio = isFile(audioPath);
        if (hasAudio) {
            cmd.addAll(Arrays.asList("-i", audioPath));
        }
        cmd.addAll(Arrays.asList("-filter_complex", graph.toString(), "-map", "[out]", "-map", hasAudio ? input + ":a" : "0:a?"));
        if (hasAudio) {
            cmd.addAll(Arrays.asList("-af", "apad", "-shortest"));
        }
        return run(cmd, outPath);
    }

    private static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    private static boolean isPicture(String path) {
        return PICTURES.contains(path.substring(path.lastIndexOf('.') + 1).toLowerCase());
    }

    /** Runs the command with the output's codecs appended. Returns ffmpeg's exit code. */
    private static int run(List<String> cmd, String outPath) {
        cmd.addAll(Arrays.asList("-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", outPath));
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
