package cn.valmevik.sayingwrod.bean;

import com.google.gson.Gson;

/**
 * A banner of the create page. linktype picks the target, linkurl and content carry its data.
 */
public class BannerBean {
    private String thumbimages;
    private int linktype;
    private String linkurl;
    private String content;
    private String related_id;

    public String getThumbimages() {
        return thumbimages;
    }

    public int getLinktype() {
        return linktype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getContent() {
        return content;
    }

    public String getRelated_id() {
        return related_id;
    }

    /**
     * The banner view hands each item on as an Object and reads it back from this string.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
