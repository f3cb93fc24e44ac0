/*
 * Holds the input settings for one video source. The constructor probes the file with VideoInfo2,
 * rejects files that have no video track or whose pixel format is neither yuv420p nor yuvj420p,
 * and records the duration in microseconds. The setters then fill protected fields that other
 * classes in the package read directly: looping, scale size, crop rectangle, cut range, rotation,
 * volume and frame-output listeners. When the probe reports no pixel format, the path from
 * BoxVideoEditor.getVideoTrack is kept, and finalize passes the object to a cleanup task while
 * that path is set.
 */
package com.lansosdk.box;

import java.io.FileNotFoundException;

/**
 * 视频输入参数的配置类
 */
public class LSOVideoOption {

    protected VideoInfo2 mediaInfo;

    private String videoPath;
    private String audioPath;

    protected boolean looping = false;  // 是否循环
    protected int scaleWidth = -1;      // 缩放宽度，默认-1代表不缩放
    protected int scaleHeight = -1;     // 高度，默认-1代表不缩放
    protected long cutStartUs = 0;      // 截取的开始时间
    protected long cutEndUs = Long.MAX_VALUE;  //结束时间

    protected boolean cropEnabled;
    protected int cropX;    // 矩形框左上角点的坐标-宽度
    protected int cropY;    // 矩形框左上角点的坐标-高度
    protected int cropWidth;    // 矩形框宽度
    protected int cropHeight;   // 矩形框高度
    protected boolean cutEnabled;     // 是否要截取

    public int rotateAngle = 0;    // 旋转的角度
    protected float audioVolume = 1.0f;  // 音量

    protected OnLanSongSDKFrameOutListener lanSongFrameOutListener = null;
    protected OnCustomFrameOutListener customFrameOutListener = null;

    private long durationUs;// 视频时长

    /**
     * Set only when the probe finds no pixel format. Its being non-null is what makes finalize
     * schedule a CleanupTask.
     */
    public String videoPixelNULLPath;


    public LSOVideoOption(String prepareFile) throws Exception {

        mediaInfo = new VideoInfo2(prepareFile);
        // Both checks must pass; a file that fails to probe or has no video track ends in the
        // FileNotFoundException below.
        if (mediaInfo.prepare() && mediaInfo.hasVideo()) {
            audioPath = prepareFile;
            videoPath = prepareFile;
            if (mediaInfo.vPixelFmt == null) {
                videoPixelNULLPath = BoxVideoEditor.getVideoTrack(prepareFile);
            } else {
                boolean isOk = "yuv420p".equals(mediaInfo.vPixelFmt) ||        // 像素格式yuvj420p也认为是支持的格式.
                        "yuvj420p".equals(mediaInfo.vPixelFmt);
                if (!isOk) {
                    throw new Exception("current not support this color format.:" + mediaInfo.toString());
                }
            }

            // The factor of one million turns seconds into microseconds, so 2.5 s becomes
            // 2,500,000 us.
            durationUs = (long) (mediaInfo.vDuration * 1000 * 1000);//将视频时长换算成微秒
            int width = mediaInfo.getWidth();//视频的宽度 像素
            int height = mediaInfo.getHeight();//获取到文件的高度
            // For example, a 1918 x 1080 frame gives 1918 % 4 = 2, so a full-frame crop from (0,
            // 0) is set up with both sides passed through MediaUtils.alignSize.
            if ((width % 4 != 0) || (height % 4 != 0)) {
                /**
                 *解决高和宽都不能被4整除的问题
                 */
                cropX = 0;
                cropY = 0;
                cropWidth = MediaUtils.alignSize(width);
                cropHeight = MediaUtils.alignSize(height);
                cropEnabled = true;
            }
        } else {
            throw new FileNotFoundException(" input videoPath is not found.mediaInfo is:" + mediaInfo.toString());
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (videoPixelNULLPath != null) {
            // Only objects that kept a separate video-track path schedule a CleanupTask; the work
            // is handed to CleanupExecutor instead of being done here.
            CleanupExecutor.getInstance().execute(new CleanupTask(this));
        }
    }

    /**
     * 设置静音, 即把视频的声音关闭
     */
    public void setAudioMute() {
        audioVolume = 0f;
    }

    /**
     * 视频的输入文件的路径
     */
    public String getPath() {
        return videoPath;
    }

    /**
     * 视频的宽度, 像素
     */
    public int getWidth() {
        return mediaInfo.getWidth();
    }

    /**
     * 视频的高度, 像素
     */
    public int getHeight() {
        return mediaInfo.getHeight();
    }

    /**
     * 获取音频路径
     */
    public String getAudioPath() {
        return audioPath;
    }

    /**
     * 添加图层时设置视频是否循环
     *
     * @param isLooping true是循环, 否则不循环, 默认不循环
     */
    public void setLooping(boolean isLooping) {
        this.looping = isLooping;
    }


    /**
     * 设置画面的缩放尺寸.
     *
     * @param width  缩放后的宽度, 大于0
     * @param height 高度, 大于0
     */
    public void setScaleSize(int width, int height) {
        if (width > 0 && height > 0) {
            this.scaleWidth = width;
            this.scaleHeight = height;
        }
    }

    /**
     * 视频裁剪功能; 超出画面的部分会被截掉, 宽高不是4的倍数时会打印警告.
     *
     * @param x      视频矩形框左上角点的坐标(x, y)
     * @param y      视频矩形框左上角点的坐标(x, y)
     * @param width  裁剪后视频的宽度 像素
     * @param height 裁剪后视频的高度 像素
     */
    public void setCropRect(int x, int y, int width, int height) {

        // A negative origin or one outside the frame is logged, and any earlier crop is left
        // unchanged. Width and height are not range-checked here.
        if (mediaInfo == null || x < 0 || y < 0 || x >= mediaInfo.getWidth() || y >= mediaInfo.getHeight()) {
            LSOLog.e("setCropRect error." + x + " y:" + y + " size:" + width + " x " + height);
            return;
        }

        if ((width % 4 != 0) || (height % 4 != 0)) {
            LSOLog.w("setCropRect: not a multiple of 4. " + width + " x " + height);
        }

        // Clips the rectangle to the frame. On a 1280-wide video, x = 1000 and width = 400 give
        // 1400 >= 1280, so width becomes 280.
        if (x + width >= mediaInfo.getWidth()) {
            width = mediaInfo.getWidth() - x;
        }

        if (y + height >= mediaInfo.getHeight()) {
            height = mediaInfo.getHeight() - y;
        }

        cropX = MediaUtils.alignOffset(x);
        cropY = MediaUtils.alignOffset(y);
        cropWidth = MediaUtils.alignSize(width);
        cropHeight = MediaUtils.alignSize(height);
        cropEnabled = true;
    }

    /**
     * 添加图层时设置视频需要截取的时间, 单位微秒.
     *
     * @param cutStartUs 截取的开始时间，单位微秒, 大于等于0且小于视频时长
     * @param durationUs 截取的时间, 单位微秒, -1表示到视频结尾
     */
    public void setCutDurationUs(long cutStartUs, long durationUs) {

        // Start is reset to 0 first, so an out-of-range start (negative, or not below the video
        // length) falls back to the beginning instead of keeping an earlier value.
        this.cutStartUs = 0;
        if (cutStartUs >= 0 && cutStartUs < this.durationUs) {
            this.cutStartUs = cutStartUs;
        }

        // -1 asks for the rest of the video, computed from the start argument. A 10,000,000 us
        // video with start 2,000,000 stores 8,000,000 in cutEndUs, and any length above the video
        // length is capped to it.
        if (durationUs == -1) {
            durationUs = this.durationUs - cutStartUs;
        } else if (durationUs > this.durationUs) {
            durationUs = this.durationUs;
        }

        this.cutEndUs = durationUs;
        cutEnabled = true;
    }

    /**
     * 设置视频截取的起始;结束时间; 时间均为微秒。
     *
     * @param startTimeUs 开始的时间 微秒
     * @param endTimeUs   结束的时间  微秒
     */
    public void setCutTimeStartAndEndUs(long startTimeUs, long endTimeUs) {

        this.cutStartUs = 0;
        if (startTimeUs >= 0 && startTimeUs < durationUs) {
            this.cutStartUs = startTimeUs;
        }

        if (endTimeUs == -1) {
            endTimeUs = durationUs - startTimeUs;
        } else if (endTimeUs > durationUs) {
            endTimeUs = durationUs;
        }
        this.cutEndUs = endTimeUs;
        cutEnabled = true;
    }

    /**
     * 对视频画面进行旋转。单位角度
     * 只支持90,180,270;其它值不支持
     */
    public void setRotateAngle(int angle) {
        // Other angles, 0 included, are only logged and leave the current angle unchanged, so a
        // set angle cannot be reset to 0 here.
        if (angle == 90 || angle == 180 || angle == 270) {
            this.rotateAngle = angle;
        } else {
            LSOLog.e("setRotateAngle ERROR. only support 90,180,270; other angle value . call Layer.setRotateAngle");
        }
    }

    /**
     * 设置视频帧输出的回调.
     *
     * @param listener 当视频帧数据就绪后,回调此方法
     */
    public void setOnLanSongSDKFrameOutListener(OnLanSongSDKFrameOutListener listener) {
        lanSongFrameOutListener = listener;
    }

    /**
     * 设置自定义的视频帧输出回调.
     */
    public void setOnCustomFrameOutListener(OnCustomFrameOutListener listener) {
        this.customFrameOutListener = listener;
    }

    /**
     * 设置音量
     */
    public void setAudioVolume(float audioVolume) {
        this.audioVolume = audioVolume;
    }

    @Override
    public String toString() {
        return "LSOVideoOption ..." + mediaInfo;
    }
}
