package cn.valmevik.sayingwrod.bean.event;

/**
 * A record config was chosen (event 1) or cleared (event 2) in a tab.
 */
public class RecordConfigEvent {
    public int classType;
    public String type;
    public int event;

    public RecordConfigEvent(int classType, String type, int event) {
        this.classType = classType;
        this.type = type;
        this.event = event;
    }
}
