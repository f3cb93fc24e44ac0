package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.bean.event.TransferFlowersEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The flower text draft: a video with the flower texts drawn over it.
 */
public class TransferFlowersObject extends SubEditVideoObject implements Serializable {
    private List<TransferFlowersEvent> textEvents = new ArrayList<>();

    public List<TransferFlowersEvent> getTextEvents() {
        if (textEvents == null) {
            textEvents = new ArrayList<>();
        }
        return textEvents;
    }

    /**
     * Null for an index outside the list.
     */
    public TransferFlowersEvent getTextEvent(int index) {
        if (index < 0 || index >= getTextEvents().size()) {
            return null;
        }
        return textEvents.get(index);
    }
}
