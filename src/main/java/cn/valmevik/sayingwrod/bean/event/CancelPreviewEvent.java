package cn.valmevik.sayingwrod.bean.event;

/**
 * Tells a text view to leave the preview state.
 */
public class CancelPreviewEvent {
}
