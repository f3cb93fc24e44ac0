package cn.valmevik.sayingwrod.bean.event;

/**
 * Shows or hides the edit frame of a text view.
 */
public class NotifyPreviewFrameEvent {
    public boolean show;

    public NotifyPreviewFrameEvent(boolean show) {
        this.show = show;
    }
}
