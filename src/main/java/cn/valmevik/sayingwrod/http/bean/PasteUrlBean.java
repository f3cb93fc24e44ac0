package cn.valmevik.sayingwrod.http.bean;

/**
 * Media extracted from a share link; type 0 is a video, 1 an audio.
 */
public class PasteUrlBean {
    private int type;
    private String url;

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
