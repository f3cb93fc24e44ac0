/*
 * Holds one background template of the matting picker. The fields read from data have getters
 * only, while the local path, a task id and the download and selection flags are set on the
 * device. isMore tests the id, which has no getter of its own, against -2.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A matting model (background template). Id -2 is the more entry.
 */
public class MattingModelBean implements Serializable {
    private int id;
    private String thumb;
    private String link;
    private int sort;
    /**
     * enabled is kept as the raw int from the data rather than a boolean, so callers compare its
     * value themselves.
     */
    private int enabled;
    private String localPath;
    /**
     * taskID starts at 0 and is only stored and read back here; callers give it meaning through
     * setTaskID.
     */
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

    public boolean isMore() {
        return id == -2;
    }
}
