/*
 * Holds a source text and its translation, in src and dst, and passes them between components as a
 * Parcelable. Both strings are written and read in the same order, src then dst.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The only constructor takes a Parcel, so within this code new instances come from CREATOR.
 */
public class TranslateBean implements Parcelable {

    private String src;
    private String dst;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getDst() {
        return dst;
    }

    public void setDst(String dst) {
        this.dst = dst;
    }

    /**
     * Reads src before dst to match writeToParcel; swapping either side would exchange the two
     * strings.
     */
    protected TranslateBean(Parcel in) {
        src = in.readString();
        dst = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeString(dst);
    }

    /**
     * Rebuilds instances from a Parcel; newArray returns an array of nulls.
     */
    public static final Creator<TranslateBean> CREATOR = new Creator<TranslateBean>() {
        @Override
        public TranslateBean createFromParcel(Parcel in) {
            return new TranslateBean(in);
        }

        @Override
        public TranslateBean[] newArray(int size) {
            return new TranslateBean[size];
        }
    };
}
