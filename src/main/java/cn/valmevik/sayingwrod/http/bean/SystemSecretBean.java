/*
 * Pairs a content string with an audit flag and passes both between components as a Parcelable.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc   : 保密协议
 */
public class SystemSecretBean implements Parcelable {

    private boolean audit;
    private String content;

    /**
     * The argument order is content then audit, while the parcel stores audit first. The two
     * orders are independent of each other.
     */
    public SystemSecretBean(String content , boolean audit){
        this.content=content;
        this.audit=audit;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the audit byte first, then content. The Parcel constructor reads them back in
        // this same order.
        dest.writeByte(this.audit ? (byte) 1 : (byte) 0);
        dest.writeString(this.content);
    }

    protected SystemSecretBean(Parcel in) {
        // Any non-zero byte reads as true.
        this.audit = in.readByte() != 0;
        this.content = in.readString();
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Creator<SystemSecretBean> CREATOR = new Creator<SystemSecretBean>() {
        @Override
        public SystemSecretBean createFromParcel(Parcel source) {
            return new SystemSecretBean(source);
        }

        @Override
        public SystemSecretBean[] newArray(int size) {
            return new SystemSecretBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
