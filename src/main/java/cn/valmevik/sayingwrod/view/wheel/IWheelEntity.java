package cn.valmevik.sayingwrod.view.wheel;

/**
 * An item of EnhanceWheelView: the text that the wheel shows for it.
 */
public interface IWheelEntity {
    String getWheelText();
}
