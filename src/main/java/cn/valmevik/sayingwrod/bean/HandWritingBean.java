/*
 * Holds one hand-writing entry of a picker list: fields read from data, the local download state
 * and a selection flag. The three-argument constructor builds the list's special entries, which
 * isClear, isMore and isExtra then recognise by id. The single-path constructor wraps only a local
 * path and leaves id at 0, so none of the special tests match it.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.ui.adapter.Downable;

import java.io.Serializable;

/**
 * A hand-writing path or effect picture. Id -1 is the clear entry, -2 more, -3 extra; type 2 is
 * paid.
 */
public class HandWritingBean implements Serializable, Downable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private int type;
    private String localPath;
    private boolean downloaded;
    private boolean selected;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * Returns the same field as getLink, so a call to setLink changes what both getters return.
     */
    public String getLinkUrl() {
        return link;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public HandWritingBean() {
    }

    /**
     * vip maps to type 2 and anything else to 1; for example (true, false, -2) builds a paid,
     * unselected more entry.
     */
    public HandWritingBean(boolean vip, boolean selected, int id) {
        this.type = vip ? 2 : 1;
        this.selected = selected;
        this.id = id;
    }

    public HandWritingBean(String localPath) {
        this.localPath = localPath;
    }

    /**
     * The default constructor leaves id at 0, so a bean whose id was never filled matches none of
     * the three special entries.
     */
    public boolean isClear() {
        return id == -1;
    }

    public boolean isMore() {
        return id == -2;
    }

    public boolean isExtra() {
        return id == -3;
    }
}
