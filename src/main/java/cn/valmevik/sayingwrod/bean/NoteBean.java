/*
 * Describes one note entry for a list adapter, carrying server fields, download state, selection
 * and switch flags, and a preset color. Negative ids act as sentinels for built-in action entries,
 * and the predicate methods compare id against them. The object travels either by Java
 * serialization or by Parcel, where the Parcel constructor and writeToParcel must keep the same
 * field order.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.ui.adapter.Downable;

import java.io.Serializable;

public class NoteBean implements Downable, Serializable, CommonConfigAdapterBean, Parcelable {

    /**
     * These sentinel ids are negative and are matched by isClear, isExtra, isMulti, isSwitch and
     * isFree; isDownloaded reports each of them as downloaded.
     */
    public static final int NOTE_CLEAR = -1;
    public static final int NOTE_ADD = -2;
    public static final int NOTE_MULTI = -3;
    public static final int SWITCH = -4;
    public static final int NOTE_FREE = -5;

    private int id;
    private String title;
    private String link;
    private String thumb;
    private int enabled;
    private int sort;
    private int is_vip;
    private int type;
    private int taskID;
    private String localPath = null;
    /**
     * Starts true, so an entry counts as downloaded until setDownloaded(false) is called.
     */
    private boolean downloaded = true;
    private int downloadProgress;
    private boolean selected = false;
    private boolean switchOn = false;
    /**
     * Defaults to opaque red, as Color.RED, until setPresetColor replaces it.
     */
    private int presetColor = Color.RED;

    /**
     * Reads fields in exactly the order writeToParcel writes them, with booleans as one byte where
     * nonzero means true. A new field needs the same position in both methods, or every later
     * field is read wrong.
     */
    protected NoteBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        link = in.readString();
        thumb = in.readString();
        enabled = in.readInt();
        sort = in.readInt();
        is_vip = in.readInt();
        type = in.readInt();
        taskID = in.readInt();
        localPath = in.readString();
        downloaded = in.readByte() != 0;
        downloadProgress = in.readInt();
        selected = in.readByte() != 0;
        switchOn = in.readByte() != 0;
        presetColor = in.readInt();
    }

    /**
     * Parcelable requires this public static CREATOR so the platform can rebuild single instances
     * and arrays from a Parcel.
     */
    public static final Creator<NoteBean> CREATOR = new Creator<NoteBean>() {
        @Override
        public NoteBean createFromParcel(Parcel in) {
            return new NoteBean(in);
        }

        @Override
        public NoteBean[] newArray(int size) {
            return new NoteBean[size];
        }
    };

    /**
     * Only the local path is set. The id stays 0, so no sentinel check matches and isDownloaded
     * relies on the default true.
     */
    public NoteBean(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Builds an action entry: the third argument becomes the id, so passing NOTE_ADD makes isExtra
     * true, and the boolean maps to is_vip 1 or 0.
     */
    public NoteBean(boolean viPmember, boolean selected, int noteAdd) {
        this.is_vip = viPmember ? 1 : 0;
        this.selected = selected;
        this.id = noteAdd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(link);
        dest.writeString(thumb);
        dest.writeInt(enabled);
        dest.writeInt(sort);
        dest.writeInt(is_vip);
        dest.writeInt(type);
        dest.writeInt(taskID);
        dest.writeString(localPath);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeInt(downloadProgress);
        dest.writeByte((byte) (selected ? 1 : 0));
        dest.writeByte((byte) (switchOn ? 1 : 0));
        dest.writeInt(presetColor);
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

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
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

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
    }

    @Override
    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns thumb rather than link, so callers of getLinkUrl get the thumbnail address.
     */
    @Override
    public String getLinkUrl() {
        return thumb;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * A sentinel id wins over the flag. With id -2 and downloaded false the result is still true,
     * while an ordinary id returns the flag.
     */
    public boolean isDownloaded() {
        return id == NOTE_CLEAR || downloaded || id == NOTE_ADD || id == NOTE_MULTI || id == SWITCH || id == NOTE_FREE;
    }

    @Override
    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Only the value 1 counts as VIP; 0 or any other number gives false.
     */
    @Override
    public boolean isVip() {
        return getIs_vip() == 1;
    }

    @Override
    public boolean isClear() {
        return getId() == NOTE_CLEAR;
    }

    @Override
    public boolean isExtra() {
        return getId() == NOTE_ADD;
    }

    public boolean isMulti() {
        return getId() == NOTE_MULTI;
    }

    /**
     * There is no image resource and the entry is never a more entry; these fixed answers complete
     * the adapter interface.
     */
    @Override
    public Object imgRes() {
        return null;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    public boolean isSwitch() {
        return getId() == SWITCH;
    }

    public boolean isFree() {
        return getId() == NOTE_FREE;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public int getPresetColor() {
        return presetColor;
    }

    public void setPresetColor(int presetColor) {
        this.presetColor = presetColor;
    }

}
