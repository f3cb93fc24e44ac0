/*
 * Mutable holder for one subtitle line's text, colour, size and timing. The setters store each
 * value as given, with no check that startTime comes before showTime or that size is positive, so
 * callers must keep those rules themselves.
 */
package cn.valmevik.sayingwrod.view.subtitle;

/**
 * One subtitle line: its text, colour, font size, start time and end ("show") time in ms.
 */
public class SubTitle {
    private String title;
    private int color;
    private int size;
    private long startTime;
    private long showTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }
}
