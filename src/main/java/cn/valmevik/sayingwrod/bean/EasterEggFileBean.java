/*
 * A mutable holder for the unpacked easter egg's paths: a color video, a mask video and frame
 * images, plus the start and end of its play window. The setters store what they are given without
 * copying, so later changes to the caller's frames list also show here.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The unpacked files of an easter egg and when it plays (microseconds).
 */
public class EasterEggFileBean implements Serializable {
    private String colorVideoPath;
    private String maskVideoPath;
    private List<String> frames;
    private long startTime;
    private long endTime;

    public String getColorVideoPath() {
        return colorVideoPath;
    }

    public void setColorVideoPath(String colorVideoPath) {
        this.colorVideoPath = colorVideoPath;
    }

    public String getMaskVideoPath() {
        return maskVideoPath;
    }

    public void setMaskVideoPath(String maskVideoPath) {
        this.maskVideoPath = maskVideoPath;
    }

    public List<String> getFrames() {
        return frames;
    }

    public void setFrames(List<String> frames) {
        this.frames = frames;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
