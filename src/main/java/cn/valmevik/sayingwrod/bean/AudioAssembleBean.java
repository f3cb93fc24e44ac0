package cn.valmevik.sayingwrod.bean;

/**
 * An audio file for lip sync and its length in seconds.
 */
public class AudioAssembleBean {
    private String path;
    private int time;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
