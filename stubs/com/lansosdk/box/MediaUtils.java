/*
 * Stand-in for the LanSo video SDK's internal MediaUtils (the LanSo video SDK is not served here):
 * size alignment, buffers, bitmaps and reads from raw PCM files, for the SDK's present files.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicBoolean;

class MediaUtils {
    static boolean forceUseMediaCodec = false;
    static final AtomicBoolean segmentRunning = new AtomicBoolean(false);

    /** Down to a multiple of 16, e.g. 1081 becomes 1072. */
    static int alignDimension(int value) {
        return value / 16 * 16;
    }

    /** Down to a multiple of 2. */
    static int alignOffset(int value) {
        return value / 2 * 2;
    }

    /** Down to a whole 16-bit stereo sample (4 bytes). */
    static int alignSampleOffset(int value) {
        return value / 4 * 4;
    }

    /** Down to a multiple of 4, e.g. 1082 becomes 1080. */
    static int alignSize(int value) {
        return value / 4 * 4;
    }

    static byte[] allocateBuffer(int size) {
        return new byte[size];
    }

    static Bitmap copyBitmap(Bitmap bitmap) {
        return bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    static long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    static boolean fileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Fills a YUV 4:2:0 frame with black: luma 0, chroma 128. */
    static void initYuvBuffer(byte[] buffer, int width, int height) {
        int luma = width * height;
        for (int i = 0; i < buffer.length; i++) {
            buffer[i] = (byte) (i < luma ? 0 : 128);
        }
    }

    static boolean isBitmapSource(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase();
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png") || lower.endsWith(".webp")
                || lower.endsWith(".bmp");
    }

    static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** Shrinks the size to at most 6150400 pixels, keeping its ratio. */
    static FloatSize limitSize(FloatSize size) {
        float pixels = size.width * size.height;
        if (pixels <= 6150400f) {
            return size;
        }
        float ratio = (float) Math.sqrt(6150400f / pixels);
        return new FloatSize(size.width * ratio, size.height * ratio);
    }

    static int readAudio(String path, byte[] buffer, int position) {
        return readPcm(path, buffer, position);
    }

    /** Reads from the raw PCM file at the byte position; -1 at the end or on an error. */
    static int readPcm(String path, byte[] buffer, int position) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            if (position >= file.length()) {
                return -1;
            }
            file.seek(position);
            return file.read(buffer, 0, buffer.length);
        } catch (IOException e) {
            return -1;
        }
    }

    static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** About 3 bits per pixel per second at 25 fps, e.g. 1280x720 gives about 2.7 Mbit/s. */
    static int suggestBitRate(int pixels, int unused) {
        return (int) Math.max(1000000L, Math.min(8000000L, pixels * 3L));
    }
}
