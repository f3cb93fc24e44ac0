package cn.valmevik.sayingwrod.bean.event;

/**
 * A picked material was removed.
 */
public class MatterCancelEvent {
    public String path;

    public MatterCancelEvent(String path) {
        this.path = path;
    }
}
