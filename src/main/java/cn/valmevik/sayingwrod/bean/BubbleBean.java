/*
 * Serializable model of one bubble frame. It pairs device-side state (selected, cleared,
 * downloaded and a local file path) with the template description: id, name, thumbnail, link file,
 * and three values for each of the four corners. Every member is a plain field with a getter and
 * setter. Nothing is derived, checked or kept consistent between fields.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape; adding,
 * removing or retyping any field makes previously serialized bubbles fail to deserialize with
 * InvalidClassException.
 */
public class BubbleBean implements Serializable {
    private boolean isSelect;//弹框是否被选中
    private boolean isClear;//是否删除
    private boolean isDownloaded;//弹框是否被下载
    private String localPath;//弹框本地路径

    /**
     * Fields from id onward describe the template, while the four flags above are set
     * independently of them; for example isDownloaded can be true while localPath is still null,
     * since no setter updates another field.
     */
    private int id;
    private String name;
    private String thumbimage;
    private String linkfile;
    /**
     * The four corners (left_top, right_top, right_bottom, left_bottom) each repeat the same trio
     * of image, ck and site fields. All are plain Strings with no parsing here, so whatever format
     * they carry is interpreted by callers.
     */
    private String left_topimage;
    private String left_top_ck;
    private String left_top_site;
    private String right_topimage;
    private String right_top_ck;
    private String right_top_site;
    private String right_bottomimage;
    private String right_bottom_ck;
    private String right_bottom_site;
    private String left_bottomimage;
    private String left_bottom_ck;
    private String left_bottom_site;

    /**
     * Accessors only read or assign their field; none validates, copies or converts, and each
     * String getter returns null until its setter has run.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public boolean isClear() {
        return isClear;
    }

    public void setClear(boolean clear) {
        isClear = clear;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public String getLinkfile() {
        return linkfile;
    }

    public void setLinkfile(String linkfile) {
        this.linkfile = linkfile;
    }

    public String getLeft_topimage() {
        return left_topimage;
    }

    public void setLeft_topimage(String left_topimage) {
        this.left_topimage = left_topimage;
    }

    public String getLeft_top_ck() {
        return left_top_ck;
    }

    public void setLeft_top_ck(String left_top_ck) {
        this.left_top_ck = left_top_ck;
    }

    public String getLeft_top_site() {
        return left_top_site;
    }

    public void setLeft_top_site(String left_top_site) {
        this.left_top_site = left_top_site;
    }

    public String getRight_topimage() {
        return right_topimage;
    }

    public void setRight_topimage(String right_topimage) {
        this.right_topimage = right_topimage;
    }

    public String getRight_top_ck() {
        return right_top_ck;
    }

    public void setRight_top_ck(String right_top_ck) {
        this.right_top_ck = right_top_ck;
    }

    public String getRight_top_site() {
        return right_top_site;
    }

    public void setRight_top_site(String right_top_site) {
        this.right_top_site = right_top_site;
    }

    public String getRight_bottomimage() {
        return right_bottomimage;
    }

    public void setRight_bottomimage(String right_bottomimage) {
        this.right_bottomimage = right_bottomimage;
    }

    public String getRight_bottom_ck() {
        return right_bottom_ck;
    }

    public void setRight_bottom_ck(String right_bottom_ck) {
        this.right_bottom_ck = right_bottom_ck;
    }

    public String getRight_bottom_site() {
        return right_bottom_site;
    }

    public void setRight_bottom_site(String right_bottom_site) {
        this.right_bottom_site = right_bottom_site;
    }

    public String getLeft_bottomimage() {
        return left_bottomimage;
    }

    public void setLeft_bottomimage(String left_bottomimage) {
        this.left_bottomimage = left_bottomimage;
    }

    public String getLeft_bottom_ck() {
        return left_bottom_ck;
    }

    public void setLeft_bottom_ck(String left_bottom_ck) {
        this.left_bottom_ck = left_bottom_ck;
    }

    public String getLeft_bottom_site() {
        return left_bottom_site;
    }

    public void setLeft_bottom_site(String left_bottom_site) {
        this.left_bottom_site = left_bottom_site;
    }
}
