/*
 * Plays a PCM source read through MediaUtils.readAudio, fixed at 44100 Hz, two channels, 16 bits.
 * The constructor sets running, and play() starts one AudioPlaybackThread and clears paused. That
 * thread calls fillBuffer repeatedly, which reads 4096 bytes at readPosition and applies the
 * volume into outputBuffer. seekTo and setVolume take the same monitor as fillBuffer, so they
 * never land halfway through a block. stop() clears running and joins the thread, and nothing sets
 * running true again afterwards.
 */
package com.lansosdk.box;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class AudioPlayer {
    /**
     * Set by play(), cleared by stop() and by the thread itself when its loop ends.
     */
    AudioPlaybackThread playbackThread;
    AtomicBoolean running = new AtomicBoolean(false);
    int sampleRate;
    int channelCount;
    /**
     * Starts true, so nothing plays until play() is called; the playback thread reads it on every
     * pass.
     */
    AtomicBoolean paused;
    /**
     * read做循环播放.
     */
    private AtomicBoolean looping;
    private long durationUs;
    /**
     * Byte offset into the source. fillBuffer rounds it down to a multiple of 4, one 16-bit stereo
     * frame.
     */
    private AtomicInteger readPosition;
    private byte[] pcmBuffer;
    byte[] outputBuffer;
    private String path;
    private float volume;
    private int bufferSize;

    public AudioPlayer(String path, long durationUs) {
        paused = new AtomicBoolean(true);
        looping = new AtomicBoolean(false);
        this.durationUs = 0L;
        this.readPosition = new AtomicInteger(0);
        this.pcmBuffer = null;
        this.outputBuffer = null;
        this.path = null;
        this.volume = 1.0F;
        this.sampleRate = 44100;
        this.channelCount = 2;
        this.durationUs = durationUs;
        this.sampleRate = 44100;
        this.channelCount = 2;
        // 4096 bytes is 1024 stereo frames, about 23 ms at 44100 Hz. pcmBuffer and outputBuffer
        // share this size.
        this.bufferSize = 2 * 2048;
        this.path = path;
        this.pcmBuffer = new byte[this.bufferSize];
        this.outputBuffer = new byte[this.bufferSize];
        this.running.set(true);
    }

    /**
     * Returns true only when outputBuffer was refilled. The local named looping is just that
     * result.
     */
    final boolean fillBuffer() {
        boolean looping = false;
        int ret;
        synchronized (this) {
            ret = this.readPosition.get();

            if (ret % 4 != 0) {
                // Rounds down to a whole frame, e.g. 4099 gives (4099/4)<<2 = 4096.
                ret = (ret / 4) << 2;
                LSOLog.w("get slice frame is not multi 4. convert to 4 multi.");
            }

            int readLen = MediaUtils.readAudio(this.path, this.pcmBuffer, ret);
            // A short read counts as the end of the source, and the position is not advanced then.
            if (readLen == this.pcmBuffer.length) {
                this.readPosition.set(ret + readLen);
                this.mixBuffer();
                looping = true;
            } else if (this.looping.get()) {
                this.readPosition.set(0);
                MediaUtils.readAudio(this.path, this.pcmBuffer, this.readPosition.get());
                this.mixBuffer();
                looping = true;
            }
        }

        return looping;
    }

    private void mixBuffer() {
        synchronized (this) {
            LanSongAudio.audio1(this.channelCount, this.pcmBuffer, this.volume, this.outputBuffer);
        }

    }

    public final void setVolume(float volume) {
        synchronized (this) {
            this.volume = volume;
        }

    }

    public final void seekTo(long time) {
        synchronized (this) {
            float progress = (float)time / 1000000.0F;
            // Bytes per second are (44100*2)<<1 = 176400. A seek to 1,500,000 us gives 1.5*176400
            // = 264600 before alignSize.
            int pos = (int) ((float)(this.sampleRate * this.channelCount << 1) * progress);
            pos = MediaUtils.alignSize(pos);
            this.readPosition.set(pos);
        }

    }


    public final boolean isPaused() {
    	return !this.paused.get();
    }

    public final void pause() {
        this.paused.set(true);
    }

    public final void play() {
        if (this.playbackThread == null && this.running.get()) {
            this.playbackThread = new AudioPlaybackThread(this);
            this.playbackThread.start();
        }

        this.paused.set(false);
    }

    public final void stop() {
        // join waits until the thread has stopped and released its AudioTrack. A stop with no
        // thread leaves running set.
        if (this.playbackThread != null && this.running.get()) {
            this.running.set(false);

            try {
                AudioPlaybackThread thread = this.playbackThread;
                if (thread != null) {
                    thread.join();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            this.playbackThread = null;
        }

    }
}
