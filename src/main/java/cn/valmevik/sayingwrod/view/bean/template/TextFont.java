package cn.valmevik.sayingwrod.view.bean.template;

public enum TextFont {
    Font_clear
}
