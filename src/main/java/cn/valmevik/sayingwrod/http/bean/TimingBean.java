/*
 * Carries one timing resource entry (id, title, thumbnail, link file, sort, tag and flags) plus
 * its local download state, and exposes it to a list adapter through CommonConfigAdapterBean.
 * Instances move between components as a Parcelable: writeToParcel and the Parcel constructor must
 * keep the same field order and types, and CREATOR ties the two together. The selected flag is not
 * parcelled, so any copy rebuilt from a Parcel starts unselected.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public class TimingBean implements Parcelable,CommonConfigAdapterBean {

    private int id;
    private String title;
    private String thumbimage;
    private int sort;
    private String linkfile;
    private String tag;
    private int enabled;
    private String is_vip;
    /**
     * Sentinel id: an entry whose id is -3 is reported by isClear as the clear entry rather than
     * as a real resource.
     */
    public static final int RES_CLEAR = -3;
    /**
     * Adapter selection state, changed through setSelected; it is left out of writeToParcel, so it
     * falls back to false after a parcel round trip.
     */
    boolean selected = false;

    /**
     * Path of the downloaded copy on the device; it stays null until setLocalPath is called, and a
     * null value still parcels because writeString accepts null.
     */
    private String localPath;
    private boolean downloaded;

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

    public TimingBean() {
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

    /**
     * Reads fields in exactly the order writeToParcel writes them; if either side is reordered,
     * every later value lands in the wrong field or fails with a type mismatch.
     */
    protected TimingBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        linkfile = in.readString();
        thumbimage = in.readString();
        enabled = in.readInt();
        sort = in.readInt();
        is_vip = in.readString();
        tag = in.readString();
        localPath = in.readString();
        // The flag is stored as an int, so any value other than 1 reads back as false.
        downloaded = in.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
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
        dest.writeInt(downloaded ? 1 : 0);
    }


    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel; newArray only
     * allocates slots, leaving them null.
     */
    public static final Creator<TimingBean> CREATOR = new Creator<TimingBean>() {
        @Override
        public TimingBean createFromParcel(Parcel in) {
            return new TimingBean(in);
        }

        @Override
        public TimingBean[] newArray(int size) {
            return new TimingBean[size];
        }
    };

    /**
     * The image is returned as the thumbnail URL string; it is null when thumbimage was never set.
     */
    @Override
    public Object imgRes() {
        return thumbimage;
    }

    @Override
    public boolean isExtra() {
        return false;
    }

    @Override
    public boolean isMore() {
        return false;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public boolean isClear() {
        return id == RES_CLEAR;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selete) {
        selected = selete;
    }

    /**
     * Mirrors the downloaded flag, so callers of the adapter interface see the same value as
     * isDownloaded.
     */
    @Override
    public boolean isResDownloaded() {
        return isDownloaded();
    }
}
