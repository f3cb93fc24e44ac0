/*
 * Stand-in for the LanSo video SDK's internal AudioRangeReader (the LanSo video SDK is not served
 * here): maps a mix time to a time in the cut range of an audio file, looping when set.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;

class AudioRangeReader {
    final AtomicBoolean restarted = new AtomicBoolean(false);
    private final long totalUs;
    private long startUs;
    private long endUs;
    private boolean looping;
    private long lastLoop;

    AudioRangeReader(long totalUs) {
        this.totalUs = totalUs;
        this.endUs = totalUs;
    }

    void setRange(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;
    }

    void setLooping(boolean looping) {
        this.looping = looping;
    }

    long getStartUs() {
        return startUs;
    }

    long getEndUs() {
        return endUs;
    }

    /** The file time for the mix time; -1 past the range when not looping. */
    long mapPosition(long timeUs) {
        long length = endUs - startUs;
        if (length <= 0 || timeUs < 0) {
            return -1;
        }
        if (timeUs >= length && !looping) {
            return -1;
        }
        long loop = timeUs / length;
        if (loop != lastLoop) {
            lastLoop = loop;
            restarted.set(true);
        }
        return startUs + timeUs % length;
    }
}
