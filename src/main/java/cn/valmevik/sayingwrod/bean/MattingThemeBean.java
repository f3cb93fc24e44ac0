/*
 * One matting theme package in a list. Title, thumbnail, link and sort order are read from data,
 * while the local path and the clear, downloaded and select flags are set by callers. The clear
 * entry is marked by a stored flag, not by a special id.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A matting theme package.
 */
public class MattingThemeBean implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private int sort;
    private String localPath;
    /**
     * clear starts false and is switched on only through setClear; id plays no part in it.
     */
    private boolean clear;
    private boolean downloaded;
    /**
     * The selection mark, read with isSelect and written with setSelect.
     */
    private boolean select;

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public int getSort() {
        return sort;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
