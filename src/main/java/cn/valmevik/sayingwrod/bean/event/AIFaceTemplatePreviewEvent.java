package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.bean.AIFaceTemplateBean;

import java.io.Serializable;
import java.util.List;

/**
 * Sticky event that hands the template list and the item to show to the face-swap preview.
 */
public class AIFaceTemplatePreviewEvent implements Serializable {
    private List<AIFaceTemplateBean> data;
    private int showItemIndex;
    private boolean moreFace;

    public AIFaceTemplatePreviewEvent(List<AIFaceTemplateBean> data, int showItemIndex, boolean moreFace) {
        this.data = data;
        this.showItemIndex = showItemIndex;
        this.moreFace = moreFace;
    }

    public List<AIFaceTemplateBean> getData() {
        return data;
    }

    public int getShowItemIndex() {
        return showItemIndex;
    }
}
