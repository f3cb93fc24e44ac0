/*
 * Holds a picture-in-picture frame with its download and selection state for list adapters. isMore
 * and isExtra always return false, so the only special entry is the clear one at id -1, which the
 * three-argument constructor can build. isVip is true only for type 2. All fields except id and
 * type have getters, and the paths, task id and flags have setters.
 */
package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/**
 * A picture-in-picture frame: its frame picture (localPath) and mask (localThumbPath). Id -1 is
 * the clear entry; type 2 is paid. FrameFragment lists it in a CommonConfigAdapter, which shows its thumb.
 */
public class PicInPicBean implements Serializable, CommonConfigAdapterBean<String> {
    private int id;
    private String thumb;
    private String link;
    private int type;
    private int sort;
    private int enabled;
    private String localPath;
    private String localThumbPath;
    private int taskID;
    private boolean downloaded;
    private boolean selected;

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

    public String getLocalThumbPath() {
        return localThumbPath;
    }

    public void setLocalThumbPath(String localThumbPath) {
        this.localThumbPath = localThumbPath;
    }

    public int getTaskID() {
        return taskID;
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

    public PicInPicBean() {
    }

    /**
     * type becomes 2 when vip and 1 otherwise; PicInPicBean(false, true, -1) gives a free,
     * selected clear entry.
     */
    public PicInPicBean(boolean vip, boolean selected, int id) {
        this.type = vip ? 2 : 1;
        this.selected = selected;
        this.id = id;
    }

    public boolean isClear() {
        return id == -1;
    }

    @Override
    public boolean isVip() {
        return type == 2;
    }

    @Override
    public String imgRes() {
        return thumb;
    }

    /**
     * Always false, so an adapter never treats a frame as a "more" or "extra" entry.
     */
    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }
}
