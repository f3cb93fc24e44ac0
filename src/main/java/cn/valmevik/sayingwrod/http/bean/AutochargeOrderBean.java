/*
 * Holds one automatic renewal order as plain fields that are only read through getters, and can be
 * passed between Android components either by Java serialization or as a Parcel. The Parcel
 * constructor reads the fields in the exact order writeToParcel writes them: id, title,
 * total_amount, payType, endtime.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An automatic renewal order; endtime is in seconds.
 */
public class AutochargeOrderBean implements Serializable, Parcelable {
    private int id;
    private String title;
    private String total_amount;
    private String payType;
    private long endtime;

    public AutochargeOrderBean() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public String getPayType() {
        return payType;
    }

    public long getEndtime() {
        return endtime;
    }

    /**
     * Reads must keep the order and types of writeToParcel, because a Parcel carries no field
     * names. Swapping two string reads would quietly put the title into the amount, and reading an
     * int where the long was written shifts every later value.
     */
    protected AutochargeOrderBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        total_amount = in.readString();
        payType = in.readString();
        endtime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(total_amount);
        dest.writeString(payType);
        dest.writeLong(endtime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this field by the name CREATOR to rebuild orders, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<AutochargeOrderBean> CREATOR = new Creator<AutochargeOrderBean>() {
        @Override
        public AutochargeOrderBean createFromParcel(Parcel in) {
            return new AutochargeOrderBean(in);
        }

        @Override
        public AutochargeOrderBean[] newArray(int size) {
            return new AutochargeOrderBean[size];
        }
    };
}
