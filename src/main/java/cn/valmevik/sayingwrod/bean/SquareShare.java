/*
 * Read-only share payload for a post: a link, a title, body text and an image. All are strings
 * filled only from parsed data, since there are no setters.
 */
package cn.valmevik.sayingwrod.bean;

/**
 * What a shared square post shows.
 */
public class SquareShare {
    private String url;
    private String title;
    private String text;
    private String shareImage;

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getShareImage() {
        return shareImage;
    }
}
