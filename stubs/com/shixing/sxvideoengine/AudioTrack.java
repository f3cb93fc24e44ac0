/*
 * Stand-in for the SX video engine's AudioTrack (com.shixing.sxvideoengine, not served here): an
 * audio file with its loop flag and volume for the stand-in player.
 */
package com.shixing.sxvideoengine;

public class AudioTrack {
    private final String path;
    private boolean loop;
    private float volume = 1f;

    public AudioTrack(String path) {
        this.path = path;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
