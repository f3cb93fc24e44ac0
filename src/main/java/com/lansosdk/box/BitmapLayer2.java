/*
 * Shows one fixed bitmap as a layer. The constructor copies the bitmap and registers its size with
 * a 3,000,000 us duration. setup picks the scale type and wakes a waiter on lock. draw uploads the
 * bitmap to a texture once and then hands that same texture id to Layer2's draw each time.
 */
package com.lansosdk.box;

import android.graphics.Bitmap;

import java.util.concurrent.atomic.AtomicBoolean;

/** 图片图层, 只需要提供一张bitmap即可。 */
public final class BitmapLayer2 extends Layer2 {
    private final Object lock = new Object();
    /** 当前要贴图显示的图片纹理. */
    private int bitmapTexture = -1;

    private Bitmap bitmap = null;
    private boolean loaded = false;
    private volatile boolean notified = false;

    private Bitmap scratchBitmap = null;
    private Object textureLock = new Object();
    private boolean dirty = false;
    private AtomicBoolean pending = new AtomicBoolean(false);

    private int bitmapWidth;
    private int bitmapHeight;


    public BitmapLayer2(Bitmap bmp) {
        super(3);

        this.bitmap = MediaUtils.copyBitmap(bmp);
        this.bitmapWidth = this.bitmap.getWidth();
        this.bitmapHeight = this.bitmap.getHeight();
        // No file path is given; the source is just the bitmap's size with a 3,000,000 us
        // duration.
        super.setSource(null, this.bitmapWidth, this.bitmapHeight, 3000000L);
        this.loaded = false;
    }

    @Override
    protected final int setup() {
        super.setup();
        LSOScaleType scale;

        // ORIGINAL only when both sides fit. E.g. a 1920x1080 bitmap in a 1280x720 composition
        // gets VIDEO_SCALE_TYPE.
        if (this.bitmapWidth <= compositionWidth && this.bitmapHeight <= compositionHeight) {
            scale = LSOScaleType.ORIGINAL;
        } else {
            LSOLog.d(" bitmap width and height  bigger than composition size ; use video scale type;");
            scale = LSOScaleType.VIDEO_SCALE_TYPE;
        }
        this.setScaleType(scale);
        // Sets notified before notify, so a waiter that checks the flag sees setup as done even if
        // it began waiting late.
        synchronized (this.lock) {
            this.notified = true;
            this.lock.notify();
            return 0;
        }
    }

    @Override
    protected final void onStart() {
    }

    @Override
    protected final void draw() {
        // -1 means not yet uploaded. After the first upload every draw reuses this id and never
        // re-reads the bitmap.
        if (this.bitmapTexture == -1 && this.bitmap != null) {
            this.bitmapTexture = BufferUtils.loadTexture(this.bitmap, -1, false);
        }

        synchronized (this.textureLock) {
            this.pending.get();
        }

        this.setTextureId(this.bitmapTexture);
        super.draw();
    }

    @Override
    protected final void release() {
        super.release();
    }
}
