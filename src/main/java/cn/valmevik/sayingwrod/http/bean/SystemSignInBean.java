/*
 * Carries an audit flag and a link across components as a Parcelable. It can only be built from a
 * Parcel or through CREATOR, since no other constructor is declared.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc  : 系统签到信息
 */
public class SystemSignInBean implements Parcelable {

    private boolean audit;
    private String link;

    protected SystemSignInBean(Parcel in) {
        // Reads the audit byte before the link, the same order that writeToParcel uses; any
        // non-zero byte means true.
        audit = in.readByte() != 0;
        link = in.readString();
    }

    public static final Creator<SystemSignInBean> CREATOR = new Creator<SystemSignInBean>() {
        @Override
        public SystemSignInBean createFromParcel(Parcel in) {
            return new SystemSignInBean(in);
        }

        @Override
        public SystemSignInBean[] newArray(int size) {
            return new SystemSignInBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the flag as a single byte, 1 or 0.
        dest.writeByte((byte) (audit ? 1 : 0));
        dest.writeString(link);
    }

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
