/*
 * Stand-in for the LanSo video SDK's internal FrameWriter (the LanSo video SDK is not served here):
 * keeps a decoded video's YUV frames by time, and copies out the frame shown at a time.
 */
package com.lansosdk.box;

import java.util.Map;
import java.util.TreeMap;

class FrameWriter {
    private final TreeMap<Long, byte[]> frames = new TreeMap<>();

    FrameWriter(int width, int height) {
    }

    synchronized void writeFrame(byte[] frame, long ptsUs) {
        frames.put(ptsUs, frame.clone());
    }

    /** Copies the last frame at or before the time; false when there is none. */
    synchronized boolean copyFrame(byte[] out, int timeMs) {
        Map.Entry<Long, byte[]> entry = frames.floorEntry(timeMs * 1000L);
        if (entry == null) {
            return false;
        }
        System.arraycopy(entry.getValue(), 0, out, 0, Math.min(out.length, entry.getValue().length));
        return true;
    }

    void flush() {
    }

    void finish() {
    }

    synchronized void release() {
        frames.clear();
    }
}
