package cn.valmevik.sayingwrod.bean;

/**
 * A lip sync video and its length in milliseconds.
 */
public class LipSyncVideoBean {
    private String path;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
