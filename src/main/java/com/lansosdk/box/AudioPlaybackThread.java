/*
 * Plays 16-bit PCM from an AudioPlayer through an AudioTrack on a thread of its own. Each pass
 * asks fillBuffer for the next block and writes outputBuffer to the track. While paused it sleeps
 * in 5 ms steps. It exits when running is cleared or a read or write throws, then stops and
 * releases the track and clears the player's playbackThread.
 */
package com.lansosdk.box;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

final class AudioPlaybackThread extends Thread {
    private AudioPlayer player;
    private AudioTrack audioTrack;

    public AudioPlaybackThread(AudioPlayer player) {
        this.player = player;
        int channelConfig = player.channelCount == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minSize = AudioTrack.getMinBufferSize(player.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        // Stereo only when channelCount is 2, otherwise mono. The track buffer is the smallest
        // size the platform reports for this rate and format.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, player.sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT, minSize, AudioTrack.MODE_STREAM);
    }

    @Override
    public final void run() {
        this.audioTrack.play();
        this.player.paused.set(false);

        while (this.player.running.get()) {
            if (this.player.paused.get()) {
                MediaUtils.sleepMs(5);
                continue;
            }

            try {
                if (this.player.fillBuffer()) {
                    this.audioTrack.write(this.player.outputBuffer, 0, this.player.outputBuffer.length);
                } else {
                    // A false fillBuffer means the source ran out and looping is off. The thread
                    // then idles here until play() clears paused or stop() clears running.
                    this.player.paused.set(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        this.player.paused.set(false);

        if (this.audioTrack != null) {
            this.audioTrack.stop();
            this.audioTrack.release();
            this.audioTrack = null;
        }

        // Clearing this lets a later play() create a new thread, though only while running is
        // still true.
        this.player.playbackThread = null;
    }
}
