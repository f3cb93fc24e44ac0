package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

import java.io.Serializable;
import java.util.List;

/**
 * Sticky event that hands the template list and the item to show to the template preview; inStep
 * marks the in-step list.
 */
public class VideoTemplatePreviewEvent implements Serializable {
    private List<VideoTemplateItem> data;
    private int showItemIndex;
    private boolean inStep;

    public VideoTemplatePreviewEvent(List<VideoTemplateItem> data, int showItemIndex, boolean inStep) {
        this.data = data;
        this.showItemIndex = showItemIndex;
        this.inStep = inStep;
    }

    public List<VideoTemplateItem> getData() {
        return data;
    }

    public int getShowItemIndex() {
        return showItemIndex;
    }

    public boolean isInStep() {
        return inStep;
    }
}
