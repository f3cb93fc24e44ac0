package cn.valmevik.sayingwrod.bean;

/**
 * Whether the guide to another app shows, with its link and icon.
 */
public class GuideTrafficBean {
    private boolean show;
    private String linkUrl;
    private String iconUrl;

    public GuideTrafficBean(boolean show, String linkUrl, String iconUrl) {
        this.show = show;
        this.linkUrl = linkUrl;
        this.iconUrl = iconUrl;
    }
}
