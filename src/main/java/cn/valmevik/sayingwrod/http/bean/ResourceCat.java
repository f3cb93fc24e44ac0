/*
 * Carries one resource category: a string id, a display title, a key, and an is_threed code that
 * is3D, isDyna and isImg test against the constants 1, 2 and 3. It is parcelled as id, title and
 * key as strings followed by is_threed as an int, and the Parcel constructor reads them back in
 * that same order.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 资源分类
 */
public class ResourceCat implements Parcelable {

    public static final int threedType3D = 1;
    public static final int threedTypeDyna = 2;
    public static final int threedTypeImg = 3;

    /**
     * 分类 id
     */
    private String id;
    /**
     * 分类名称
     */
    private String title;
    /**
     * 分类key
     */
    private String key;
    /**
     * 分类类型 1:3D 2:动态 3:图片
     */
    private int is_threed;

    /**
     * Leaves is_threed at 0, so all three type checks return false until setIs_threed is called.
     */
    public ResourceCat() {
    }

    protected ResourceCat(Parcel in) {
        id = in.readString();
        title = in.readString();
        key = in.readString();
        is_threed = in.readInt();
    }

    public static final Creator<ResourceCat> CREATOR = new Creator<ResourceCat>() {
        @Override
        public ResourceCat createFromParcel(Parcel in) {
            return new ResourceCat(in);
        }

        @Override
        public ResourceCat[] newArray(int size) {
            return new ResourceCat[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public int getIs_threed() {
        return is_threed;
    }

    public void setIs_threed(int is_threed) {
        this.is_threed = is_threed;
    }

    /**
     * Each check is an exact match; codes outside 1 to 3 make all three return false.
     */
    public boolean isDyna() {
        return is_threed == threedTypeDyna;
    }

    public boolean is3D() {
        return is_threed == threedType3D;
    }
    public boolean isImg() {
        return is_threed == threedTypeImg;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(key);
        dest.writeInt(is_threed);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
