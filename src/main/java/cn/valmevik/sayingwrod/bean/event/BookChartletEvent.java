/*
 * Copies a ChartletEvent's path, scale, degree, timing and center into a new sticker and gives it
 * its own random UUID tag, kept in this class's field instead of the superclass's.
 */
package cn.valmevik.sayingwrod.bean.event;

import java.util.UUID;

public class BookChartletEvent extends ChartletEvent {
    private String tag;

    /**
     * Leaves the tag null.
     */
    public BookChartletEvent(String path) {
        super(path);
    }

    public BookChartletEvent(ChartletEvent chartlet) {
        super(chartlet.getPath());
        this.setScale(chartlet.getScale());
        this.setDegree(chartlet.getDegree());
        this.setStartTime(chartlet.getStartTime());
        this.setEndTime(chartlet.getEndTime());
        this.setCenter(chartlet.getCenter());
        this.setTag(UUID.randomUUID().toString());
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }
}
