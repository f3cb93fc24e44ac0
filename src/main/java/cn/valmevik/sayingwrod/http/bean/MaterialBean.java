/*
 * Holds one camera material with its download and selection state and exposes it to list adapters
 * through CommonConfigAdapterBean. Each special role matches a single id, and isVip is true only
 * for type 2. getDesc gives the title as the entry's text. The class has only the implicit no-arg
 * constructor, and id, title, thumb and type have no setters here.
 */
package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/**
 * A camera material (background, lyrics template). Id -1 is the clear entry, -2 more, -3 extra;
 * type 2 is paid.
 */
public class MaterialBean implements Serializable, CommonConfigAdapterBean<String> {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private int type;
    private int sort;
    private int enabled;
    private String localPath;
    /**
     * Written only through setTaskID; this class has no getter for it.
     */
    private int taskID;
    private boolean downloaded;
    private boolean selected;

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

    /**
     * Returns the stored flag, the same as isResDownloaded; clear entries are not treated as
     * downloaded here.
     */
    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    @Override
    public boolean isVip() {
        return type == 2;
    }

    @Override
    public String imgRes() {
        return thumb;
    }

    @Override
    public boolean isClear() {
        return id == -1;
    }

    @Override
    public boolean isMore() {
        return id == -2;
    }

    @Override
    public boolean isExtra() {
        return id == -3;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String getDesc() {
        return title;
    }

    @Override
    public boolean isResDownloaded() {
        return downloaded;
    }
}
