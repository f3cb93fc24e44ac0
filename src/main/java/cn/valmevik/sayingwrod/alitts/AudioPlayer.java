/*
 * Streams PCM speech through one AudioTrack. setAudioData queues chunks from any thread, and play
 * starts the track and a worker thread that takes chunks and writes them to it. pause ends that
 * thread but keeps the queue, while stop also clears the queue and releases the track. The
 * synchronized methods share the volatile playing flag with the worker. Because play rebuilds a
 * track that stop released, the player can be played again after stop.
 */
package cn.valmevik.sayingwrod.alitts;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the synthesized speech as it arrives: 16 kHz mono 16-bit PCM chunks, queued and written
 * to an AudioTrack by a playing thread.
 */
public class AudioPlayer {
    private static final int SAMPLE_RATE = 16000;

    private final AudioPlayerCallback callback;
    private final LinkedBlockingQueue<byte[]> queue = new LinkedBlockingQueue<>();
    private AudioTrack audioTrack;
    private volatile boolean playing;
    private Thread thread;

    public AudioPlayer(AudioPlayerCallback callback) {
        this.callback = callback;
        audioTrack = createTrack();
    }

    private static AudioTrack createTrack() {
        // getMinBufferSize returns a negative error code for an unsupported format; max then falls
        // back to 2048 bytes, which is 1024 16-bit samples or 64 ms at 16 kHz.
        int bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
        return new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048), AudioTrack.MODE_STREAM);
    }

    public void setAudioData(byte[] data) {
        // The queue is unbounded, so offer never blocks; chunks wait here while paused until a
        // playing thread takes them.
        queue.offer(data);
    }

    public synchronized void play() {
        if (playing) {
            return;
        }
        playing = true;
        if (audioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
            audioTrack = createTrack();
        }
        audioTrack.play();
        callback.playStart();
        thread = new Thread(() -> {
            while (playing) {
                try {
                    // take blocks until a chunk arrives; the interrupt from pause ends this wait
                    // and the thread returns.
                    byte[] data = queue.take();
                    // pause may clear the flag while take is waiting; a chunk taken after that is
                    // dropped, not written.
                    if (playing) {
                        audioTrack.write(data, 0, data.length);
                    }
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "tts-audio");
        thread.start();
    }

    /** Stops playing and keeps what is queued. */
    public synchronized void pause() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        // A track released by stop is made again by play.
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.pause();
        }
    }

    /** Stops playing and drops what is queued. */
    public synchronized void stop() {
        // The flag is read before pause clears it, so playOver is reported only when playback was
        // running and stopping an idle player stays silent.
        boolean wasPlaying = playing;
        pause();
        queue.clear();
        if (audioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            audioTrack.flush();
            audioTrack.stop();
            audioTrack.release();
        }
        if (wasPlaying) {
            callback.playOver();
        }
    }
}
