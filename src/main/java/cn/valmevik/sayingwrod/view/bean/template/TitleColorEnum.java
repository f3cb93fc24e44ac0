package cn.valmevik.sayingwrod.view.bean.template;

public enum TitleColorEnum {
    TitleColorEnum_clear
}
