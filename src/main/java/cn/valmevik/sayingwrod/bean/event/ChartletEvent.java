/*
 * Adds a display window and a tag to a ControlableEvent sticker. The path given to the constructor
 * goes straight to ControlableEvent. startTime and endTime are both 0 until their setters run, and
 * this class never checks that endTime comes after startTime.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.ControlableEvent;

import java.io.Serializable;

/**
 * A sticker of the subtitle, cover and matting editors and the time it shows (milliseconds).
 */
public class ChartletEvent extends ControlableEvent implements Serializable {
    private long startTime;
    private long endTime;
    private String tag;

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

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public ChartletEvent(String path) {
        super(path);
    }
}
