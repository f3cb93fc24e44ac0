/*
 * Holds one picture or GIF entry of a material list, built either from server data or with the
 * id-only constructors, and carries its download and selection state while a list shows it. The
 * adapter methods decide everything from id and type: isVip is true only for type 2, and isClear,
 * isMore and isExtra each match exactly two ids, one for pictures and one for GIFs. isGif looks at
 * the remote link and then at the local preview path. The Parcel constructor reads fields in the
 * same order that writeToParcel writes them, so a new field must be added to both at the same
 * position.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

import java.io.Serializable;

/**
 * A picture or GIF of the material lists. Ids -1 and -4 are clear entries, -2 and -5 more, -3 and
 * -6 extra (the first of each pair for pictures, the second for GIFs); type 2 is paid.
 * localSourcePath is the GIF source next to the preview at localPath.
 */
public class ImgBeans implements Parcelable, Serializable, CommonConfigAdapterBean<String> {
    private int id;
    private String name;
    private String thumb;
    private String link;
    private String source_file;
    private int type;
    private int sort;
    private int enabled;
    private int timelen;
    private String localPath;
    private String localSourcePath;
    /**
     * Written only through setTaskID and carried through the Parcel; this class has no getter for
     * it.
     */
    private int taskID;
    /**
     * The raw flag: isDownloaded also counts clear entries, isResDownloaded does not. For example,
     * id -1 with this flag false gives isDownloaded true but isResDownloaded false.
     */
    private boolean downloaded;
    private boolean selected;

    public ImgBeans() {
    }

    public ImgBeans(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getSource_file() {
        return source_file;
    }

    public int getSort() {
        return sort;
    }

    public int getEnabled() {
        return enabled;
    }

    public int getTimelen() {
        return timelen;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalSourcePath() {
        return localSourcePath;
    }

    public void setLocalSourcePath(String localSourcePath) {
        this.localSourcePath = localSourcePath;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    /** A clear entry has nothing to fetch: the lists apply it at once, as their hosts clear with it. */
    public boolean isDownloaded() {
        return downloaded || isClear();
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public ImgBeans(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * type becomes 2 when vip and 1 otherwise, so isVip follows the flag, while the id alone
     * decides the entry's role; ImgBeans(-5, false) is a free "more" entry for GIFs.
     */
    public ImgBeans(int id, boolean vip) {
        this.id = id;
        this.type = vip ? 2 : 1;
    }

    public ImgBeans(int id, boolean vip, boolean selected) {
        this.id = id;
        this.type = vip ? 2 : 1;
        this.selected = selected;
    }

    /**
     * The match ignores case, so "a.GIF" counts. With both paths null the result is false.
     * source_file and localSourcePath are not checked.
     */
    public boolean isGif() {
        return (link != null && link.toLowerCase().endsWith(".gif"))
                || (localPath != null && localPath.toLowerCase().endsWith(".gif"));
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
        return id == -1 || id == -4;
    }

    @Override
    public boolean isMore() {
        return id == -2 || id == -5;
    }

    @Override
    public boolean isExtra() {
        return id == -3 || id == -6;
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
        // Returns only the stored flag, so a clear entry whose flag was never set gives false here
        // even though isDownloaded gives true.
        return downloaded;
    }
    /**
     * Must read in the order writeToParcel writes. The booleans come back from single bytes, where
     * any non-zero byte means true.
     */
    protected ImgBeans(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumb = in.readString();
        link = in.readString();
        source_file = in.readString();
        type = in.readInt();
        sort = in.readInt();
        enabled = in.readInt();
        timelen = in.readInt();
        localPath = in.readString();
        localSourcePath = in.readString();
        taskID = in.readInt();
        downloaded = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumb);
        dest.writeString(link);
        dest.writeString(source_file);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeInt(enabled);
        dest.writeInt(timelen);
        dest.writeString(localPath);
        dest.writeString(localSourcePath);
        dest.writeInt(taskID);
        // Each boolean is stored as one byte, 1 for true and 0 for false, because Parcel has no
        // boolean field of this form.
        dest.writeByte(downloaded ? (byte) 1 : (byte) 0);
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances; newArray only allocates a
     * typed array of nulls.
     */
    public static final Creator<ImgBeans> CREATOR = new Creator<ImgBeans>() {
        @Override
        public ImgBeans createFromParcel(Parcel in) {
            return new ImgBeans(in);
        }

        @Override
        public ImgBeans[] newArray(int size) {
            return new ImgBeans[size];
        }
    };
}
