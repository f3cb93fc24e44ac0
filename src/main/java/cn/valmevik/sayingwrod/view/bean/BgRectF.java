package cn.valmevik.sayingwrod.view.bean;

public class BgRectF {
}
