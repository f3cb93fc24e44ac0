/*
 * Composition layer that shows a video decoded in advance by a VideoDecodeTask. The duration
 * passed to setSource is the video's length plus 1,000,000 us, and durationUs is then reset to the
 * real length. Each draw, when currentTimeMs has changed or there is no texture yet, copies that
 * frame from the task into a YUV buffer, uploads it through a FrameRenderer created on first use
 * and hands the texture to Layer2. release also releases the task and the renderer.
 */
package com.lansosdk.box;

/**
 * AE中的背景视频层, 从{@link VideoDecodeTask}中拷贝解码后的帧并贴图。
 */
public final class VideoLayer3 extends Layer2 {
    private byte[] frameData;
    private Object lock = new Object();
    private volatile boolean notified = false;
    private boolean frameStarted = false;
    private boolean frameActive = false;
    private int lastFrameIndex = -1;
    private boolean frameReady = false;
    private int textureId = -1;
    private FrameRenderer renderer = null;
    private VideoInfo2 videoInfo;
    private VideoDecodeTask source;

    public VideoLayer3(VideoDecodeTask task) {
        super(7);
        this.videoInfo = task.getVideoInfo();
        int layerW = this.videoInfo.getWidth();
        int layerH = this.videoInfo.getHeight();
        this.source = task;

        // E.g. a 5,000,000 us video registers 6,000,000 here, and the next line sets durationUs
        // back to 5,000,000.
        super.setSource(this.videoInfo.filePath, layerW, layerH, 1000000L + this.videoInfo.getDurationUs());
        this.durationUs = this.videoInfo.getDurationUs(); // 设置为正式的duration;
    }

    @Override
    protected final int setup() {
        super.setup();

        this.setScaleType(LSOScaleType.FILL_COMPOSITION);
        synchronized (this.lock) {
            this.notified = true;
            this.lock.notify();
        }

        return 0;
    }
    /** 等待视频解码完毕. */
    public final void notifyDecoded() {
        if (this.source != null) {
            this.source.waitForFrame();
        }
    }

    @Override
    protected final boolean isReady() {
        return super.isReady();
    }

    @Override
    protected final void onStart() {
        this.frameStarted = true;
    }

    @Override
    protected final void onActivate() {
        this.frameActive = true;
    }

    @Override
    protected final void onDeactivate() {
        this.frameActive = false;
    }

    @Override
    protected final void draw() {
        // Re-uploads only when the time moved or no texture exists; a repeated time reuses the
        // last texture.
        if (this.lastFrameIndex != this.currentTimeMs || !this.frameReady || this.textureId == -1) {
            this.lastFrameIndex = this.currentTimeMs;
            if (this.source != null) {
                if (this.renderer == null) {
                    int srcWidth = this.source.getVideoInfo().getWidth();
                    int srcHeight = this.source.getVideoInfo().getHeight();
                    this.renderer = new FrameRenderer(srcWidth, srcHeight, srcWidth, srcHeight);
                    this.frameData = MediaUtils.allocateBuffer(srcWidth * srcHeight * 3 / 2);
                    MediaUtils.initYuvBuffer(this.frameData, srcWidth, srcHeight);
                }

                // The boolean result is ignored. If no frame is copied, the buffer's previous
                // contents are uploaded, at first the data set by initYuvBuffer.
                this.source.copyFrame(this.frameData, this.currentTimeMs);
                this.renderer.updateFrame(this.frameData, 0, false, true); // 无旋转
                this.renderer.render();
                this.textureId = this.renderer.getTextureId();
            }

            this.frameReady = this.textureId != -1;
        }

        this.setTextureId(this.textureId);
        super.draw();
    }

    @Override
    protected final void release() {
        super.release();
        // The task is released with the layer. If it is still decoding, that only clears its
        // running flag and the decode thread drops the frames.
        if (this.source != null) {
            this.source.release();
            this.source = null;
        }
        if (this.renderer != null) {
            this.renderer.release();
            this.renderer = null;
        }
        LSOLog.d("Aex BackGround Layer release...");
    }
}
