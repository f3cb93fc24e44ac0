package cn.valmevik.sayingwrod.view.bean.template;

/**
 * Vertical placement choice: TOP aligns content upward, MIDDLE centers it.
 */
public enum  MultiFocus {
    TOP, //靠上
    MIDDLE //居中
}
