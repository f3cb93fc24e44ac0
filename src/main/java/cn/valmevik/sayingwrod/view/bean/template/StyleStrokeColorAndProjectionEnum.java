package cn.valmevik.sayingwrod.view.bean.template;

public enum StyleStrokeColorAndProjectionEnum {
    Color_clear
}
