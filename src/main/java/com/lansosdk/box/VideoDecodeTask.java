/*
 * Decodes a whole video once on a background thread and stores each YUV frame through FrameWriter,
 * so that copyFrame can fetch frames by time later. The constructor allocates the writer and a
 * one-frame buffer and sets running. startDecode starts the thread. run drives the native decoder
 * until it reports the end or running is cleared. It then finishes the writer, or throws it away
 * if the decode was stopped early, and wakes waitForFrame.
 */
package com.lansosdk.box;

import com.lansosdk.LanSongAe.decode.FrameDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 对视频进行一次完整的解码, 并缓存yuv到数组中,
 */
public final class VideoDecodeTask implements Runnable {
    private byte[] frameBuffer = null;
    private long lastTimeUs = 0L;
    private AtomicBoolean running = new AtomicBoolean(false);
    private AtomicBoolean finished = new AtomicBoolean(false);
    private final Object lock = new Object();
    private volatile boolean decodeDone = false;
    private String filePath;
    private FrameWriter frameWriter;
    private VideoInfo2 videoInfo;

    public VideoDecodeTask(VideoInfo2 info) {
        int width = info.vWidth;
        int height = info.vHeight;
        this.filePath = info.filePath;
        this.videoInfo = info;
        this.frameWriter = new FrameWriter(width, height);
        // One 4:2:0 frame, the decoder's output buffer reused for every frame.
        this.frameBuffer = MediaUtils.allocateBuffer(width * height * 3 / 2);
        this.running.set(true);
    }

    public final VideoInfo2 getVideoInfo() {
        return this.videoInfo;
    }

    /**
     * Synchronized on this, as is the writer teardown in run, so a copy never overlaps release.
     * Returns false once the writer is gone.
     */
    public final synchronized boolean copyFrame(byte[] dataArray, int timeMs) {
        return this.frameWriter != null && this.frameWriter.copyFrame(dataArray, timeMs);
    }

    public final void startDecode() {
        new Thread(this).start();
    }

    /**
     * 等待视频解码线程执行完毕.
     */
    public final void waitForFrame() {
        synchronized (this.lock) {
            if (this.running.get()) {
                // Only waits while running is true; after run has finished running is false and
                // this returns at once.
                this.decodeDone = false;
                while (!this.decodeDone) {
                    try {
                        // Waits in slices of the duration in ms, e.g. 10,000 ms for a 10 s video,
                        // and rechecks the flag after each.
                        this.lock.wait(this.videoInfo.getDurationUs() / 1000);
                    } catch (InterruptedException e) {
                    }
                }
            }
        }
    }

    public final void release() {
        // While decoding, release only clears running and the decode thread frees the writer
        // itself. Afterwards it frees the writer and buffer directly.
        if (this.running.get()) {
            this.running.set(false);
        } else {
            if (this.frameWriter != null) {
                this.frameWriter.release();
                this.frameWriter = null;
            }
            this.frameBuffer = null;
        }
    }

    @Override
    public final void run() {
        try {
            long decoder = LayerShader.fox1(this.filePath);

            try {
            // Stops when fox4 reports true or release clears running. Frames returned with a
            // negative time are not stored.
            while (!LayerShader.fox4(decoder)  && this.running.get()) {
                long time = FrameDecoder.decodeFrame(decoder, -1L, this.frameBuffer);
                if (time >= 0L) {
                	this.frameWriter.writeFrame(this.frameBuffer, time);
                }
            }

            } finally {
                // fox3 closes the decoder handle even when the loop throws.
                LayerShader.fox3(decoder);
            }
            this.frameWriter.flush();
            // running being false here means release was called during the decode, so the partial
            // frames are dropped.
            if (!this.running.get()) {
                synchronized (this) {
                    this.frameWriter.release();
                    this.frameWriter = null;
                }
                this.frameBuffer = null;
                this.finished.set(false);
            } else {
                this.frameWriter.finish();
                this.finished.set(true);
            }

            this.running.set(false);
            // Done after running is cleared, so a later waitForFrame sees running false and does
            // not block.
            synchronized (this.lock) {
                this.decodeDone = true;
                this.lock.notify();
            }
        } catch (Exception e) {
            LSOLog.e(this.getClass().getName() + " run is error!!!", e);
            this.running.set(false);
            synchronized (this.lock) {
                this.decodeDone = true;
                this.lock.notify();
            }
        } finally {
            // The 10 ms sleep and releaseThread run on every exit path, including after an
            // exception.
            MediaUtils.sleepMs(10);
            LayerShader.releaseThread();
        }

    }
}
