/*
 * Stand-in for the LanSo video SDK's internal LsoPlayer (the LanSo video SDK is not served here):
 * the SDK's own player. No decoder runs here: it keeps its source, play state, position on the
 * clock and volume.
 */
package com.lansosdk.box;

import android.content.Context;
import android.os.SystemClock;
import android.view.Surface;

class LsoPlayer {
    private String path;
    private LsoPlayerListener listener;
    private boolean playing;
    private long positionUs;
    private long startedAt;
    private float volume = 1f;

    LsoPlayer(Context context) {
    }

    void setDataSource(String path) {
        this.path = path;
    }

    void setListener(LsoPlayerListener listener) {
        this.listener = listener;
    }

    void prepare() {
    }

    void setSurface(Surface surface) {
    }

    void setVolume(float left, float right) {
        volume = left;
    }

    boolean isPlaying() {
        return playing;
    }

    void start() {
        if (!playing) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
        }
    }

    void pause() {
        positionUs = getCurrentPositionUs();
        playing = false;
    }

    void stop() {
        pause();
    }

    void seekTo(int ms) {
        positionUs = ms * 1000L;
        startedAt = SystemClock.uptimeMillis();
    }

    long getCurrentPositionUs() {
        return positionUs + (playing ? (SystemClock.uptimeMillis() - startedAt) * 1000L : 0);
    }

    void release() {
        playing = false;
    }
}
