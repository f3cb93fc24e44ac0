package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * Result of the image check; conclusionType 1 passes, data holds ReasonBean items.
 */
public class ImageCheckBean {
    private int conclusionType;
    private List<ReasonBean> data;

    public int getConclusionType() {
        return conclusionType;
    }

    public List<ReasonBean> getData() {
        return data;
    }
}
