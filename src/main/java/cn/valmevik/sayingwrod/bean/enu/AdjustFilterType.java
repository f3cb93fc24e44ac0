package cn.valmevik.sayingwrod.bean.enu;

import java.io.Serializable;

/**
 * 此处的枚举类型，无意义，只是作为滤镜 调整类型，标识。
 */
public enum AdjustFilterType implements Serializable {
    /**
     * Constants hold no fields; each is only a tag for one adjustment kind.
     */
    FILTER_BRIGHTNESS, //亮度滤镜

    FILTER_CONTRAST, //对比度

    FILTER_SATURATION, //饱和度

    FILTER_WHITE_BALANCE,//白平衡

    FILTER_SHARPEN,//锐化

    FILTER_HUE,//色调

    FILTER_EXPOSURE, //曝光
}
