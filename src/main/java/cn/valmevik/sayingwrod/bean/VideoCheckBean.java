package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * Result of the video check; conclusionType 1 passes, data holds the failing frames.
 */
public class VideoCheckBean {
    private int conclusionType;
    private List<VideoCheckFrameBean> data;

    public int getConclusionType() {
        return conclusionType;
    }

    public List<VideoCheckFrameBean> getData() {
        return data;
    }
}
