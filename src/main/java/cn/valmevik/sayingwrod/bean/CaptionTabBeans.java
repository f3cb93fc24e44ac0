/*
 * Describes one caption tab by index, title, target and statistics tag, with an optional map of
 * extra serializable parameters. Only title, target and index go through a Parcel, in that order,
 * so a copy rebuilt by CREATOR has a null statTag and null params.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class CaptionTabBeans implements Parcelable {
    private int index;
    private String title;
    private String target;
    private String statTag;

    private Map<String, Serializable> params;

    /**
     * Stores the given map itself, which may be null; a later putParams then starts a new HashMap.
     */
    public void setParams(Map<String, Serializable> params) {
        this.params = params;
    }

    /**
     * Returns the live map, or null if nothing was put or set, so changes made by the caller show
     * up in this bean.
     */
    public Map<String, Serializable> getParams() {
        return params;
    }

    /**
     * Creates the map on first use and skips the entry when key or value is null, returning this
     * for chaining; for example putParams("k", 1).putParams(null, 2) leaves the map holding only
     * k=1.
     */
    public CaptionTabBeans putParams(String key, Serializable param) {
        if (params == null) {
            params = new HashMap<>();
        }
        if (key != null && param != null) {
            params.put(key, param);
        }
        return this;
    }

    public CaptionTabBeans(String title, int index) {
        this.title = title;
        this.index = index;
    }

    public CaptionTabBeans(int index, String title, String target) {
        this.title = title;
        this.index = index;
        this.target = target;
    }

    public CaptionTabBeans(int index, String title, String target, String statTag) {
        this.title = title;
        this.index = index;
        this.target = target;
        this.statTag = statTag;
    }


    protected CaptionTabBeans(Parcel in) {
        title = in.readString();
        target = in.readString();
        index = in.readInt();
    }

    public static final Creator<CaptionTabBeans> CREATOR = new Creator<CaptionTabBeans>() {
        @Override
        public CaptionTabBeans createFromParcel(Parcel in) {
            return new CaptionTabBeans(in);
        }

        @Override
        public CaptionTabBeans[] newArray(int size) {
            return new CaptionTabBeans[size];
        }
    };

    public String getStatTag() {
        return statTag;
    }

    public void setStatTag(String statTag) {
        this.statTag = statTag;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(target);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
