/*
 * Describes one material entry that the lists show. It combines fields filled from a server answer
 * with state kept on the device: the local file path, the download task id, and whether the entry
 * is downloaded or selected. Besides the empty constructor, two constructors build entries that no
 * server sends: a placeholder marked by its id and paid flag, and a picture that already sits on
 * the device.
 */
package cn.valmevik.sayingwrod.http.bean;

import java.io.Serializable;

/**
 * A picture or animation of the material lists (book backgrounds, stickers, hand-drawn stickers).
 * Id -1 is the clear entry, -2 more, -3 extra; type 2 is paid.
 */
public class BookResPicBean implements Serializable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    /**
     * 2 marks a paid entry (isVip). The placeholder constructor writes 1 when the entry is not
     * paid.
     */
    private int type;
    private int sort;
    private int enabled;
    private String localPath;
    private int taskID;
    private boolean downloaded;
    private boolean selected;

    public BookResPicBean() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public int getEnabled() {
        return enabled;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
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

    /**
     * Builds a placeholder entry. For example, vip true, selected false and id -2 give a paid
     * "more" entry with type 2, while title, thumb and link stay null.
     */
    public BookResPicBean(boolean vip, boolean selected, int id) {
        this.type = vip ? 2 : 1;
        this.selected = selected;
        this.id = id;
    }

    /**
     * A picture made by the user: already on the device.
     */
    public BookResPicBean(String localPath) {
        this.localPath = localPath;
        this.downloaded = true;
    }

    public boolean isVip() {
        return type == 2;
    }

    /**
     * The id tests are exact matches, so any other id counts as an ordinary material, including 0
     * from the empty or path constructor.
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
