/*
 * Lets a caller proceed based on the gap between successive calls, measured with
 * MediaUtils.currentTimeMillis: the first call always passes, and each later call passes only when
 * under 100 ms have elapsed since the previous call.
 */
package com.lansosdk.box;

final class FrameRateGate {
    private VideoFrameSource pool;
    private long lastCallMs;
    private long firstUs;

    FrameRateGate(VideoFrameSource pool) {
        this.pool       = pool;
        this.lastCallMs = -1L;
        this.firstUs    = -1L;
    }

    public final boolean checkThrottle(long tUs) {
        if (lastCallMs == -1L) {
            firstUs    = tUs;
            lastCallMs = MediaUtils.currentTimeMillis();
            return true;
        }
        long now  = MediaUtils.currentTimeMillis();
        long diff = now - lastCallMs;
        lastCallMs = MediaUtils.currentTimeMillis();
        return !(diff>=100);
    }
}
