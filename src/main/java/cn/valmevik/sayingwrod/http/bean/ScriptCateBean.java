/*
 * Holds a script category, its display name and its zh filter value, and moves between components
 * as a Parcelable. writeToParcel writes name then zh, and the Parcel constructor reads them back
 * in that order, so the two must change together.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A script category; zh is the value sent as the filter.
 */
public class ScriptCateBean implements Parcelable {
    private String name;
    private String zh;

    public ScriptCateBean() {
    }

    public String getName() {
        return name;
    }

    public String getZh() {
        return zh;
    }

    /**
     * Reads name and then zh, the order writeToParcel uses; if the order differs, the two values
     * swap.
     */
    protected ScriptCateBean(Parcel in) {
        name = in.readString();
        zh = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(zh);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable lookup uses this static CREATOR to rebuild instances; newArray only allocates a
     * typed array of nulls.
     */
    public static final Creator<ScriptCateBean> CREATOR = new Creator<ScriptCateBean>() {
        @Override
        public ScriptCateBean createFromParcel(Parcel in) {
            return new ScriptCateBean(in);
        }

        @Override
        public ScriptCateBean[] newArray(int size) {
            return new ScriptCateBean[size];
        }
    };
}
