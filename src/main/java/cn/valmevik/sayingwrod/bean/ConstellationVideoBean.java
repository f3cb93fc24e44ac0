/*
 * A Serializable, read-only holder for one template from the server list; having no setters, its
 * values come only from deserialization.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A constellation video template.
 */
public class ConstellationVideoBean implements Serializable {
    private int id;
    private String name;
    private String des;
    private String thumbimage;
    private String videofile;
    private String calculateType;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDes() {
        return des;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public String getVideofile() {
        return videofile;
    }

    public String getCalculateType() {
        return calculateType;
    }
}
