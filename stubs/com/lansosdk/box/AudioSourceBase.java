/*
 * Stand-in for the LanSo video SDK's internal AudioSourceBase (the LanSo video SDK is not served
 * here): an audio input of the mixer, which receives the mixer's samples and hands them on.
 */
package com.lansosdk.box;

abstract class AudioSourceBase {
    protected final Object lock = new Object();
    protected float volume = 1.0f;
    private byte[] lastOutput;
    private long lastTimestamp;

    public void prepare() {
    }

    public abstract void samplesInput(byte[] bytes, long timestamp);

    public abstract void setLooping(boolean loop);

    /** Keeps the samples that this input hands on. */
    protected void outputSamples(byte[] bytes, long timestamp) {
        lastOutput = bytes;
        lastTimestamp = timestamp;
    }
}
