/*
 * Holds one entry with an id, a title, four int attributes and a showIcon flag, and passes it
 * between components as a Parcelable. It can be built directly from id, title and the flag. It can
 * also be rebuilt through CREATOR from a Parcel written by writeToParcel, which records the seven
 * values in the order the Parcel constructor reads them.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SearchTempHotBean implements Parcelable {

    private int id;
    private String title;
    private int sort;
    private int preserve;
    private int isn;
    private int sent;

    public boolean isShowIcon() {
        return showIcon;
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    private boolean showIcon;

    /**
     * Sets only id, title and showIcon; sort, preserve, isn and sent stay 0 until their setters
     * run.
     */
    public SearchTempHotBean(int id, String title, boolean isShowIcon) {
        this.id = id;
        this.title = title;
        this.showIcon = isShowIcon;
    }

    protected SearchTempHotBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        sort = in.readInt();
        preserve = in.readInt();
        isn = in.readInt();
        sent = in.readInt();
        // The flag travels as an int, and only 1 reads back as true, matching the 1 or 0 the
        // writer emits.
        showIcon = in.readInt() == 1;
    }

    public static final Creator<SearchTempHotBean> CREATOR = new Creator<SearchTempHotBean>() {
        @Override
        public SearchTempHotBean createFromParcel(Parcel in) {
            return new SearchTempHotBean(in);
        }

        @Override
        public SearchTempHotBean[] newArray(int size) {
            return new SearchTempHotBean[size];
        }
    };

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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPreserve() {
        return preserve;
    }

    public void setPreserve(int preserve) {
        this.preserve = preserve;
    }

    public int getIsn() {
        return isn;
    }

    public void setIsn(int isn) {
        this.isn = isn;
    }

    public int getSent() {
        return sent;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    /**
     * 0 since no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeInt(sort);
        dest.writeInt(preserve);
        dest.writeInt(isn);
        dest.writeInt(sent);
        // Written last as 1 or 0; for example, showIcon true writes 1, which the constructor turns
        // back into true.
        dest.writeInt(showIcon ? 1 : 0);
    }
}
