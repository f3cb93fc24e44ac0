/*
 * Part of the stand-in for the LanSo video SDK (the LanSo video SDK is not served here). The SDK's
 * renderer is not rebuilt: a composition's file is written with the machine's ffmpeg from the pad's
 * sources. The picture starts from the pad's background picture (filling it) or colour, with the
 * main track's clips over it one after another (without their own sound), fitted into the pad size
 * (a clip with a transition fades into the next over its last part); over it each visible
 * layer goes in the pad's order (back to front), each followed by its visible sub layers (their
 * parent's picture again), at its own size, place and opacity, from its start for its length, only
 * its visible rectangle (a part of its scaled picture, where that part falls), its mask bitmap's
 * alpha (if it has one) as its alpha: video layers
 * (cut start and loop kept), bitmap layers (as PNG with their transparency), GIF layers, MV layers
 * (the mask video as alpha), and canvas layers, whose
 * CanvasRunnables are called for each frame written with a transparent canvas of the pad's size
 * and that frame's time (cleared between frames unless setClearCanvas(false)), the frames reaching
 * ffmpeg as raw pictures through its standard input. A layer with a chroma-key filter is keyed with
 * ffmpeg's colorkey, so what is behind it shows; one with a blur filter is blurred (gblur) by its
 * factor. A clip's or layer's colour filters (brightness, contrast, saturation, hue, exposure,
 * white balance, sharpness: ffmpeg's eq, hue, exposure, colortemperature, unsharp) change its
 * colours. The layers' animations run first, for each frame in time order with that frame's time,
 * and a layer that they move or resize is drawn each frame at the size and place it had after that
 * frame's run (ffmpeg expressions of the time). No other filters, nor rotation, are drawn. The
 * sound is the video layers' own (at their volume, from their start for their length), mixed
 * with the audio layers (volume, loop, place in time). A clip of scale type CROP_FILL_COMPOSITION is
 * cropped to fill the pad instead.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.lansosdk.LanSongFilter.LanSongBlurFilter;
import com.lansosdk.LanSongFilter.LanSongChromaKeyBlendFilter;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

class CompositionWriter extends BoxVideoEditor {
    private final DrawPad pad;
    private final String outPath;
    private final long durationUs;
    private final int frameRate;
    private final int bitRate;
    private final DrawPad.ExportListener listener;
    private final List<String> cmd = new ArrayList<>();
    private final List<String> temps = new ArrayList<>();
    private final StringBuilder filter = new StringBuilder();
    private final List<CanvasLayer> canvases = new ArrayList<>();
    private int inputs;
    private long writtenUs;

    CompositionWriter(DrawPad pad, String outPath, long durationUs, int frameRate, int bitRate,
                      DrawPad.ExportListener listener) {
        this.pad = pad;
        this.outPath = outPath;
        this.durationUs = durationUs;
        this.frameRate = frameRate > 0 ? frameRate : 25;
        this.bitRate = bitRate;
        this.listener = listener;
    }

    int write() {
        int w = Math.max(2, pad.getPadWidth() / 2 * 2);
        int h = Math.max(2, pad.getPadHeight() / 2 * 2);
        List<String> audio = new ArrayList<>();
        long length = durationUs;
        List<DrawPad.Clip> clips;
        List<Layer> layers = new ArrayList<>();
        synchronized (pad) {
            clips = new ArrayList<>(pad.clips);
            for (Layer layer : pad.layers) {
                if (layer.getVisibility() == 0) {
                    layers.add(layer);
                    if (layer instanceof CanvasLayer) {
                        canvases.add((CanvasLayer) layer);
                    }
                    for (SubLayer sub : layer.subLayers) {
                        if (sub.getVisibility() == 0) {
                            layers.add(sub);
                        }
                    }
                }
            }
        }
        VideoFrameLayer video = clips.isEmpty() ? pad.first(VideoFrameLayer.class) : null;
        String fill = String.format(Locale.US,
                "scale=%d:%d:force_original_aspect_ratio=increase,crop=%d:%d,setsar=1,fps=%d,format=rgba,settb=AVTB", w, h, w, h, frameRate);
        String joined = null;
        if (!clips.isEmpty()) {
            String fit = String.format(Locale.US, "scale=%d:%d:force_original_aspect_ratio=decrease,format=rgba,"
                    + "pad=%d:%d:(ow-iw)/2:(oh-ih)/2:color=black@0,setsar=1,fps=%d,settb=AVTB", w, h, w, h, frameRate);
            long total = 0;
            for (DrawPad.Clip c : clips) {
                String source = c.bitmap != null ? savePng(c.bitmap) : c.path;
                if (c.video) {
                    cmd.addAll(Arrays.asList("-ss", seconds(c.cutStartUs), "-t", seconds(c.durationUs), "-i", source));
                } else {
                    cmd.addAll(Arrays.asList("-loop", "1", "-framerate", String.valueOf(frameRate), "-t",
                            seconds(c.durationUs), "-i", source));
                }
                filter.append('[').append(inputs).append(":v]").append(c.colour).append(c.cropFill ? fill : fit).append("[c").append(inputs++).append("];");
            }
            // one clip after another; a clip with a transition blends into the next over its last part
            joined = "[c0]";
            total = clips.get(0).durationUs;
            for (int i = 1; i < clips.size(); i++) {
                long blend = clips.get(i - 1).transitionUs;
                filter.append(joined).append("[c").append(i).append(']').append(blend > 0
                        ? "xfade=transition=fade:duration=" + seconds(blend) + ":offset=" + seconds(total - blend)
                        : "concat=n=2:v=1:a=0").append("[j").append(i).append("];");
                joined = "[j" + i + "]";
                total += clips.get(i).durationUs - blend;
            }
            if (length <= 0) {
                length = total;
            }
        } else if (video != null && length <= 0) {
            length = video.option.mediaInfo.getDurationUs() - video.option.cutStartUs;
        }
        // under the clips: the background picture filling the pad, else the background colour
        Bitmap background = pad.getBackgroundBitmap();
        int base = background != null ? input("-loop", "1", "-framerate", String.valueOf(frameRate), "-i", savePng(background))
                : input("-f", "lavfi", "-i", String.format(Locale.US, "color=c=0x%06X:s=%dx%d:r=%d",
                pad.getBackgroundColor() & 0xffffff, w, h, frameRate));
        filter.append('[').append(base).append(":v]").append(background != null ? fill : "null")
                .append(joined == null ? "[o]" : "[b];[b]" + joined + "overlay=0:0[o]");
        for (Layer layer : layers) {
            LSOVideoOption o = layer instanceof VideoFrameLayer ? ((VideoFrameLayer) layer).option : null;
            if (o != null && o.audioVolume > 0 && o.mediaInfo.hasAudio()) {
                long delayMs = layer.startUs / 1000;
                audio.add("[" + video(o) + ":a]volume=" + o.audioVolume + (layer.endUs == Long.MAX_VALUE ? ""
                        : ",atrim=duration=" + seconds(layer.endUs - layer.startUs)) + ",adelay=" + delayMs + "|" + delayMs);
            }
        }
        if (length <= 0) {
            length = 3000000L;
        }
        int frames = (int) Math.max(1, (length * frameRate + 999999) / 1000000);
        int[][] boxes = new int[layers.size()][];
        for (int n = 0; n < boxes.length; n++) {
            boxes[n] = box(layers.get(n));
        }
        int[][][] moves = animate(layers, boxes, frames);
        if (!canvases.isEmpty()) {
            int canvas = input("-f", "rawvideo", "-pix_fmt", "argb", "-s", pad.getPadWidth() + "x"
                    + pad.getPadHeight() * canvases.size(), "-framerate", String.valueOf(frameRate), "-i", "pipe:0");
            filter.append(";[").append(canvas).append(":v]split=").append(canvases.size());
            for (int i = 0; i < canvases.size(); i++) {
                filter.append("[k").append(i).append(']');
            }
        }
        String below = "[o]";
        for (int n = 0; n < layers.size(); n++) {
            Layer layer = layers.get(n);
            Layer source = layer instanceof SubLayer ? ((SubLayer) layer).parent : layer;
            int k = canvases.indexOf(layer);
            String picture = k >= 0 ? String.format(Locale.US, "[k%d]crop=%d:%d:0:%d,", k, pad.getPadWidth(),
                    pad.getPadHeight(), pad.getPadHeight() * k) : picture(source);
            if (picture == null) {
                continue;
            }
            int[] box = boxes[n];
            int sw = box[4];
            int sh = box[5];
            filter.append(';').append(picture).append(String.format(Locale.US, "setpts=PTS-STARTPTS+%s/TB,", seconds(layer.startUs)));
            LanSongBlurFilter blur = layer.filter(LanSongBlurFilter.class);
            if (blur != null && blur.getBlurFactor() > 0) {
                // at the picture's own size, as the editors' preview blurs a background (a radius of 25 for a factor of 0.8)
                filter.append(String.format(Locale.US, "gblur=sigma=%.2f,", Math.min(1024f, blur.getBlurFactor() * 31.25f)));
            }
            filter.append(layer.colour);
            filter.append(String.format(Locale.US, "scale=%d:%d,setsar=1,format=rgba", sw, sh));
            if (layer.maskBitmap != null && !layer.maskBitmap.isRecycled()) {
                int mask = input("-loop", "1", "-framerate", String.valueOf(frameRate), "-i", savePng(layer.maskBitmap));
                filter.append(String.format(Locale.US, "[n%d];[%d:v]scale=%d:%d,format=rgba,alphaextract[mk%d];[n%d][mk%d]alphamerge",
                        n, mask, sw, sh, n, n, n));
            }
            LanSongChromaKeyBlendFilter key = layer.filter(LanSongChromaKeyBlendFilter.class);
            key = key != null ? key : source.filter(LanSongChromaKeyBlendFilter.class);
            if (key != null) {
                float[] c = key.getColorToReplace();
                filter.append(String.format(Locale.US, ",colorkey=0x%02X%02X%02X:%.3f:%.3f", Math.round(c[0] * 255),
                        Math.round(c[1] * 255), Math.round(c[2] * 255), Math.max(0.01f, Math.min(1f, key.getThresholdSensitivity())),
                        Math.max(0f, Math.min(1f, key.getSmoothing()))));
            }
            if (layer.getAlpha() < 1f) {
                filter.append(String.format(Locale.US, ",colorchannelmixer=aa=%.3f", layer.getAlpha()));
            }
            if (box[2] < sw || box[3] < sh) {
                filter.append(String.format(Locale.US, ",crop=%d:%d:%d:%d", box[2], box[3], box[6], box[7]));
            }
            int[][] moved = moves[n];
            if (moved != null) {
                filter.append(",scale=w='").append(table(moved, 2, 0, frames - 1)).append("':h='")
                        .append(table(moved, 3, 0, frames - 1)).append("':eval=frame");
            }
            filter.append(String.format(Locale.US, "[l%d];%s[l%d]overlay=x=%s:y=%s:enable='between(t,%s,%s)'[o%d]", n, below, n,
                    moved == null ? box[0] : "'" + table(moved, 0, 0, frames - 1) + "'",
                    moved == null ? box[1] : "'" + table(moved, 1, 0, frames - 1) + "'", seconds(layer.startUs),
                    layer.endUs == Long.MAX_VALUE ? "1e9" : seconds(layer.endUs), n));
            below = "[o" + n + "]";
        }
        synchronized (pad) {
            for (AudioLayer a : pad.audioLayers) {
                if (a.looping) {
                    cmd.addAll(Arrays.asList("-stream_loop", "-1"));
                }
                cmd.addAll(Arrays.asList("-ss", seconds(a.cutStartUs)));
                if (a.cutEndUs != Long.MAX_VALUE && a.cutEndUs > a.cutStartUs && !a.looping) {
                    cmd.addAll(Arrays.asList("-t", seconds(a.cutEndUs - a.cutStartUs)));
                }
                long delayMs = a.startTimeUs / 1000;
                audio.add("[" + input("-i", a.path) + ":a]volume=" + a.volume + ",adelay=" + delayMs + "|" + delayMs);
            }
        }
        filter.append(';').append(below).append("format=yuv420p[v]");
        for (int i = 0; i < audio.size(); i++) {
            filter.append(';').append(audio.get(i)).append("[a").append(i).append(']');
        }
        if (!audio.isEmpty()) {
            filter.append(';');
            for (int i = 0; i < audio.size(); i++) {
                filter.append("[a").append(i).append(']');
            }
            filter.append("amix=inputs=").append(audio.size()).append(":duration=longest:normalize=0[a]");
        }
        // from a file: the expressions of moving layers may outgrow a command line
        String script = FileUtils.createTempPath(".txt");
        try {
            Files.write(Paths.get(script), filter.toString().getBytes(StandardCharsets.UTF_8));
            temps.add(script);
        } catch (IOException e) {
            temps.add(null);
        }
        cmd.addAll(Arrays.asList("-filter_complex_script", script, "-map", "[v]"));
        if (!audio.isEmpty()) {
            cmd.addAll(Arrays.asList("-map", "[a]", "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-t", seconds(length), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        if (bitRate > 0) {
            cmd.addAll(Arrays.asList("-b:v", String.valueOf(bitRate)));
        }
        cmd.addAll(Arrays.asList("-y", outPath));
        writtenUs = length;
        int code = temps.contains(null) ? -1 : executeVideoEditor(cmd.toArray(new String[0]));
        for (String t : temps) {
            FileUtils.deleteFile(t);
        }
        return code;
    }

    /**
     * Where the layer's visible part falls on the pad now: its left, top, width and height, then the
     * layer's scaled width and height and the visible part's left and top within them.
     */
    private static int[] box(Layer layer) {
        int sw = Math.max(1, Math.round(layer.getScaleWidth()));
        int sh = Math.max(1, Math.round(layer.getScaleHeight()));
        RectF shown = layer.getVisibleRect();
        int cx = Math.round(Math.max(0f, Math.min(1f, shown.left)) * sw);
        int cy = Math.round(Math.max(0f, Math.min(1f, shown.top)) * sh);
        int cw = Math.max(1, Math.round(Math.max(0f, Math.min(1f, shown.right)) * sw) - cx);
        int ch = Math.max(1, Math.round(Math.max(0f, Math.min(1f, shown.bottom)) * sh) - cy);
        return new int[]{Math.round(layer.getPositionX() - sw / 2f) + cx, Math.round(layer.getPositionY() - sh / 2f) + cy,
                cw, ch, sw, sh, cx, cy};
    }

    /**
     * Runs the layers' animations for each frame, in time order, with that frame's time (as the
     * engine does while it draws); returns each layer's box in each frame, or null for a layer whose
     * box stays as it was.
     */
    private int[][][] animate(List<Layer> layers, int[][] boxes, int frames) {
        int[][][] moves = new int[layers.size()][][];
        for (int f = 0; f < frames; f++) {
            for (Layer layer : layers) {
                for (Animation animation : layer.animations) {
                    animation.run(layer, f * 1000000L / frameRate);
                }
            }
            for (int n = 0; n < moves.length; n++) {
                int[] box = box(layers.get(n));
                if (moves[n] == null && !Arrays.equals(box, boxes[n])) {
                    moves[n] = new int[frames][];
                    Arrays.fill(moves[n], 0, f, boxes[n]);
                }
                if (moves[n] != null) {
                    moves[n][f] = box;
                }
            }
        }
        return moves;
    }

    /** An expression of the time t that gives each of the frames from..to item i of its box. */
    private String table(int[][] boxes, int i, int from, int to) {
        int same = from;
        while (same <= to && boxes[same][i] == boxes[from][i]) {
            same++;
        }
        if (same > to) {
            return String.valueOf(boxes[from][i]);
        }
        int half = (from + to + 1) / 2;
        return String.format(Locale.US, "if(lt(t,%.4f),%s,%s)", (half - 0.5) / frameRate, table(boxes, i, from, half - 1),
                table(boxes, i, half, to));
    }

    /** Adds an input (its options, then "-i" and the source) and returns its index. */
    private int input(String... args) {
        cmd.addAll(Arrays.asList(args));
        return inputs++;
    }

    /** Adds the video file as an input (its cut start and loop kept) and returns its index. */
    private int video(LSOVideoOption o) {
        if (o.looping) {
            cmd.addAll(Arrays.asList("-stream_loop", "-1"));
        }
        return input("-ss", seconds(o.cutStartUs), "-i", o.getPath());
    }

    /** The filter graph's start of the layer's own picture (an input's video or a chain's output); null for none. */
    private String picture(Layer layer) {
        if (layer instanceof VideoFrameLayer) {
            return "[" + video(((VideoFrameLayer) layer).option) + ":v]";
        }
        if (layer instanceof BitmapLayer) {
            Bitmap bitmap = ((BitmapLayer) layer).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return null;
            }
            String png = savePng(bitmap);
            return "[" + input("-loop", "1", "-framerate", String.valueOf(frameRate), "-i", png) + ":v]";
        }
        if (layer instanceof GifLayer && ((GifLayer) layer).path != null) {
            return "[" + input("-ignore_loop", "0", "-i", ((GifLayer) layer).path) + ":v]";
        }
        if (layer instanceof MVLayer) {
            MVLayer mv = (MVLayer) layer;
            int color = input("-stream_loop", "-1", "-i", mv.colorPath);
            if (mv.maskPath == null) {
                return "[" + color + ":v]";
            }
            int mask = input("-stream_loop", "-1", "-i", mv.maskPath);
            filter.append(String.format(Locale.US, ";[%d:v]scale=%d:%d,format=gray[m%d];[%d:v][m%d]alphamerge[mv%d]", mask,
                    layer.layerWidth, layer.layerHeight, mask, color, mask, mask));
            return "[mv" + mask + "]";
        }
        return null;
    }

    /** Writes the canvas layers' frames, one above the other, to ffmpeg's standard input. */
    @Override
    protected void onStart(Process process) {
        if (canvases.isEmpty()) {
            return;
        }
        int cw = pad.getPadWidth();
        int ch = pad.getPadHeight();
        long frames = (writtenUs * frameRate + 999999) / 1000000;
        new Thread(() -> {
            Bitmap[] bitmaps = new Bitmap[canvases.size()];
            int[] frame = new int[cw * ch * canvases.size()];
            ByteBuffer bytes = ByteBuffer.allocate(frame.length * 4);
            try (OutputStream out = process.getOutputStream()) {
                for (long f = 0; f < frames; f++) {
                    for (int i = 0; i < bitmaps.length; i++) {
                        CanvasLayer layer = canvases.get(i);
                        if (bitmaps[i] == null) {
                            bitmaps[i] = Bitmap.createBitmap(cw, ch, Bitmap.Config.ARGB_8888);
                        } else if (layer.isClearCanvas()) {
                            bitmaps[i].eraseColor(0);
                        }
                        layer.draw(new Canvas(bitmaps[i]), f * 1000000L / frameRate);
                        bitmaps[i].getPixels(frame, cw * ch * i, cw, 0, 0, cw, ch);
                    }
                    bytes.clear();
                    bytes.asIntBuffer().put(frame);
                    out.write(bytes.array());
                }
            } catch (IOException e) {
                LSOLog.e("canvas frames not written", e);
            }
        }).start();
    }

    private String savePng(Bitmap bitmap) {
        String path = FileUtils.createTempPath(".png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            path = null;
        }
        temps.add(path);
        return path;
    }

    @Override
    protected void onTime(long timeUs, long inputDurationUs) {
        if (listener != null && writtenUs > 0) {
            listener.onProgress(timeUs, (int) Math.min(100, timeUs * 100 / writtenUs));
        }
    }

    private static String seconds(long us) {
        return String.format(Locale.US, "%.3f", Math.max(0, us) / 1000000.0);
    }
}
