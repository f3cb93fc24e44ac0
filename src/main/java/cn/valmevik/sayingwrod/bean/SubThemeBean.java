/*
 * One subtitle theme in a picker list. Title, thumbnail and link are read from data, while the
 * local path and the downloaded and select flags are set on the device. clear has a getter but no
 * setter, so its value comes only from the parsed data.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A subtitle theme package. clear marks the no-theme entry.
 */
public class SubThemeBean implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private String localPath;
    private boolean clear;
    private boolean downloaded;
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

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isClear() {
        return clear;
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
