/*
 * Turns the video frame at a requested time into a GL texture. A FrameReader decodes between the
 * start and end given to the constructor. The first grabFrame sizes a FrameRenderer and a YUV
 * buffer from the reader's width, height and rotation. Each call then reads the frame at the
 * position into that buffer, uploads it and returns the renderer's texture id.
 */
package com.lansosdk.box;

/**
 * 从视频的某时间, 得到其纹理id,相当于抓帧;
 */
public final class FrameGrabber {
    private int rotation;
    private boolean cancelled;
    private Object lock = new Object();
    private volatile boolean released = false;
    /** 将读取到的帧数据渲染为纹理; */
    private FrameRenderer renderer = null;
    /** 读取后的每帧回被放到该数组中; */
    private byte[] frameData = null;
    private int lastResult = -1;
    private long lastPosition = -1L;
    private boolean pending = false;
    private VideoInfo2 videoInfo;
    /** 该类是做抓帧的主要工作类 */
    private FrameReader reader;

    /**
     * 构造函数.
     * 
     * @param info 指定视频的{@link VideoInfo2} 信息.
     * @param start 指定开始解码 和结束解码的位置.
     * @param end
     */
    public FrameGrabber(VideoInfo2 info, long start, long end) {
        this.videoInfo = info;
        this.reader = new FrameReader(info, start, end);
    }

    /**
     * 抓取指定时间帧的纹理.
     * 
     * @param position 指定位置点;
     * @return 返回指定位置 的纹理id;
     */
    public final int grabFrame(long position) {
        this.lastPosition = position;
        int width, height;
        // 第一次会创建一个{@link FrameRenderer}类;
        if (this.renderer == null) {
            width = this.reader.getWidth();
            height = this.reader.getHeight();
            this.renderer = new FrameRenderer(width, height, width, height);
            // width*height*3/2 bytes holds one 4:2:0 YUV frame, e.g. 1280x720 needs 1,382,400
            // bytes.
            this.frameData = MediaUtils.allocateBuffer(width * height * 3 / 2);
            MediaUtils.initYuvBuffer(this.frameData, width, height);
            this.rotation = this.reader.getRotation();
        }

        this.reader.readFrame(this.frameData, position);
        // Rotation is undone as 360 minus the reader's value, e.g. 90 becomes 270. Each call
        // overwrites the same renderer output.
        this.renderer.updateFrame(this.frameData, 360 - this.rotation, false, true);
        this.renderer.render();
        this.lastResult = this.renderer.getTextureId();
        return this.lastResult;
    }

    /**
     * 标记取消抓帧.
     */
    public final void cancel() {
        this.cancelled = true;
    }

    public final void setOutputConfig(OutputConfig config) {
        try {
            // Any exception is printed and dropped, so a rejected config leaves the reader as it
            // was, with no error to the caller.
            this.reader.setOutputConfig(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setListener(FrameListener listener) {
        if(reader != null){
            this.reader.setListener(listener);
        }
    }

    /**
     * 最后, release释放该类;
     */
    public final void release() {
        // Only the reader is freed, and it becomes null, so grabFrame must not be called after
        // release.
        if (this.reader != null) {
            this.reader.release();
            this.reader = null;
        }
    }
}
