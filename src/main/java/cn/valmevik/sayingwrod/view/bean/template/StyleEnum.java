package cn.valmevik.sayingwrod.view.bean.template;

public enum StyleEnum {
    StyleEnum_2,
    StyleEnum_32,
    StyleEnum_33,
    StyleEnum_34,
    StyleEnum_35,
    StyleEnum_36,
    StyleEnum_37,
    StyleEnum_38,
    StyleEnum_39,
    StyleEnum_40,
    StyleEnum_41,
    StyleEnum_42,
    StyleEnum_43,
    StyleEnum_44,
    StyleEnum_45,
    StyleEnum_46,
    StyleEnum_47,
    StyleEnum_48,
    StyleEnum_49,
    StyleEnum_50,
    StyleEnum_51,
    StyleEnum_clear
}
