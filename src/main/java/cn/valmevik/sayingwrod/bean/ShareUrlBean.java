package cn.valmevik.sayingwrod.bean;

/**
 * A share link and the text to copy.
 */
public class ShareUrlBean {
    private String url;
    private String text;

    public String getUrl() {
        return url;
    }

    public String getText() {
        return text;
    }
}
