/*
 * Holds one template as returned by the template list, search, in-step, topic and one-key calls of
 * Api. Most fields have getters only; typeName, mbSearch, localPath and isDownload also have
 * setters. Of the four int kind markers, is_ve has a raw getter and a boolean check, while
 * is_instep, is_green and is_matting are read only through the boolean methods at the end.
 */
package cn.valmevik.sayingwrod.bean.video;

import java.io.Serializable;

/**
 * A video template: its files and kind. is_ve above 0 is a template of the video editing engine;
 * is_instep, is_green and is_matting (1) mark in-step, green screen and matting templates.
 */
public class VideoTemplateItem implements Serializable {
    private int id;
    private String title;
    private String author;
    private String icon;
    private String thumb;
    private String link;
    private String compress;
    private int timelen;
    private int classification;
    private String typeName;
    /**
     * material_info is kept as a raw String with only a getter, so any parsing of it is left to
     * whoever reads it.
     */
    private String material_info;
    private int picture_num;
    private int special_effects;
    private int is_ve;
    private int is_instep;
    private int is_green;
    private int is_matting;
    private String mbSearch;
    private String localPath;
    /**
     * The getter isDownload() has the same name as this field, and the setter is setIsDownload.
     */
    private boolean isDownload;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getIcon() {
        return icon;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public String getCompress() {
        return compress;
    }

    public int getTimelen() {
        return timelen;
    }

    public int getClassification() {
        return classification;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getMaterial_info() {
        return material_info;
    }

    public int getPicture_num() {
        return picture_num;
    }

    public int getSpecial_effects() {
        return special_effects;
    }

    public int getIs_ve() {
        return is_ve;
    }

    public String getMbSearch() {
        return mbSearch;
    }

    public void setMbSearch(String mbSearch) {
        this.mbSearch = mbSearch;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean isVeTemplate() {
        // Any positive is_ve counts, so an is_ve of 2 gives true here. The three checks below need
        // exactly 1, so an is_green of 2 makes isGreenSence false.
        return is_ve > 0;
    }

    public boolean getIsInstep() {
        return is_instep == 1;
    }

    public boolean isGreenSence() {
        return is_green == 1;
    }

    public boolean isMatting() {
        return is_matting == 1;
    }
}
