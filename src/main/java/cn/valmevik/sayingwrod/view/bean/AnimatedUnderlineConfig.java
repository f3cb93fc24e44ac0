/*
 * Holds an underline effect's settings: a boolean tag array, a color and a start and end time. It
 * can travel either by Java serialization or as an Android Parcel. writeToParcel and the Parcel
 * constructor move the fields in the same order: tags, color, start, end. The CREATOR rebuilds
 * instances from a Parcel, so the write and read order must change together.
 */
package cn.valmevik.sayingwrod.view.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AnimatedUnderlineConfig implements Serializable, Parcelable {

    /**
     * The setter stores and the getter returns this same array object, so outside writes to the
     * array change this config.
     */
    private boolean[] animatedUnderlineTags;

    /**
     * With no value set, the color is black and both times are 0.
     */
    private int animatedUnderlineColor = Color.BLACK;

    private long animatedUnderlineStartTime = 0l;
    private long animatedUnderlineEndTime = 0l;

    public AnimatedUnderlineConfig() {

    }


    protected AnimatedUnderlineConfig(Parcel in) {
        // Reads in exactly the order writeToParcel writes. Reordering either side would put values
        // into the wrong fields.
        animatedUnderlineTags = in.createBooleanArray();
        animatedUnderlineColor = in.readInt();
        animatedUnderlineStartTime = in.readLong();
        animatedUnderlineEndTime = in.readLong();
    }

    /**
     * The Parcelable machinery uses this to recreate instances and arrays from a Parcel.
     */
    public static final Creator<AnimatedUnderlineConfig> CREATOR = new Creator<AnimatedUnderlineConfig>() {
        @Override
        public AnimatedUnderlineConfig createFromParcel(Parcel in) {
            return new AnimatedUnderlineConfig(in);
        }

        @Override
        public AnimatedUnderlineConfig[] newArray(int size) {
            return new AnimatedUnderlineConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBooleanArray(animatedUnderlineTags);
        dest.writeInt(animatedUnderlineColor);
        dest.writeLong(animatedUnderlineStartTime);
        dest.writeLong(animatedUnderlineEndTime);
    }

    public boolean[] getAnimatedUnderlineTags() {
        return animatedUnderlineTags;
    }

    public void setAnimatedUnderlineTags(boolean[] animatedUnderlineTags) {
        this.animatedUnderlineTags = animatedUnderlineTags;
    }

    public int getAnimatedUnderlineColor() {
        return animatedUnderlineColor;
    }

    public void setAnimatedUnderlineColor(int animatedUnderlineColor) {
        this.animatedUnderlineColor = animatedUnderlineColor;
    }

    public long getAnimatedUnderlineStartTime() {
        return animatedUnderlineStartTime;
    }

    public void setAnimatedUnderlineStartTime(long animatedUnderlineStartTime) {
        this.animatedUnderlineStartTime = animatedUnderlineStartTime;
    }

    public long getAnimatedUnderlineEndTime() {
        return animatedUnderlineEndTime;
    }

    public void setAnimatedUnderlineEndTime(long animatedUnderlineEndTime) {
        this.animatedUnderlineEndTime = animatedUnderlineEndTime;
    }
}
