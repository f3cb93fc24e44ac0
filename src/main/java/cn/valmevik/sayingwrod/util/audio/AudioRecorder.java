/*
 * Captures microphone audio as mono 16 kHz 16-bit PCM and writes the raw samples to a file on a
 * dedicated background thread. start() sets the recording flag and creates the AudioRecord. The
 * thread then opens the file and loops reading buffers, writing them and computing a loudness
 * level; once the flag drops, it closes the file and releases the recorder. stop() only clears the
 * volatile flag, so cleanup happens later on the recording thread. Volume readings reach the
 * OnVolume listener through a Handler, and errors go to the RecordExceptionListener from either
 * the calling thread or the recording thread.
 */
package cn.valmevik.sayingwrod.util.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.Process;

import androidx.annotation.IntRange;

import cn.valmevik.sayingwrod.util.FileUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class AudioRecorder {
    String TAG = "打印：";
    /**
     * 录音源
     */
    private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;
    /**
     * 录音采样率
     */
    private static final int DEFAULT_SAMPLING_RATE = 16000;
    /**
     * 默认录音通道
     */
    private static final int DEFAULT_CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_MONO;
    /**
     * 默认录音格式
     */
    private static final PCMFormat DEFAULT_AUDIO_FORMAT = PCMFormat.PCM_16BIT;

    /**
     * This field is static, so a limit set on any instance applies to every instance; -1 means no
     * limit.
     */
    private static long MAX_RECORD_TIME = -1;
    private long startRecordTime = 0;

    /**
     * 录音对象
     */
    private AudioRecord mAudioRecord = null;
    /**
     * 输出文件
     */
    private File mRecordFile;
    /**
     * 录音状态
     */
    private volatile boolean mIsRecording = false;
    /**
     * 录音缓存
     */
    private byte[] mPCMBuffer;

    private OutputStream os;
    /**
     * 最大音量
     */
    private static final int MAX_VOLUME = 2000;
    /**
     * Root-mean-square sample amplitude of the last buffer, capped at MAX_VOLUME.
     */
    private int mVolume;
    private int mVolumeDb;
    private int mBufferSize;
    private RecordExceptionListener mRecordExceptionListener;


    public AudioRecorder(File recordFile) {
        mRecordFile = recordFile;
    }

    /**
     * Init audio recorder
     */
    private void initAudioRecorder() throws IllegalArgumentException {

        PCMFormat audioFormat = DEFAULT_AUDIO_FORMAT;
        // The smallest buffer the platform accepts for this rate, channel and encoding; the same
        // size is used for each read in the loop.
        mBufferSize = AudioRecord.getMinBufferSize(DEFAULT_SAMPLING_RATE, DEFAULT_CHANNEL_CONFIG, audioFormat.getAudioFormat());

        // Create an instance of AudioRecord
        mAudioRecord = new AudioRecord(
                DEFAULT_AUDIO_SOURCE,
                DEFAULT_SAMPLING_RATE,
                DEFAULT_CHANNEL_CONFIG,
                audioFormat.getAudioFormat(),
                mBufferSize);
    }

    /**
     * Start audio recording
     */
    public void start() {

        // The flag is set before the AudioRecord is built so that a second start() returns here,
        // and it is reset below if construction fails.
        if (mIsRecording)
            return;

        mIsRecording = true;

        // Create a new instance of AudioRecord
        try {
            initAudioRecorder();
        } catch (Exception e) {
            mIsRecording = false;
            if (mRecordExceptionListener != null)
                mRecordExceptionListener.onError(e);
            return;
        }

        Thread thread = new Thread() {
            @Override
            public void run() {
                startRecordTime = System.currentTimeMillis();

                /*
                 * Create a new byte array
                 * The length is equal to the created byte array
                 */
                mPCMBuffer = new byte[mBufferSize];

                try {
                    // If the file cannot be opened, the AudioRecord, which was created but not
                    // started, is released and the error is reported.
                    os = new BufferedOutputStream(new FileOutputStream(mRecordFile));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    mIsRecording = false;
                    mAudioRecord.release();
                    mAudioRecord = null;
                    if (mRecordExceptionListener != null)
                        mRecordExceptionListener.onError(e);
                    return;
                }
                // Raise thread priority for audio
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

                // Start audio recording
                mAudioRecord.startRecording();

                // Record until stop() is called
                while (mIsRecording) {

                    if (mPCMBuffer != null) {
                        // Blocks until up to mBufferSize bytes of PCM arrive; a zero or negative
                        // result skips both the volume update and the write.
                        int read = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);

                        if (read > 0) {
                            calculateRealVolume(mPCMBuffer, read);//计算音量大小
                            try {
                                os.write(mPCMBuffer, 0, read);//write data to a file
                            } catch (IOException e) {
                                e.printStackTrace();
                                if (mRecordExceptionListener != null)
                                    mRecordExceptionListener.onError(e);
                                // A write failure only clears the flag, so the loop ends and the
                                // normal close-and-release path below still runs.
                                stop();
                            }
                        }
                    }
                    // The limit is checked once per buffer, so a recording can run past it by up
                    // to one read.
                    if ( MAX_RECORD_TIME != -1 && System.currentTimeMillis() - startRecordTime > MAX_RECORD_TIME ) {
                        // 时间到自动停止
                        stop();
                    }
                }
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    if (mRecordExceptionListener != null)
                        mRecordExceptionListener.onError(e);
                }
                // Stop and release run on this thread after the loop, which is why stop() itself
                // never touches the AudioRecord.
                mAudioRecord.stop();
                mAudioRecord.release();
                mAudioRecord = null;
            }

            private void calculateRealVolume(byte[] buffer, int readSize) {
                double v = 0;
                // Two bytes form one 16-bit sample, so readSize / 2 samples are examined.
                int buffersizeshort = readSize / 2;
                short[] buffer2 = FileUtil.byteArray2ShortArray(buffer, buffersizeshort);
                for (int i = 0; i < buffersizeshort; i++) {
                    v += buffer2[i] * buffer2[i];
                }
                if (buffersizeshort > 0) { // 避免除以 0
                    double mean = v / buffersizeshort;
                    // Samples of ±1000 give a mean of 1,000,000, which yields 60 dB and an
                    // amplitude of 1000. An all-zero buffer gives log10(0), which is negative
                    // infinity, and the int cast turns it into Integer.MIN_VALUE.
                    mVolumeDb = (int) (Math.log10(mean) * 10);
                    mVolume = (int) Math.sqrt(mean);

                    if (mVolume >= 2000) {
                        mVolume = 2000;
                    }
                    Message message = Message.obtain();
                    message.arg1 = mVolumeDb;
                    message.arg2 = mVolume;
                    message.what = 1;
                    // The message goes through mHandler, so the listener runs on the handler's
                    // thread 200 ms after the reading.
                    mHandler.sendMessageDelayed(message, 200);
                }
            }

        };
        // Any uncaught throwable on the recording thread is passed to the exception listener.
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, final Throwable ex) {
                if (mRecordExceptionListener != null)
                    mRecordExceptionListener.onError(ex);
            }
        });
        thread.start();
    }

    public int getRealVolume() {
        return mVolume;
    }

    public int getVlumeDb() {
        return mVolumeDb;
    }

    public int getVolume() {

        if (mVolume >= MAX_VOLUME) {
            return MAX_VOLUME;
        }
        return mVolume;
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }

    public interface OnVolume {
        void onVolume(int db, int volume);
    }

    /**
     * Built with the no-argument Handler constructor, so the AudioRecorder must be created on a
     * thread that has a Looper, and OnVolume callbacks run on that thread.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if ( onVolume != null ) {
                onVolume.onVolume(msg.arg1,msg.arg2);
            }
        }
    };
    private OnVolume onVolume;
    /**
     * Stop audio recording
     */
    public void stop() {

        if (!mIsRecording)
            return;

        // Returns right away; the recording thread sees the volatile flag, finishes its current
        // read, then closes the file and releases the recorder.
        mIsRecording = false;
    }

    /**
     * Get recording state
     * @return True if currently recording, otherwise false
     */
    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * 设置录制音频的最大时间 (默认无限制)
     * @param millisecond 需要限制的时间 -1 为无限制
     */
    public void setMaxRecordTime(@IntRange(from = -1 , to = Long.MAX_VALUE) long millisecond) {
        MAX_RECORD_TIME = millisecond;
    }

    public void setRecordExceptionListener(RecordExceptionListener listener) {
        mRecordExceptionListener = listener;
    }

    @FunctionalInterface
    public interface RecordExceptionListener {
        void onError(Throwable ex);
    }

    public void setOnVolume(OnVolume onVolume) {
        this.onVolume = onVolume;
    }
}
