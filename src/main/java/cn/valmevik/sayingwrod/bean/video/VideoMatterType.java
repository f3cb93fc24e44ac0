/*
 * Holds one tab of the getVideoMatterType answer, with a getter and a setter for every field, so a
 * tab can be filled or changed on the device as well as parsed.
 */
package cn.valmevik.sayingwrod.bean.video;

/**
 * A tab of network materials; count is the number new since the last visit.
 */
public class VideoMatterType {
    private int id;
    private String name;
    private int sort;
    private int enabled;
    /**
     * count is a String, unlike the int count of VideoTemplateType, so any numeric use needs
     * parsing first.
     */
    private String count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
