/*
 * Stand-in for the LanSo video SDK's LSOAudioLayer (the LanSo video SDK is not served here): an
 * audio file in an edit player: where it starts in the composition, the part of the file used,
 * volume, loop and tag.
 */
package com.lansosdk.box;

public class LSOAudioLayer {
    final String path;
    private final long originalDurationUs;
    private long startTimeOfComp;
    private long cutStartUs;
    private long cutEndUs;
    private float volume = 1f;
    private boolean looping;
    private String tag;

    LSOAudioLayer(String path, long originalDurationUs, long startTimeOfComp) {
        this.path = path;
        this.originalDurationUs = originalDurationUs;
        this.startTimeOfComp = startTimeOfComp;
        this.cutEndUs = originalDurationUs;
    }

    public void setStartTimeOfComp(long timeUs) {
        startTimeOfComp = timeUs;
    }

    public long getStartTimeOfComp() {
        return startTimeOfComp;
    }

    public void setCutDurationUs(long startUs, long endUs) {
        cutStartUs = Math.max(0, startUs);
        cutEndUs = endUs > cutStartUs ? Math.min(endUs, originalDurationUs) : originalDurationUs;
    }

    public long getCutStartTimeUs() {
        return cutStartUs;
    }

    public long getCutEndTimeUs() {
        return cutEndUs;
    }

    public long getDisplayDurationUs() {
        return cutEndUs - cutStartUs;
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
    }

    public float getAudioVolume() {
        return volume;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    boolean isLooping() {
        return looping;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return tag;
    }
}
