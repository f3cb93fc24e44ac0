package cn.valmevik.sayingwrod.view.bean.template;

public enum StyleStrokeEnum {
    Color_clear
}
