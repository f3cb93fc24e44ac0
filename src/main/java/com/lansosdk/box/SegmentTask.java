/*
 * Loads an image, draws it off-screen with BitmapRenderer on an EGL surface of its own, reads the
 * pixels back into an ARGB_8888 bitmap and hands that to an OnSegmentBitmapListener. startSegment
 * starts this Runnable on a new thread unless a run is in progress. run decodes and resizes the
 * image, renders it and reads it back. Its finally block releases the GL objects and the source
 * bitmap, clears running, wakes a waiter and delivers resultBitmap, which may be null. Callers can
 * block with waitIfRunning or cancel. MediaUtils.segmentRunning is set at start and cleared when
 * run ends.
 */
package com.lansosdk.box;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 本类通过OnSegmentBitmapListener 的形式返回抠图后的bitmap;<br>
 */
public final class SegmentTask implements Runnable {
    private IntBuffer pixelBuffer;
    private EglContextHelper renderer;
    private int surfaceWidth;
    private int surfaceHeight;
    private BitmapRenderer imageProcessor;
    private final Object lock = new Object();
    /**
     * Guarded by lock. Cleared in startSegment before the worker starts and set only by
     * notifyResult.
     */
    private volatile boolean resultReady = false;
    /**
     * Set on the worker once the EGL surface is current. startSegment returns it right after
     * starting the thread, so it is usually still false on a first call.
     */
    private boolean started = false;
    private AtomicBoolean running = new AtomicBoolean(false);

    private Activity activity;
    private String path;
    Bitmap bitmap;

    OnSegmentBitmapListener listener = null;
    Bitmap resultBitmap = null;

    public SegmentTask(Activity act, String bmpPath) {
        this.activity = act;
        this.path = bmpPath;
    }

    public final void setListener(OnSegmentBitmapListener listener) {
        this.listener = listener;
    }

    /**
     * Blocks until notifyResult(). The flag is reset when a worker starts. Interrupts are ignored
     * and waiting continues.
     */
    private void waitForResult() {
        synchronized (this.lock) {
            while (!this.resultReady) {
                try {
                    this.lock.wait();
                } catch (InterruptedException e) {
                }
            }
        }
    }

    private void notifyResult() {
        synchronized (this.lock) {
            this.resultReady = true;
            // notify wakes a single waiter, so of several threads in waitForResult only one is
            // woken.
            this.lock.notify();
        }

    }

    private void deliverResult() {
        if (this.listener != null) {
            if (this.activity != null) {
                // With an Activity the listener runs on the UI thread; without one it runs on the
                // worker thread.
                this.activity.runOnUiThread(new SegmentResultNotifier(this));
            } else {
                this.listener.onSegmentBitmap(this.resultBitmap);
            }
        }

    }

    public final boolean startSegment() {
        MediaUtils.segmentRunning.set(true);
        // A call during a run starts no second thread but still sets segmentRunning.
        if (!this.running.get()) {
            this.running.set(true);
            synchronized (this.lock) {
                // Reset under lock before start, so waiters block until this run's finally block
                // signals.
                this.resultReady = false;
            }
            (new Thread(this)).start();
        }
        return this.started;
    }

    public final void waitIfRunning() {
        if (this.running.get()) {
            this.waitForResult();
        }
    }

    public final void cancel() {
        // run never checks running while working. Cancel therefore waits for the whole render to
        // finish; it does not cut it short.
        if (this.running.get()) {
            this.running.set(false);
            this.waitForResult();
        }
        this.running.set(false);
    }

    @Override
    public final void run() {
        try {
            int bmpWidth, bmpHeight;
            // A path that is not an existing file may still be a bitmap source that loadBitmap can
            // open. Otherwise the size stays 0 and nothing is rendered.
            if (!MediaUtils.fileExist(this.path)) {
                if (MediaUtils.isBitmapSource(this.path)) {
                    this.bitmap = MediaUtils.loadBitmap(this.path);
                    if (this.bitmap != null) {
                        bmpWidth = this.bitmap.getWidth();
                        bmpHeight = this.bitmap.getHeight();
                    } else {
                        bmpWidth = 0;
                        bmpHeight = 0;
                    }
                } else {
                    bmpWidth = 0;
                    bmpHeight = 0;
                }
            } else {
                // If decodeFile gives null, getWidth throws. The catch logs it and finally still
                // delivers a null result.
                this.bitmap = BitmapFactory.decodeFile(this.path);
                bmpWidth = this.bitmap.getWidth();
                bmpHeight = this.bitmap.getHeight();
            }

            if (bmpWidth != 0 && bmpHeight != 0 && this.bitmap != null) {
                // Above 6,150,400 pixels, e.g. 4000x3000 = 12,000,000, the size is limited,
                // aligned and handed to BitmapScaler with SegmentScaleListener.
                if (bmpWidth * bmpHeight > 6150400) {
                    FloatSize ratio = new FloatSize(bmpWidth, bmpHeight);
                    ratio = MediaUtils.limitSize(ratio);
                    int scaledWidth = MediaUtils.alignSize((int) ratio.width);
                    int scaledHeight = MediaUtils.alignSize((int) ratio.height);
                    BitmapScaler scaler = new BitmapScaler(this.bitmap, scaledWidth, scaledHeight);
                    scaler.setListener(new SegmentScaleListener(this));
                    scaler.start();
                    scaler.release();
                }else if (this.bitmap.getWidth() % 2 != 0 || this.bitmap.getHeight() % 2 != 0) {
                    // Odd sides round down to a multiple of 16, at least 16, e.g. 1001x751 becomes
                    // 992x736.
                    bmpWidth = Math.max(this.bitmap.getWidth() / 16 << 4, 16);
                    bmpHeight = Math.max(this.bitmap.getHeight() / 16 << 4, 16);
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(this.bitmap, bmpWidth, bmpHeight, true);
                    // The original is recycled only when scaling gave a new bitmap. Otherwise
                    // this.bitmap becomes null and the next line throws into the catch.
                    if (scaledBitmap != null) {
                        this.bitmap.recycle();
                    }

                    this.bitmap = scaledBitmap;
                }

                this.surfaceWidth = this.bitmap.getWidth();
                this.surfaceHeight = this.bitmap.getHeight();
                // The surface, FBO and pixel buffer all use these aligned sizes, so they can
                // differ from the bitmap's own size.
                this.surfaceWidth = MediaUtils.alignDimension(this.surfaceWidth);
                this.surfaceHeight = MediaUtils.alignDimension(this.surfaceHeight);
                this.renderer = new EglContextHelper();
                this.renderer.createSurface(this.surfaceWidth, this.surfaceHeight);
                this.renderer.makeCurrent();
                this.started = true;
                FboUtils.setSize(this.surfaceWidth, this.surfaceHeight);
                FboUtils.bind();
                this.pixelBuffer = IntBuffer.allocate(this.surfaceWidth * this.surfaceHeight);
                this.imageProcessor = new BitmapRenderer(this.bitmap, this.surfaceWidth, this.surfaceHeight);
                this.imageProcessor.init();
                this.imageProcessor.setScaledValue(this.surfaceWidth, this.surfaceHeight);
                // Drawing and readback happen only if beginDraw succeeds; otherwise resultBitmap
                // keeps its old value, null on a first run.
                if (LayerShader.beginDraw(0.0F, 0.0F, 0.0F, 0.0F, 6)) {
                    GlUtils.clearColor(0.0F, 0.0F, 0.0F, 0.0F);
                    this.imageProcessor.prepare();
                    this.imageProcessor.draw();
                    this.imageProcessor.finishDraw();
                    LayerShader.endDraw();
                    // Readback is skipped without a listener, since no one would receive the
                    // bitmap.
                    if (this.pixelBuffer != null && this.listener != null) {
                        ((Buffer) this.pixelBuffer).position(0);
                        GlUtils.glReadPixels(0, 0, this.surfaceWidth, this.surfaceHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE,
                                this.pixelBuffer);
                        this.resultBitmap = Bitmap.createBitmap(this.surfaceWidth, this.surfaceHeight,
                                Bitmap.Config.ARGB_8888);
                        ((Buffer) this.pixelBuffer).position(0);
                        this.resultBitmap.copyPixelsFromBuffer(this.pixelBuffer);
                    } else {
                        this.resultBitmap = null;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LSOLog.e(this.getClass().getName() + "run is error!!!", e);
        } finally {
            // Releases the renderer before the EGL helper, the reverse of creation. resultBitmap
            // is not recycled because it goes to the listener.
            if (this.imageProcessor != null) {
                this.imageProcessor.release();
            }
            if (this.renderer != null) {
                this.renderer.release();
                this.renderer = null;
            }

            if (this.bitmap != null) {
                this.bitmap.recycle();
                this.bitmap = null;
            }
            this.running.set(false);
            this.running.set(false);
            // Waiters are woken before the listener is called, so a slow callback does not keep
            // cancel or waitIfRunning blocked.
            this.notifyResult();
            MediaUtils.segmentRunning.set(false);
            this.deliverResult();
        }

    }
}
