/*
 * Wraps the AudioFormat encoding constant for 16-bit PCM, so callers can pass an enum and read
 * back the int encoding.
 */
package cn.valmevik.sayingwrod.util.audio;

import android.media.AudioFormat;

/**
 * PCM sample formats for AudioRecord.
 */
public enum PCMFormat {
    PCM_16BIT(AudioFormat.ENCODING_PCM_16BIT);

    private final int audioFormat;

    PCMFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
