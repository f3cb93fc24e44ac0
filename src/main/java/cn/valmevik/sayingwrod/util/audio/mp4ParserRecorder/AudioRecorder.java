/*
 * Records audio with MediaRecorder in segments, appending each finished segment to one target
 * file. start opens a new MediaRecorder writing a temporary AAC ADTS file in the cache folder, and
 * it posts a main-thread tick that reports level and total time every 100 ms. pause or cancel
 * stops the tick, stops and releases the recorder, appends the segment to fileName and deletes the
 * segment. The recorder field is the recording-in-progress flag: start does nothing while it is
 * set, and pause and cancel do nothing while it is null. recordedMills sums all finished segments,
 * so ticks count time across pauses.
 */
package cn.valmevik.sayingwrod.util.audio.mp4ParserRecorder;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Records audio in segments into one file: each start records a segment (AAC in ADTS frames,
 * which join by simple appending), and each pause appends that segment to the file. While
 * recording, onTick reports the level (0 to about 90 dB) and the time every 100 ms.
 */
public class AudioRecorder {
    private static final String TAG = "AudioRecorder";
    private static final long TICK_MILLS = 100L;

    private final Context context;
    private final MediaRecorderConfig config;
    private final String fileName;
    private final boolean loggable;
    /**
     * Ticks are posted to the main looper, so onTick runs on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Non-null only between a successful start and the next finishSegment or failed start.
     */
    private MediaRecorder recorder;
    private File segment;
    /**
     * Total milliseconds of all finished segments; it is never reset, so it covers this object's
     * whole life.
     */
    private long recordedMills;
    private long segmentStart;
    /**
     * Added to every tick's time, so a caller can continue a count that began before this
     * recorder.
     */
    private long offsetMills;
    private OnStartListener startListener;

    AudioRecorder(Context context, MediaRecorderConfig config, String fileName, boolean loggable) {
        // Only the application context is held, so the recorder does not keep an Activity alive.
        this.context = context.getApplicationContext();
        this.config = config;
        this.fileName = fileName;
        this.loggable = loggable;
    }

    /** Starts a segment; the ticks' time is the recorded time plus offsetMills. */
    public void start(OnStartListener listener, long offsetMills) {
        if (recorder != null) {
            return;
        }
        this.startListener = listener;
        this.offsetMills = offsetMills;
        // Each segment gets its own file, named by the current time, so a new segment never
        // overwrites one still being appended.
        segment = new File(context.getCacheDir(), "record_segment_" + System.currentTimeMillis() + ".aac");
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(config.audioSource);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(config.samplingRate);
            recorder.setAudioEncodingBitRate(config.bitRate);
            recorder.setAudioChannels(config.channels);
            recorder.setOutputFile(segment.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            log("start failed: " + e);
            releaseRecorder();
            listener.onException(e);
            return;
        }
        segmentStart = System.currentTimeMillis();
        log("recording " + segment);
        listener.onStarted();
        // The first tick comes one interval after the start, and each tick reposts itself.
        handler.postDelayed(tick, TICK_MILLS);
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The fields are copied first; once finishSegment clears recorder, a pending tick
            // stops without reposting.
            MediaRecorder r = recorder;
            OnStartListener l = startListener;
            if (r == null || l == null) {
                return;
            }
            int amplitude = 0;
            try {
                amplitude = r.getMaxAmplitude();
            } catch (Exception ignored) {
                amplitude = 0;
            }
            // Level in dB of the peak amplitude since the last call: 1000 gives 20 * 3 = 60, and
            // the 16-bit maximum 32767 gives about 90.
            int volume = amplitude > 1 ? (int) (20 * Math.log10(amplitude)) : 0;
            // Total time is the finished segments, plus the current segment so far, plus the
            // offset.
            l.onTick(volume, recordedMills + System.currentTimeMillis() - segmentStart + offsetMills);
            handler.postDelayed(this, TICK_MILLS);
        }
    };

    /** Ends the segment and appends it to the file, then tells the file's name. */
    public void pause(OnPauseListener listener) {
        if (recorder == null) {
            return;
        }
        try {
            finishSegment();
            // onPaused gets fileName, which now holds all segments recorded so far.
            listener.onPaused(fileName);
        } catch (Exception e) {
            log("pause failed: " + e);
            listener.onException(e);
        }
    }

    /** Ends recording, keeping what was recorded in the file. */
    public void cancel() {
        // Errors are only logged here, so cancel never throws.
        if (recorder != null) {
            try {
                finishSegment();
            } catch (Exception e) {
                log("cancel failed: " + e);
            }
        }
    }

    private void finishSegment() throws IOException {
        // The tick is removed first, so no tick reads a stopped recorder.
        handler.removeCallbacks(tick);
        // The segment's time is added before stopping, so it counts up to the moment pause or
        // cancel was called.
        recordedMills += System.currentTimeMillis() - segmentStart;
        try {
            recorder.stop();
        } finally {
            // The recorder is released and cleared even when stop throws; the exception then skips
            // the append.
            releaseRecorder();
        }
        if (segment != null && segment.exists()) {
            File target = new File(fileName);
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            // The file is opened in append mode, so each segment's ADTS frames follow the previous
            // segment's frames.
            try (InputStream in = new FileInputStream(segment); OutputStream out = new FileOutputStream(target, true)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            segment.delete();
        }
        segment = null;
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void log(String message) {
        if (loggable) {
            Log.d(TAG, message);
        }
    }

    public interface OnStartListener {
        void onStarted();

        void onTick(int volume, long mills);

        void onException(Exception e);
    }

    public interface OnPauseListener {
        void onPaused(String currentActiveRecordFileName);

        void onException(Exception e);
    }

    /** Source, sample rate, bit rate and channels of the recording. */
    public static class MediaRecorderConfig {
        /**
         * Default: microphone input, 44100 Hz, 96000 bits a second, one channel.
         */
        public static final MediaRecorderConfig DEFAULT =
                new MediaRecorderConfig(MediaRecorder.AudioSource.MIC, 44100, 96000, 1);

        final int audioSource;
        final int samplingRate;
        final int bitRate;
        final int channels;

        public MediaRecorderConfig(int audioSource, int samplingRate, int bitRate, int channels) {
            this.audioSource = audioSource;
            this.samplingRate = samplingRate;
            this.bitRate = bitRate;
            this.channels = channels;
        }
    }
}
