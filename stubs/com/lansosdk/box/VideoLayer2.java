/*
 * Stand-in for the LanSo video SDK's VideoLayer2 (the LanSo video SDK is not served here): a layer
 * with its own player of a video file. No decoder runs here: the player keeps its pause, loop,
 * volume and position.
 */
package com.lansosdk.box;

public class VideoLayer2 extends Layer {
    private final long durationUs;
    private boolean paused;
    private boolean looping;
    private float volume = 1f;
    private long positionUs;

    VideoLayer2(VideoInfo2 info) {
        super(info.getWidth(), info.getHeight());
        this.durationUs = info.getDurationUs();
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void seekTo(long timeUs) {
        positionUs = timeUs;
    }

    public void setAudioVolume(float volume) {
        this.volume = volume;
    }

    public void setPlayerLooping(boolean looping) {
        this.looping = looping;
    }

    public void setPlayerPause(boolean pause) {
        paused = pause;
    }
}
