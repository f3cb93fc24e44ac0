package cn.valmevik.sayingwrod.bean.web;

/**
 * What a web page hands on to share a link.
 */
public class WebShareBradgeBean {
    public String shareTitle;
    public String shareDesc;
    public String shareLink;
    public String shareImage;
}
