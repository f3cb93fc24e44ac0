package cn.valmevik.sayingwrod.bean;

/**
 * A completion for the search box.
 */
public class AutoSearchBean {
    private String title;

    public String getTitle() {
        return title;
    }
}
