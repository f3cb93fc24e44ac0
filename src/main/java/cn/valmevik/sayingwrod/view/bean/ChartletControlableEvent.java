/*
 * Extends a ControlableEvent made from a file path with a display window, a start and an end time
 * in milliseconds, stored as given with no check that the start comes first.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * A sticker on the drawpad and the time it shows (milliseconds).
 */
public class ChartletControlableEvent extends ControlableEvent implements Serializable {
    private long startTime;
    private long endTime;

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

    public ChartletControlableEvent(String path) {
        super(path);
    }
}
