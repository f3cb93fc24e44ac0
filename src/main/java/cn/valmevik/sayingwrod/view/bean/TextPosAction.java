package cn.valmevik.sayingwrod.view.bean;

public enum TextPosAction {
    left,
    right
}
