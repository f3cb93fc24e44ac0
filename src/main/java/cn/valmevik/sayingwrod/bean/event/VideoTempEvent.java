package cn.valmevik.sayingwrod.bean.event;

/**
 * Which template list to show: 1 or 2.
 */
public class VideoTempEvent {
    public int type;

    public VideoTempEvent(int type) {
        this.type = type;
    }
}
