package cn.valmevik.sayingwrod.view.bean.template;

public enum TextStyleEnum {
    style_clear,
    style_contour,
    style_shadow
}
