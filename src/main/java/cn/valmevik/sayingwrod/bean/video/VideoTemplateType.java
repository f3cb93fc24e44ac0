package cn.valmevik.sayingwrod.bean.video;

/**
 * A tab of video templates; count is the number new since the last visit.
 */
public class VideoTemplateType {
    private int id;
    private String name;
    private int count;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
