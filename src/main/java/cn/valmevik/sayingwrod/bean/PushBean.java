/*
 * Carries the fields of a push message: a link, a title, a type string, optional ids for an
 * effects template, a square video and a book video, plus an integer face id. It has only the
 * default constructor, so every field starts as null or 0 until a setter fills it.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape, and adding or
 * renaming a field changes it.
 */
public class PushBean implements Serializable {
    private int faceid;
    private String linkUrl;//链接
    private String titleText;//标题
    private String type;//消息推送类型
    private String EffectsTemplateID;
    private String SquareVideoID;
    private String BookVideoID;


    public int getFaceid() {
        return faceid;
    }

    public void setFaceid(int faceid) {
        this.faceid = faceid;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getTitleText() {
        return titleText;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEffectsTemplateID() {
        return EffectsTemplateID;
    }

    public void setEffectsTemplateID(String effectsTemplateID) {
        EffectsTemplateID = effectsTemplateID;
    }

    public String getSquareVideoID() {
        return SquareVideoID;
    }

    public void setSquareVideoID(String squareVideoID) {
        SquareVideoID = squareVideoID;
    }

    public String getBookVideoID() {
        return BookVideoID;
    }

    public void setBookVideoID(String bookVideoID) {
        BookVideoID = bookVideoID;
    }
}
