package cn.valmevik.sayingwrod.util.audio.mix;

import java.io.Serializable;

/**
 * An audio file to mix: its path, its PCM format (sample rate, channels, bits a sample), its
 * length in microseconds and the volume (1 is unchanged) it is mixed at.
 */
public class Audio implements Serializable {
    private String path;
    private int sampleRate = 44100;
    private int channel = 2;
    private int bitNum = 16;
    private long duration;
    private float volume = 1f;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getBitNum() {
        return bitNum;
    }

    public void setBitNum(int bitNum) {
        this.bitNum = bitNum;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
