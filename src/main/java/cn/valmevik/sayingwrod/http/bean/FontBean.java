/*
 * Represents one font entry for the font lists, usable both by the shared config adapter (through
 * CommonConfigAdapterBean) and by download handling (through Downable). Server fields describe the
 * font, while localPath, taskID, downloaded and selected hold state kept on the device. All eleven
 * fields, including that device state, travel through a Parcel, so a font passed between
 * components keeps its download and selection status.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;
import cn.valmevik.sayingwrod.ui.adapter.Downable;

/**
 * A font of the font lists. Id -1 is the system entry (clear), -2 more, -3 custom (extra); type 2
 * is paid.
 */
public class FontBean implements Parcelable, CommonConfigAdapterBean<String>, Downable {
    private int id;
    private String title;
    private String thumb;
    private String link;
    private int type;
    private int sort;
    private int enabled;
    private String localPath;
    private int taskID;
    private boolean downloaded;
    private boolean selected;

    public FontBean() {
    }

    public FontBean(int id) {
        this.id = id;
    }

    /**
     * Builds a local entry such as the system font. For example, (-1, title, true) gives a
     * selected clear entry with no link or thumb.
     */
    public FontBean(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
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

    /**
     * getLinkUrl and imgRes return the same fields as getLink and getThumb under the names the
     * adapter interfaces expect, and isResDownloaded likewise mirrors isDownloaded.
     */
    @Override
    public String getLinkUrl() {
        return link;
    }

    @Override
    public boolean isVip() {
        // Only type 2 is paid. Any other value counts as not paid, including 0 from the id-only
        // constructors.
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
    public boolean isResDownloaded() {
        return downloaded;
    }
    /**
     * Each boolean travels as one byte, written as 1 for true, and any nonzero byte reads back as
     * true. The read order must match writeToParcel field for field.
     */
    protected FontBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        thumb = in.readString();
        link = in.readString();
        type = in.readInt();
        sort = in.readInt();
        enabled = in.readInt();
        localPath = in.readString();
        taskID = in.readInt();
        downloaded = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(link);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeInt(enabled);
        dest.writeString(localPath);
        dest.writeInt(taskID);
        dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FontBean> CREATOR = new Creator<FontBean>() {
        @Override
        public FontBean createFromParcel(Parcel in) {
            return new FontBean(in);
        }

        @Override
        public FontBean[] newArray(int size) {
            return new FontBean[size];
        }
    };
}
