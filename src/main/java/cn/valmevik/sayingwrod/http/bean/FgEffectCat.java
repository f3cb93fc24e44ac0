/*
 * Holds one camera foreground effect category as read-only fields: id, name, sort order and
 * enabled value.
 */
package cn.valmevik.sayingwrod.http.bean;

/**
 * A category of foreground effects of the camera.
 */
public class FgEffectCat {
    private int id;
    private String name;
    private int sort;
    private int enabled;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSort() {
        return sort;
    }

    public int getEnabled() {
        return enabled;
    }
}
