/*
 * Describes one book template, carrying remote data such as its file URL, thumbnail, preview
 * background, background music, config object and VIP flag. It also holds local state: whether it
 * is selected, where it was unpacked and whether that succeeded. The ids TEMPLATE_CLEAR and
 * TEMPLATE_FREE mark special entries, checked by isClear and isCustom. Every field, local state
 * included, is written to and read from a Parcel in one fixed order, so an instance can be passed
 * between Android components.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.BookModelBean;

import java.io.Serializable;

public class BookTemplateBean implements Parcelable, Serializable {
    /**
     * Sentinel id -1, tested by isClear; isDownloaded also returns true for it whatever the
     * downloaded flag holds.
     */
    public static final int TEMPLATE_CLEAR = -1;
    /**
     * Sentinel id -2, tested by isCustom.
     */
    public static final int TEMPLATE_FREE = -2;

    private int id;

    private String title;

    private String link;

    /**
     * 文件地址 如:zip
     */
    private String file_url;
    /**
     * 缩略图
     */
    private String thumb;
    /**
     * 0-不可用 1可用
     */
    private int enabled;
    /**
     * 排序
     */
    private int sort;

    private String background; // 模板预览大图地址
    private String bgMusicPath; // 背景音乐地址
    private BookModelBean jsonBean; // 配置文件

    /**
     * Only exactly 1 makes isVip true; 0, 2 or any other value counts as not VIP.
     */
    private int is_vip; // 1 为会员模板

    public boolean isVip() {
        return is_vip == 1;
    }


    /**
     * 获取id
     *
     * @return
     */
    public int getId() {
        return id;
    }

    /**
     * 设置id
     *
     * @param id
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取链接
     *
     * @return
     */
    public String getLink() {
        return link;
    }

    /**
     * 设置链接
     *
     * @param link
     */
    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 文件地址
     *
     * @return
     */
    public String getFileUrl() {
        return file_url;
    }

    /**
     * 设置文件地址
     *
     * @param fileUrl 文件地址
     */
    public void setFileUrl(String fileUrl) {
        file_url = fileUrl;
    }


    /**
     * 缩略图
     *
     * @return
     */
    public String getThumb() {
        return thumb;
    }

    /**
     * 设置缩略图
     *
     * @param thumb
     */
    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    /**
     * 0-不可用 1可用
     *
     * @return
     */
    public int getEnabled() {
        return enabled;
    }

    /**
     * 设置0-不可用 1可用
     *
     * @param enabled 0-不可用 1可用
     */
    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    /**
     * 获取排序
     *
     * @return
     */
    public int getSort() {
        return sort;
    }

    /**
     * 设置排序
     *
     * @param sort 排序
     */
    public void setSort(int sort) {
        this.sort = sort;
    }


    /**
     * These are local state rather than remote fields, yet they are still carried in the Parcel;
     * toString leaves them out.
     */
    private boolean selected = false;
    private String localPath = null; // 模板解压后的本地路径
    private boolean downloaded = false; // 是否下载解压成功标记(本地标记)

    /**
     * 是否选中
     *
     * @return
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * 设置是否选中
     *
     * @param selected
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * 获取本地模板基础目录地址
     *
     * @return
     */
    public String getLocalPath() {
        return localPath;
    }

    /**
     * 设置本地模板基础目录地址
     *
     * @param localPath 本地基础目录地址
     */
    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * 是否下载解压成功
     *
     * @return
     */
    public boolean isDownloaded() {
        // The sentinel -1 (TEMPLATE_CLEAR) short-circuits to true, so that entry never looks as if
        // it still needs a download; every other id relies on the flag.
        if (id == -1)
            return true;
        return downloaded;
    }

    /**
     * 设置是否已下载解压成功
     *
     * @param downloaded 是否已下载解压成功
     */
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Repeats the field initializers: not selected, no local path, not downloaded.
     */
    public BookTemplateBean() {
        selected = false;
        localPath = null;
        downloaded = false;
    }

    /**
     * downloaded keeps its initial false here, so isDownloaded is true only for id -1 until
     * setDownloaded is called.
     */
    public BookTemplateBean(int id, String localpath, boolean selected) {
        this.id = id;
        this.localPath = localpath;
        this.selected = selected;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read. Booleans travel as single bytes, and any
     * non-zero byte means true.
     */
    protected BookTemplateBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        link = in.readString();
        file_url = in.readString();
        thumb = in.readString();
        enabled = in.readInt();
        sort = in.readInt();
        selected = in.readByte() != 0;
        localPath = in.readString();
        downloaded = in.readByte() != 0;
        // Uses BookModelBean's class loader so readParcelable can find its CREATOR.
        jsonBean = in.readParcelable(BookModelBean.class.getClassLoader());
        background = in.readString();
        bgMusicPath = in.readString();
        is_vip = in.readInt();
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getBgMusicPath() {
        return bgMusicPath;
    }

    public void setBgMusicPath(String bgMusicPath) {
        this.bgMusicPath = bgMusicPath;
    }

    public BookModelBean getJsonBean() {
        return jsonBean;
    }

    public void setJsonBean(BookModelBean jsonBean) {
        this.jsonBean = jsonBean;
    }

    /**
     * This write order is the contract for the Parcel constructor: the sequence of int, string and
     * byte values must match it one for one.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(file_url);
        dest.writeString(thumb);
        dest.writeInt(enabled);
        dest.writeInt(sort);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeString(localPath);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeParcelable(jsonBean, flags);
        dest.writeString(background);
        dest.writeString(bgMusicPath);
        dest.writeInt(is_vip);
    }


    public static final Creator<BookTemplateBean> CREATOR = new Creator<BookTemplateBean>() {
        @Override
        public BookTemplateBean createFromParcel(Parcel in) {
            return new BookTemplateBean(in);
        }

        @Override
        public BookTemplateBean[] newArray(int size) {
            return new BookTemplateBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        // The summary omits the local state, background, bgMusicPath and jsonBean.
        return "TitleTemplateBean{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", link='" + link + '\'' +
                ", file_url='" + file_url + '\'' +
                ", thumb='" + thumb + '\'' +
                ", enabled=" + enabled +
                ", sort=" + sort +
                ", is_vip=" + is_vip +
                '}';
    }

    /**
     * The sentinel checks compare only id; no other field plays a part.
     */
    public boolean isClear() {
        return id == TEMPLATE_CLEAR;
    }

    public boolean isCustom() {
        return id == TEMPLATE_FREE;
    }
}
