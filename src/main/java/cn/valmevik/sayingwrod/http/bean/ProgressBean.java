/*
 * Describes one downloadable item with a title, file link, thumbnail and ordering value, plus
 * local state about whether its file is on disk and where it is. It is parcelled field by field
 * and also serves CommonConfigAdapterBean, answering that interface's queries from its own fields.
 * imgRes gives the thumbnail string, isClear checks for the id RES_CLEAR, and isResDownloaded
 * mirrors downloaded. isMore, isExtra and isVip return false whatever the data holds.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public class ProgressBean implements Parcelable, CommonConfigAdapterBean {

    /**
     * Id value -3 marks the entry that isClear reports; ResourceBean uses -1 for its own clear
     * entry, so the two ids are not interchangeable.
     */
    public static final int RES_CLEAR = -3;
    /**
     * id
     */
    private int id;
    /**
     * 标题
     */
    private String title;
    /**
     * 文件链接
     */
    private String linkfile;
    /**
     * 缩略图
     */
    private String thumbimage;
    /**
     * 是否启用
     */
    private int enabled;
    /**
     * 排序
     */
    private int sort;
    /**
     * 是否会员
     */
    private String is_vip;
    /**
     * 标签
     */
    private String tag;

    /**
     * Local file location, set only through setLocalPath or the parcel; it stays null until one of
     * them supplies a value.
     */
    private String localPath;
    /**
     * 是否下载了资源文件
     */
    private boolean downloaded;

    /**
     * Kept in memory only: writeToParcel skips it, so a copy rebuilt from a parcel starts
     * unselected.
     */
    boolean selected = false;

    /**
     * Reads in writeToParcel's order; downloaded travels as an int, where only 1 gives true.
     */
    protected ProgressBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        linkfile = in.readString();
        thumbimage = in.readString();
        enabled = in.readInt();
        sort = in.readInt();
        is_vip = in.readString();
        tag = in.readString();
        localPath = in.readString();
        downloaded = in.readInt() == 1;
    }

    public String getLocalPath() {
        return localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkfile() {
        return linkfile;
    }

    public void setLinkfile(String linkfile) {
        this.linkfile = linkfile;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(String is_vip) {
        this.is_vip = is_vip;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(linkfile);
        dest.writeString(thumbimage);
        dest.writeInt(enabled);
        dest.writeInt(sort);
        dest.writeString(is_vip);
        dest.writeString(tag);
        dest.writeString(localPath);
        // Booleans are encoded as 1 or 0 because the constructor decodes them by comparing to 1.
        dest.writeInt(downloaded ? 1 : 0);
    }

    public static final Creator<ProgressBean> CREATOR = new Creator<ProgressBean>() {
        @Override
        public ProgressBean createFromParcel(Parcel in) {
            return new ProgressBean(in);
        }

        @Override
        public ProgressBean[] newArray(int size) {
            return new ProgressBean[size];
        }
    };

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isClear() {
        return id == RES_CLEAR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public Object imgRes() {
        return thumbimage;
    }

    /**
     * Ignores is_vip, so no string value there changes this result.
     */
    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        this.selected = selete;
    }

    /**
     * Delegates to isDownloaded so the adapter interface and direct callers see the same flag.
     */
    @Override
    public boolean isResDownloaded() {
        return isDownloaded();
    }
}
