/*
 * A mutable float point. It can be built from Android Point or PointF, moved in place, and sent by
 * Java serialization or as a Parcel. x and y are public and offset changes them in place. Any
 * holder sharing the same instance, such as copies of AnimVideoObject, sees the change.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class BgPoint implements Serializable, Parcelable {

    public float x;
    public float y;

    public BgPoint() {
    }

    public BgPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }


    /**
     * Point's int coordinates widen to float, so (3, 4) becomes (3.0, 4.0).
     */
    public BgPoint(Point p) {
        this.x = p.x;
        this.y = p.y;
    }

    public BgPoint(PointF pointF) {
        this.x = pointF.x;
        this.y = pointF.y;
    }

    @Override
    public String toString() {
        return "BgPoint{" +
                "x=" + x +
                ", y=" + y +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes x then y. The Parcel constructor reads in that same order, so the two must stay
        // matched.
        dest.writeFloat(this.x);
        dest.writeFloat(this.y);
    }

    protected BgPoint(Parcel in) {
        this.x = in.readFloat();
        this.y = in.readFloat();
    }

    public static final Creator<BgPoint> CREATOR = new Creator<BgPoint>() {
        @Override
        public BgPoint createFromParcel(Parcel source) {
            return new BgPoint(source);
        }

        @Override
        public BgPoint[] newArray(int size) {
            return new BgPoint[size];
        }
    };

    /**
     * Adds to both coordinates: (1, 2) offset by (0.5, -1) becomes (1.5, 1).
     */
    public final void offset(float dx, float dy) {
        x += dx;
        y += dy;
    }

    /**
     * Offset this point's x property
     *
     * @param dx The amount to add to the point's x-coordinate
     */
    public final void offsetX(float dx) {
        x += dx;
    }

    /**
     * Offset this point's y property
     *
     * @param dy The amount to add to the point's y-coordinate
     */
    public final void offsetY(float dy) {
        y += dy;
    }
}
