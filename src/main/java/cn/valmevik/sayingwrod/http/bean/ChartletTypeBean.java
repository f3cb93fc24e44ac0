/*
 * Parcelable description of one chartlet type, holding an id, a small icon, a title, an enabled
 * flag, a sort position and a second picture field, picture_xz.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ChartletTypeBean implements Parcelable {

    private int id;
    private String picture; // 小图标
    private String title;
    private int enabled; // 0-不可用 1可用
    private int sort; // 排序
    private String picture_xz;

    /**
     * Reached through CREATOR when unparcelling. It must read fields in the same order
     * writeToParcel writes them, or every later value shifts.
     */
    protected ChartletTypeBean(Parcel in) {
        id = in.readInt();
        picture = in.readString();
        title = in.readString();
        enabled = in.readInt();
        sort = in.readInt();
        picture_xz = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Returns the raw int rather than a boolean; per the field comment, 1 means usable and 0 means
     * not, so callers compare the value themselves.
     */
    public int isEnabled() {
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

    public String getPicture_xz() {
        return picture_xz;
    }

    public void setPicture_xz(String picture_xz) {
        this.picture_xz = picture_xz;
    }

    /**
     * Parcel uses this to recreate instances; newArray only allocates an array of the given size
     * with null entries.
     */
    public static final Creator<ChartletTypeBean> CREATOR = new Creator<ChartletTypeBean>() {
        @Override
        public ChartletTypeBean createFromParcel(Parcel in) {
            return new ChartletTypeBean(in);
        }

        @Override
        public ChartletTypeBean[] newArray(int size) {
            return new ChartletTypeBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the contract the Parcel constructor reads back: id, picture, title, enabled,
     * sort, picture_xz.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(picture);
        dest.writeString(title);
        dest.writeInt(enabled);
        dest.writeInt(sort);
        dest.writeString(picture_xz);
    }
}
