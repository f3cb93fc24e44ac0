/*
 * Describes one thumbnail of a trimmer strip: its index in the strip, the image file path, the
 * source video path, its pixel size and a defaultFrame value. There are no constructor arguments.
 * A new instance has index 0, null paths and zero sizes until each setter runs, so callers fill
 * every field they rely on.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A frame thumbnail of the trimmer strip at the given index.
 */
public class VideoTrimmerFrameBean implements Serializable {
    private int index;
    private String framePath;
    private int defaultFrame;
    private int frameWidth;
    private int frameHeight;
    private String videoPath;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }

    public int getDefaultFrame() {
        return defaultFrame;
    }

    public void setDefaultFrame(int defaultFrame) {
        this.defaultFrame = defaultFrame;
    }

    public int getFrameWidth() {
        return frameWidth;
    }

    public void setFrameWidth(int frameWidth) {
        this.frameWidth = frameWidth;
    }

    public void setFrameHeight(int frameHeight) {
        this.frameHeight = frameHeight;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }
}
