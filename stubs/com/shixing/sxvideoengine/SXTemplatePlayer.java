/*
 * Stand-in for the SX video engine's SXTemplatePlayer (com.shixing.sxvideoengine, not served here):
 * shows nothing; it keeps its play state, the current frame and its audio tracks, and tells its
 * listener the frame on a seek.
 */
package com.shixing.sxvideoengine;

import java.util.ArrayList;
import java.util.List;

public class SXTemplatePlayer {
    private final List<AudioTrack> audioTracks = new ArrayList<>();
    private PlayStateListener listener;
    private boolean playing;
    private int frame;

    SXTemplatePlayer(PlayStateListener listener) {
        this.listener = listener;
    }

    public void start() {
        playing = true;
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        frame = 0;
    }

    public void seek(int frame) {
        this.frame = frame;
        if (listener != null) {
            listener.onProgressChanged(frame);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public void addAudioTrack(AudioTrack track) {
        audioTracks.add(track);
    }

    public void removeAudioTrack(AudioTrack track) {
        audioTracks.remove(track);
    }

    public interface PlayStateListener {
        void onProgressChanged(int frame);

        void onFinish();
    }
}
