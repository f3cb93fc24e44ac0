/*
 * Maps the JSON keys thumbimage, describe, name and aid onto res, desc, nick and tone through
 * Gson's SerializedName, and supplies nick and tone to the DubBehavior interface. It can also
 * travel as a Parcel, but only the four strings and the clear flag are written. Because selected
 * is not written, an instance read from a parcel always starts unselected.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.bdtts.DubBehavior;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DubBean implements Parcelable, Serializable, DubBehavior {

    @SerializedName("thumbimage")
    private String res;
    @SerializedName("describe")
    private String desc;
    @SerializedName("name")
    private String nick;
    @SerializedName("aid")
    private String tone;

    /**
     * Not part of the parcel layout, so a copy rebuilt by createFromParcel has selected false
     * regardless of the original.
     */
    private boolean selected;
    private boolean clear;

    public DubBean() {
    }
    /**
     * Creates an entry with every string null and only clear set, as the one-argument alternative
     * to the empty constructor.
     */
    public DubBean(boolean clear) {
        this.clear = clear;
    }

    protected DubBean(Parcel in) {
        res = in.readString();
        desc = in.readString();
        nick = in.readString();
        tone = in.readString();
        // writeToParcel stores clear as int 1 or 0, and only 1 reads back as true.
        clear = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(res);
        dest.writeString(desc);
        dest.writeString(nick);
        dest.writeString(tone);
        dest.writeInt(clear ? 1 : 0);
    }

    public static final Creator<DubBean> CREATOR = new Creator<DubBean>() {
        @Override
        public DubBean createFromParcel(Parcel in) {
            return new DubBean(in);
        }

        @Override
        public DubBean[] newArray(int size) {
            return new DubBean[size];
        }
    };

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    @Override
    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isClear() {
        return clear;
    }

    public void setClear(boolean clear) {
        this.clear = clear;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
