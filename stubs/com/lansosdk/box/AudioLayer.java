/*
 * Stand-in for the LanSo video SDK's AudioLayer (the LanSo video SDK is not served here): an audio
 * file mixed into a composition, with its volume, loop and place in time.
 */
package com.lansosdk.box;

public class AudioLayer {
    final String path;
    final long startTimeUs;
    final long cutStartUs;
    final long cutEndUs;
    float volume = 1f;
    boolean looping;

    AudioLayer(String path, long startTimeUs, long cutStartUs, long cutEndUs) {
        this.path = path;
        this.startTimeUs = startTimeUs;
        this.cutStartUs = cutStartUs;
        this.cutEndUs = cutEndUs;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }
}
