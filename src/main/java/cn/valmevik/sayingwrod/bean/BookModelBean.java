/*
 * Carries a template's picture-in-picture settings through a Parcel or through Java serialization.
 * pipEnable comes only from parsed config or a parcel, while pipPath is set by the app.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * The config.json of a book template: whether it has a picture-in-picture slot and the picture put
 * there.
 */
public class BookModelBean implements Parcelable, Serializable {
    private boolean pipEnable;
    private String pipPath;

    public BookModelBean() {
    }

    public boolean isPipEnable() {
        return pipEnable;
    }

    public void setPipPath(String pipPath) {
        this.pipPath = pipPath;
    }

    /**
     * Fields must be read in the order writeToParcel writes them, the flag byte first and then the
     * path; any nonzero byte reads as true.
     */
    protected BookModelBean(Parcel in) {
        pipEnable = in.readByte() != 0;
        pipPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(pipEnable ? (byte) 1 : (byte) 0);
        dest.writeString(pipPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild beans and arrays of them.
     */
    public static final Creator<BookModelBean> CREATOR = new Creator<BookModelBean>() {
        @Override
        public BookModelBean createFromParcel(Parcel in) {
            return new BookModelBean(in);
        }

        @Override
        public BookModelBean[] newArray(int size) {
            return new BookModelBean[size];
        }
    };
}
