/*
 * Mutable holder for one video: its path, pixel width and height, duration and a list of frame
 * paths. The fields are filled through setters, and the class is Serializable so it can be written
 * out with whatever object holds it.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A video of a chat: its path, size and extracted frames.
 */
public class VideoInfo implements Serializable {
    private String path;
    private int width;
    private int height;
    private long duration;
    private List<String> frameList;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it also changes this
     * object.
     */
    public List<String> getFrameList() {
        return frameList;
    }

    public void setFrameList(List<String> frameList) {
        this.frameList = frameList;
    }
}
