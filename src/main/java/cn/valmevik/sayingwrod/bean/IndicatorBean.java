/*
 * Describes one beat indicator choice of a picker list: fields read from data, the local download
 * state and a selection flag. The three-argument constructor makes the special entries that
 * isClear, isMore and isExtra test for. Ordinary items come from the no-argument constructor, with
 * their fields filled from the data.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.ui.adapter.Downable;

import java.io.Serializable;

/**
 * A beat indicator picture of the subtitles. Id -1 is the clear entry, -2 more, -3 extra; type 2
 * is paid.
 */
public class IndicatorBean implements Serializable, Downable {
    private int id;
    private String thumb;
    private String link;
    private int type;
    private String localPath;
    private boolean downloaded;
    private boolean selected;

    public String getThumb() {
        return thumb;
    }

    /**
     * The link field is exposed only through this getter; the class has no getLink or setLink.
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

    public IndicatorBean() {
    }

    /**
     * vip picks type 2 and otherwise 1; for example (false, true, -1) builds a selected, unpaid
     * clear entry.
     */
    public IndicatorBean(boolean vip, boolean selected, int id) {
        this.type = vip ? 2 : 1;
        this.selected = selected;
        this.id = id;
    }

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
