package cn.valmevik.sayingwrod.view.bean;

/**
 * The side a caption of the caption surface sits on.
 */
public enum TextPosAction {
    left,
    right
}
