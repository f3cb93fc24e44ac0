package cn.valmevik.sayingwrod.http.bean;

/**
 * A recommended membership combo shown as a dialog when enabled is 1.
 */
public class VipComboRecommandBean {
    private String title;
    private String content;
    private int enabled;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getEnabled() {
        return enabled;
    }
}
