/*
 * Carries an error code, a message and a WxType of either TYPE_SHARE or TYPE_AUTH, and can be
 * passed as a Parcelable. writeToParcel and the Parcel constructor handle code, message and type
 * in the same order, and the nested enum parcels itself as its int.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WxResult implements Parcelable{

    private int errCode;
    private String errMsg;
    private WxType type;

    /**
     * Leaves type null until setType is called; a null type is written and read back as null when
     * parcelled.
     */
    public WxResult(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    protected WxResult(Parcel in) {
        errCode = in.readInt();
        errMsg = in.readString();
        type = in.readParcelable(WxType.class.getClassLoader());
    }

    public int getErrCode() {
        return errCode;
    }

    public WxType getType() {
        return type;
    }

    public void setType(WxType type) {
        this.type = type;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public static final Creator<WxResult> CREATOR = new Creator<WxResult>() {
        @Override
        public WxResult createFromParcel(Parcel in) {
            return new WxResult(in);
        }

        @Override
        public WxResult[] newArray(int size) {
            return new WxResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(errCode);
        dest.writeString(errMsg);
        dest.writeParcelable(type,flags);
    }

    public enum WxType implements Parcelable{
        TYPE_SHARE(0),
        TYPE_AUTH(1);

        private int type;

        WxType(int i) {
            this.type = i;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(type);
        }

        /**
         * Turns the stored int back into a constant by indexing values(), which works because each
         * constant's int equals its position: TYPE_SHARE is 0 and TYPE_AUTH is 1. An int outside 0
         * to 1 throws ArrayIndexOutOfBoundsException.
         */
        public static final Creator<WxType> CREATOR = new Creator<WxType>() {
            @Override
            public WxType createFromParcel(Parcel in) {
                return values()[in.readInt()];
            }

            @Override
            public WxType[] newArray(int size) {
                return new WxType[size];
            }
        };
    }

}
