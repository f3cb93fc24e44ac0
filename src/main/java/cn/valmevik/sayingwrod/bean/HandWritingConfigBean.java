package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * The config of a hand-writing effect: its picture and the offset of the pen tip in it.
 */
public class HandWritingConfigBean implements Serializable {
    private String link;
    private float trace_x;
    private float trace_y;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public float getTrace_x() {
        return trace_x;
    }

    public void setTrace_x(float trace_x) {
        this.trace_x = trace_x;
    }

    public float getTrace_y() {
        return trace_y;
    }

    public void setTrace_y(float trace_y) {
        this.trace_y = trace_y;
    }
}
