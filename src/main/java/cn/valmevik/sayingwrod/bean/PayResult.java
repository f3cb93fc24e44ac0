/*
 * Carries a WeChat pay outcome, an int code and a message, across components as a Parcelable.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The result of a WeChat payment, handed on in an Intent as "wx_result".
 */
public class PayResult implements Parcelable {
    private int errCode;
    private String errMsg;

    public PayResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    /**
     * Reads errCode before errMsg, in the same order that writeToParcel writes them; changing one
     * order without the other mixes up the data.
     */
    protected PayResult(Parcel in) {
        errCode = in.readInt();
        errMsg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errMsg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * CREATOR is the public static field Android looks up to rebuild instances from a parcel and
     * to make arrays of them.
     */
    public static final Creator<PayResult> CREATOR = new Creator<PayResult>() {
        @Override
        public PayResult createFromParcel(Parcel in) {
            return new PayResult(in);
        }

        @Override
        public PayResult[] newArray(int size) {
            return new PayResult[size];
        }
    };
}
