/*
 * Part of the stand-in for the LanSo video SDK (the LanSo video SDK is not served here). The SDK's
 * renderer is not rebuilt: a composition's file is written with the machine's ffmpeg from the pad's
 * sources. The picture is the main track's clips one after another (without their own sound), else
 * the backmost video layer (its cut start and loop kept), else the backmost bitmap layer, else the
 * pad's background colour, fitted into the pad size; the sound is that video's own (at its volume)
 * mixed with the audio layers (volume, loop, place in time).
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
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
        List<String> cmd = new ArrayList<>();
        List<String> audio = new ArrayList<>();
        VideoFrameLayer video = pad.first(VideoFrameLayer.class);
        BitmapLayer picture = pad.first(BitmapLayer.class);
        long length = durationUs;
        List<String> temps = new ArrayList<>();
        List<DrawPad.Clip> clips;
        synchronized (pad) {
            clips = new ArrayList<>(pad.clips);
        }
        if (!clips.isEmpty()) {
            long total = 0;
            for (DrawPad.Clip c : clips) {
                String source = c.path;
                if (c.bitmap != null) {
                    source = savePng(c.bitmap);
                    if (source == null) {
                        return -1;
                    }
                    temps.add(source);
                }
                if (c.video) {
                    cmd.addAll(Arrays.asList("-ss", seconds(c.cutStartUs), "-t", seconds(c.durationUs), "-i", source));
                } else {
                    cmd.addAll(Arrays.asList("-loop", "1", "-framerate", String.valueOf(frameRate), "-t",
                            seconds(c.durationUs), "-i", source));
                }
                total += c.durationUs;
            }
            if (length <= 0) {
                length = total;
            }
        } else if (video != null) {
            LSOVideoOption o = video.option;
            if (o.looping) {
                cmd.addAll(Arrays.asList("-stream_loop", "-1"));
            }
            cmd.addAll(Arrays.asList("-ss", seconds(o.cutStartUs), "-i", o.getPath()));
            if (length <= 0) {
                length = o.mediaInfo.getDurationUs() - o.cutStartUs;
            }
            if (o.audioVolume > 0 && o.mediaInfo.hasAudio()) {
                audio.add("[0:a]volume=" + o.audioVolume);
            }
        } else if (picture != null && picture.getBitmap() != null && !picture.getBitmap().isRecycled()) {
            String tempPicture = savePng(picture.getBitmap());
            if (tempPicture == null) {
                return -1;
            }
            temps.add(tempPicture);
            cmd.addAll(Arrays.asList("-loop", "1", "-framerate", String.valueOf(frameRate), "-i", tempPicture));
        } else {
            cmd.addAll(Arrays.asList("-f", "lavfi", "-i", String.format(Locale.US, "color=c=0x%06X:s=%dx%d:r=%d",
                    pad.getBackgroundColor() & 0xffffff, w, h, frameRate)));
        }
        if (length <= 0) {
            length = 3000000L;
        }
        int input = Math.max(1, clips.size());
        synchronized (pad) {
            for (AudioLayer a : pad.audioLayers) {
                if (a.looping) {
                    cmd.addAll(Arrays.asList("-stream_loop", "-1"));
                }
                cmd.addAll(Arrays.asList("-ss", seconds(a.cutStartUs)));
                if (a.cutEndUs != Long.MAX_VALUE && a.cutEndUs > a.cutStartUs && !a.looping) {
                    cmd.addAll(Arrays.asList("-t", seconds(a.cutEndUs - a.cutStartUs)));
                }
                cmd.addAll(Arrays.asList("-i", a.path));
                long delayMs = a.startTimeUs / 1000;
                audio.add("[" + input++ + ":a]volume=" + a.volume + ",adelay=" + delayMs + "|" + delayMs);
            }
        }
        String fit = String.format(Locale.US,
                "scale=%d:%d:force_original_aspect_ratio=decrease,pad=%d:%d:(ow-iw)/2:(oh-ih)/2,setsar=1,fps=%d", w, h, w, h,
                frameRate);
        StringBuilder filter = new StringBuilder();
        if (clips.size() > 1) {
            for (int i = 0; i < clips.size(); i++) {
                filter.append('[').append(i).append(":v]").append(fit).append("[c").append(i).append("];");
            }
            for (int i = 0; i < clips.size(); i++) {
                filter.append("[c").append(i).append(']');
            }
            filter.append("concat=n=").append(clips.size()).append(":v=1:a=0[v]");
        } else {
            filter.append("[0:v]").append(fit).append("[v]");
        }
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
        cmd.addAll(Arrays.asList("-filter_complex", filter.toString(), "-map", "[v]"));
        if (!audio.isEmpty()) {
            cmd.addAll(Arrays.asList("-map", "[a]", "-c:a", "aac"));
        }
        cmd.addAll(Arrays.asList("-t", seconds(length), "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p"));
        if (bitRate > 0) {
            cmd.addAll(Arrays.asList("-b:v", String.valueOf(bitRate)));
        }
        cmd.addAll(Arrays.asList("-y", outPath));
        writtenUs = length;
        int code = executeVideoEditor(cmd.toArray(new String[0]));
        for (String t : temps) {
            FileUtils.deleteFile(t);
        }
        return code;
    }

    private static String savePng(Bitmap bitmap) {
        String path = FileUtils.createTempPath(".png");
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (Exception e) {
            return null;
        }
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
