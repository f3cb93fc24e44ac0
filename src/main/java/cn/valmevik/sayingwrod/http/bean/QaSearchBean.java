/*
 * Carries a help article's id, name and url, read through getters only, with no setters.
 */
package cn.valmevik.sayingwrod.http.bean;

/**
 * A help article.
 */
public class QaSearchBean {
    private int id;
    private String name;
    private String url;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
