/*
 * Decodes a video file on its own thread into a BitmapFramePool and hands out bitmaps by
 * timestamp. The caller builds it from VideoInfo2, calls initFramePool and createDecoder, and then
 * calls start2, which runs decodeFrames on a new Thread. Each decoded frame goes through the
 * shared frameBuffer into the pool, thinned by frameIntervalUs and cut off after endUs. writeFrame
 * and getCurrentBitmap read back from the pool, with writeFrame wrapping timestamps when looping,
 * and stop ends decoding by clearing the running flag.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 解码视频的解码器.
 */
public final class AeVideoDecoder implements Runnable {


    /**
     * True while the decode thread should keep going; start2 sets it, while stop and the end of
     * decodeFrames clear it, and decodeFrames reads it after its loop to choose finish or cancel.
     */
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean stopped = new AtomicBoolean(false);


    /**
     * decodeFrames sets done under this monitor and calls notify when it exits.
     */
    private final Object lock = new Object();
    private int width, height;
    private int rotation;
    private byte[] frameBuffer = null;
    /**
     * Defaults to 40000 us; a decoded frame is kept only if it lies more than this after the last
     * kept frame.
     */
    private long frameIntervalUs = 1000 * 1000 / 25;

    private BitmapFramePool framePool;
    /**
     * Set when decodeFrames completes; start2 then refuses to start again, and
     * getEffectiveDurationUs switches to lastFrameUs.
     */
    private AtomicBoolean finished = new AtomicBoolean(false);

    private boolean looping = true;
    private long startUs = 0, endUs = Long.MAX_VALUE; // endUs is Long.MAX if not set
    private long lastFrameUs = -1; //上一帧时间戳.


    private VideoInfo2 videoInfo;
    private String path;


    public AeVideoDecoder(VideoInfo2 vinfo, String filePath) {
        width = vinfo.vWidth;
        height = vinfo.vHeight;
        rotation = (int) vinfo.vRotateAngle;
        videoInfo = vinfo;

        // One buffer of width*height*3/2 bytes is reused for every decoded frame, e.g. 1280x720
        // gives 1,382,400 bytes.
        frameBuffer = MediaUtils.allocateBuffer(width * height * 3 / 2);

        this.path = filePath;
    }


    /**
     * Null until createDecoder runs, so setRangeUs before that only stores the range, and
     * decodeFrames needs it set.
     */
    private SoftwareDecoderConfig decoder;

    /**
     * 获取当前要显示这一帧的bitmap.
     */
    public final Bitmap getCurrentBitmap() {
        // Returns null until initFramePool has run.
        if (framePool != null && framePool.cache != null) {
            return framePool.cache.currentBitmap();
        }
        return null;
    }

    public final void setOutputIndex(int index) {
        if (framePool != null) {
            framePool.setOutputIndex(index);
        }
    }


    public final void initFramePool(int transparent_software, int bufferCount) {
        // Only the first call builds the pool; later calls ignore their arguments. start2 and
        // every output setter do nothing until this has run.
        if (framePool == null) {
            framePool = new BitmapFramePool(width, height, rotation, transparent_software, bufferCount);
            framePool.init();
        }
    }

    public final void setFrameIntervalUs(long value) {
        frameIntervalUs = value;
    }

    public final void setRangeUs(long startUs, long endUs) {
        this.startUs = startUs;
        this.endUs = endUs;

        if (decoder != null) {
            decoder.setRangeUs(startUs, endUs);
        }
    }

    public final void setLooping(boolean value) {
        looping = value;
    }


    /**
     * 写入bitmap.
     */
    public final synchronized boolean writeFrame(Bitmap bitmap, long timeUs) {
        if (framePool != null) {
            // A time past the effective duration is wrapped by repeated subtraction when looping,
            // e.g. duration 10,000,000 and timeUs 23,000,000 give 3,000,000; without looping false
            // is returned and the pool is untouched.
            long effectiveDurationUs = getEffectiveDurationUs();
            if (timeUs > effectiveDurationUs) {
                if (!looping) {
                    return false;
                }
                while (timeUs > effectiveDurationUs) {
                    timeUs -= effectiveDurationUs;
                }
                if (timeUs < 0) {
                    timeUs = 0;
                }
            }
            return framePool.fillBitmap(bitmap, timeUs);
        }
        return false;
    }

    public final void setOutputOffset(int value) {
        if (framePool != null) {
            framePool.setBufferCount(value);
        }
    }

    public final void setOutputSize(int outputWidth, int outputHeight) {
        if (framePool != null) {
            framePool.setOutputSize(outputWidth, outputHeight);
        }
    }


    /**
     * 创建解码器,当创建解码器成功后,才可调用其他函数
     */
    public final boolean createDecoder() {
        // Always returns true; the decoder is only constructed here, and its prepare runs later on
        // the decode thread.
        boolean hasAudio = false;
        if (videoInfo.vPixelFmt == null) {
            hasAudio = true;
        }
        decoder = new SoftwareDecoderConfig(path, width, height, hasAudio);

        return true;
    }

    /**
     * Tests if a requested time is past the movie duration.
     *
     * @param requestedTimeUs Requested timestamp, in microseconds.
     *
     * @return True if requestedTimeUs is after the end of the movie, false if requestedTimeUs is on or before the end of the movie.
     */
    public final synchronized boolean isPastEnd(long requestedTimeUs) {
        long effectiveDurationUs = getEffectiveDurationUs();
        // With looping on this is always false.
        return !looping && requestedTimeUs > effectiveDurationUs;
    }

    public final void start2() {
        // Starts at most once: it needs not running, not finished and an existing frame pool, and
        // the new thread enters decodeFrames through run.
        if (running.get() == false && finished.get() == false) {
            if (framePool != null) {
                running.set(true);
                new Thread(this).start();
            }
        }
    }

    public final void setOutputStep(int step) {
        if (framePool != null) {
            framePool.setStep(step);
        }
    }

    /**
     * 临时修改输出bitmap的缓存显示范围;
     */
    public final void setOutputRange(int offset, int count) {
        if (framePool != null) {
            framePool.setOutputRange(offset, count);
        }
    }

    private long getEffectiveDurationUs() {
        // Before decoding finishes, the duration from VideoInfo2 is used; afterwards it is the
        // timestamp of the last kept frame, so looping wraps at the last frame actually in the
        // pool.
        if (finished.get()) {
            return lastFrameUs;
        } else {
            return videoInfo.getDurationUs();
        }
    }


    private void decodeFrames() throws Exception {
        long frameUs; //当前时间戳;

        finished.set(false);
        decoder.prepare(frameBuffer);
        // The loop ends when stop clears running, when the decoder reports its end, or at the
        // first frame past endUs.
        while (running.get() && !decoder.isEnd()) {
            frameUs = decoder.decodeFrame(frameBuffer);

            // Timestamps not above the last kept one are ignored; otherwise a frame is kept only
            // beyond the interval, e.g. with last 80000 and interval 40000, 100000 is dropped and
            // 120001 is kept.
            if (frameUs > lastFrameUs) {
                if (frameUs > endUs) {
                    break;
                }
                if (frameUs > lastFrameUs + frameIntervalUs) {
                    framePool.pushFrame(frameBuffer, frameUs);
                    lastFrameUs = frameUs;
                }
            }
        }
        decoder.release();

        // If running is still set, the loop ended on its own and the pool is finished; if not,
        // stop was called and the pool is cancelled.
        if (running.get()) {
            framePool.finish();
        } else {
            framePool.cancel();
        }
        finished.set(true);
        running.set(false);

        LSOLog.d("AE video framePool is finish...");

        synchronized (lock) {
            done = true;
            lock.notify();
        }
    }


    @Override
    public final void run() {
        try {
            decodeFrames();
        } catch (Exception e) {
            // If decodeFrames throws, the flags it sets at its end are not updated, so running
            // stays true.
            e.printStackTrace();
            LSOLog.e("AE Decoder error", e);
        }
    }


    private volatile boolean done = false;

    public final void stop() {
        stopped.set(true);
        // Clearing running makes the decode loop exit after its current frame.
        running.set(false);

        if (framePool != null) {
            framePool.cancel();
        }
        frameBuffer = null;
    }

    /**
     * 设置总的显示缓冲区大小.
     */
    public final void setBufferCount(int bufferCount) {
        if (framePool != null) {
            framePool.setBufferCount(bufferCount);
        }
    }


}
