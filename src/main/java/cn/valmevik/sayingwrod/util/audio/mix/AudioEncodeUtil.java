/*
 * Turns a raw PCM file into a playable WAV file by writing a 44-byte header, built from the PCM
 * file's size and the given format, and then copying the samples after it unchanged. The caller
 * must pass the same sample rate, channel count and bit depth the PCM was recorded with, because
 * nothing in the samples is checked.
 */
package cn.valmevik.sayingwrod.util.audio.mix;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Raw PCM to WAV: the 44-byte RIFF header, then the samples.
 */
public class AudioEncodeUtil {

    public static void convertPcm2Wav(String pcmPath, String wavPath, int sampleRate, int channels, int bitNum) {
        try (InputStream in = new FileInputStream(pcmPath); OutputStream out = new FileOutputStream(wavPath)) {
            // The data size is taken from the PCM file before copying, since the header holds it
            // and must be written first.
            long dataLength = new java.io.File(pcmPath).length();
            out.write(wavHeader(dataLength, sampleRate, channels, bitNum));
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // IO failures are rethrown unchecked, and a partly written WAV file may be left at
            // wavPath.
            throw new RuntimeException(e);
        }
    }

    static byte[] wavHeader(long dataLength, int sampleRate, int channels, int bitNum) {
        // Bytes a second; for example, 44100 Hz stereo 16-bit gives 44100 * 2 * 16 / 8 = 176400.
        long byteRate = (long) sampleRate * channels * bitNum / 8;
        byte[] h = new byte[44];
        put(h, 0, "RIFF");
        // The RIFF size counts everything after these first 8 bytes: the rest of the 44-byte
        // header is 36 bytes, plus the data.
        putInt(h, 4, dataLength + 36);
        put(h, 8, "WAVE");
        put(h, 12, "fmt ");
        putInt(h, 16, 16);
        // Format tag 1 means uncompressed PCM; the high byte and the other 2-byte fields' high
        // bytes stay 0 from the new array.
        h[20] = 1;
        h[22] = (byte) channels;
        putInt(h, 24, sampleRate);
        putInt(h, 28, byteRate);
        // Block align, the bytes in one frame of all channels: 4 for 16-bit stereo.
        h[32] = (byte) (channels * bitNum / 8);
        h[34] = (byte) bitNum;
        put(h, 36, "data");
        putInt(h, 40, dataLength);
        return h;
    }

    private static void put(byte[] h, int at, String text) {
        for (int i = 0; i < text.length(); i++) {
            h[at + i] = (byte) text.charAt(i);
        }
    }

    /**
     * Writes the value little-endian, low byte first, as RIFF requires; bits above the 32nd are
     * dropped.
     */
    private static void putInt(byte[] h, int at, long value) {
        h[at] = (byte) value;
        h[at + 1] = (byte) (value >> 8);
        h[at + 2] = (byte) (value >> 16);
        h[at + 3] = (byte) (value >> 24);
    }
}
