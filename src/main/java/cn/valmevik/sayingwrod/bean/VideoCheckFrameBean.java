/*
 * Holds one frame flagged by the video check: its frame and thumbnail addresses and its list of
 * ReasonBean entries, all read through getters.
 */
package cn.valmevik.sayingwrod.bean;

import java.util.List;

/**
 * A failing frame of the video check.
 */
public class VideoCheckFrameBean {
    private String frameUrl;
    private String frameThumbnailUrl;
    private List<ReasonBean> data;

    public String getFrameUrl() {
        return frameUrl;
    }

    public String getFrameThumbnailUrl() {
        return frameThumbnailUrl;
    }

    public List<ReasonBean> getData() {
        return data;
    }
}
