/*
 * Carries one entry of the getVideoMatters answer. The fields from id to username have getters
 * only. typeName, localPath and the clear, select and download flags have setters, for state kept
 * on the device. It is Serializable, so a whole item, its local state included, can be put in an
 * Intent or a Bundle.
 */
package cn.valmevik.sayingwrod.bean.video;

import java.io.Serializable;

/**
 * A network material (video, transition): files, author and state of the list. clear marks the no-
 * transition entry.
 */
public class VideoMatterItem implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private String photourl;
    private String username;
    private String typeName;
    private String localPath;
    private boolean clear;
    private boolean select;
    /**
     * One flag stands behind five accessors: isDownload and isDownloaded both read it, and
     * setDownload, setDownloaded and setIsDownload all write it. A change through any of the
     * setters shows in both getters.
     */
    private boolean download;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public String getPhotourl() {
        return photourl;
    }

    public String getUsername() {
        return username;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public boolean isDownloaded() {
        return download;
    }

    public void setDownloaded(boolean downloaded) {
        this.download = downloaded;
    }

    public void setIsDownload(boolean download) {
        this.download = download;
    }
}
