/*
 * Holds an integer rectangle as four public edge fields that callers read and write directly, and
 * carries it both through Java serialization and through an Android Parcel. The Parcel constructor
 * and writeToParcel must keep the same field order, left, top, right, bottom, because a Parcel
 * stores values by position only.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An integer rectangle with public edges that can be serialized and parcelled, for the drafts.
 */
public class BgRect implements Serializable, Parcelable {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public BgRect() {
    }

    public BgRect(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public void set(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * Edges are not normalized, so a rectangle with left 30 and right 10 has width -20; height
     * behaves the same way.
     */
    public int width() {
        return right - left;
    }

    public int height() {
        return bottom - top;
    }
    protected BgRect(Parcel in) {
        left = in.readInt();
        top = in.readInt();
        right = in.readInt();
        bottom = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(left);
        dest.writeInt(top);
        dest.writeInt(right);
        dest.writeInt(bottom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android needs this public static field to rebuild the rectangle from a Parcel; newArray
     * gives an array of nulls.
     */
    public static final Creator<BgRect> CREATOR = new Creator<BgRect>() {
        @Override
        public BgRect createFromParcel(Parcel in) {
            return new BgRect(in);
        }

        @Override
        public BgRect[] newArray(int size) {
            return new BgRect[size];
        }
    };
}
