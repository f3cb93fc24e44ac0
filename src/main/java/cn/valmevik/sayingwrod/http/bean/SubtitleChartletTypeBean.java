package cn.valmevik.sayingwrod.http.bean;

/**
 * A sticker tab: name and its selected and unselected icons.
 */
public class SubtitleChartletTypeBean {
    private int id;
    private String name;
    private String thumbimage;
    private String thumbimage2;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public String getThumbimage2() {
        return thumbimage2;
    }
}
