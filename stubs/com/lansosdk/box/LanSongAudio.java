/*
 * Stand-in for the LanSo video SDK's internal LanSongAudio (the LanSo video SDK is not served here;
 * native PCM helpers): volume and mixing of 16-bit little-endian PCM.
 */
package com.lansosdk.box;

class LanSongAudio {

    /** out = in at the volume. */
    static void audio1(int channels, byte[] in, float volume, byte[] out) {
        for (int i = 0; i + 1 < in.length && i + 1 < out.length; i += 2) {
            put(out, i, sample(in, i) * volume);
        }
    }

    /** out = add at the volume, mixed into base, clipped. */
    static void sampleLS3(byte[] add, byte[] base, float volume, byte[] out) {
        for (int i = 0; i + 1 < add.length && i + 1 < base.length && i + 1 < out.length; i += 2) {
            put(out, i, sample(add, i) * volume + sample(base, i));
        }
    }

    private static int sample(byte[] b, int i) {
        return (short) ((b[i] & 0xff) | (b[i + 1] << 8));
    }

    private static void put(byte[] b, int i, float v) {
        int s = (int) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, v));
        b[i] = (byte) s;
        b[i + 1] = (byte) (s >> 8);
    }
}
