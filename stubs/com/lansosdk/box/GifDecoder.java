/*
 * Stand-in for the LanSo video SDK's GifDecoder (the LanSo video SDK is not served here; native):
 * decodes a GIF's frames with the machine's ffmpeg into RGBA and hands them out one by one (as ints
 * in the byte order of an ARGB_8888 bitmap's pixels).
 */
package com.lansosdk.box;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class GifDecoder {
    private static final Map<Long, Frames> DECODERS = new HashMap<>();
    private static long nextId = 1;

    /** Decodes the file; 0 when it can't. */
    public static synchronized long decoderInit(String path) {
        VideoInfo2 info = new VideoInfo2(path);
        if (!info.prepare() || info.vWidth <= 0 || info.vHeight <= 0) {
            return 0;
        }
        try {
            Process p = new ProcessBuilder("ffmpeg", "-nostdin", "-v", "error", "-i", path, "-f", "rawvideo",
                    "-pix_fmt", "rgba", "-").start();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = p.getInputStream()) {
                byte[] buffer = new byte[65536];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            }
            if (p.waitFor() != 0) {
                return 0;
            }
            long id = nextId++;
            DECODERS.put(id, new Frames(out.toByteArray(), info.vWidth * info.vHeight));
            return id;
        } catch (Exception e) {
            return 0;
        }
    }

    public static synchronized boolean decoderIsEnd(long decoder) {
        Frames f = DECODERS.get(decoder);
        return f == null || f.end;
    }

    /** Puts the next frame into pixels; past the last frame the decoder is at its end. */
    public static synchronized void decoderFrame(long decoder, long timeUs, int[] pixels) {
        Frames f = DECODERS.get(decoder);
        if (f == null) {
            return;
        }
        int frameBytes = f.pixels * 4;
        int offset = f.next * frameBytes;
        if (offset + frameBytes > f.rgba.length) {
            f.end = true;
            DECODERS.remove(decoder);
            return;
        }
        for (int i = 0; i < f.pixels && i < pixels.length; i++) {
            int o = offset + i * 4;
            pixels[i] = (f.rgba[o] & 0xff) | (f.rgba[o + 1] & 0xff) << 8 | (f.rgba[o + 2] & 0xff) << 16
                    | (f.rgba[o + 3] & 0xff) << 24;
        }
        f.next++;
    }

    private static class Frames {
        final byte[] rgba;
        final int pixels;
        int next;
        boolean end;

        Frames(byte[] rgba, int pixels) {
            this.rgba = rgba;
            this.pixels = pixels;
        }
    }
}
