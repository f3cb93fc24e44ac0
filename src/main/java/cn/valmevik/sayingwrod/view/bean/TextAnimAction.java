package cn.valmevik.sayingwrod.view.bean;

public enum TextAnimAction {
    scale
}
