/*
 * Holds a guide entry made of an audit flag, a button title and a link, set through the setters or
 * rebuilt from a Parcel. The Parcel constructor is the only constructor declared. It must read
 * audit, title and link in the same order that writeToParcel writes them.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * desc  : 首页引导信息
 */
public class SystemMainGuideBean implements Parcelable {

    private boolean audit;
    private String btnTitle;

    public boolean isAudit() {
        return audit;
    }

    public void setAudit(boolean audit) {
        this.audit = audit;
    }

    public String getBtnTitle() {
        return btnTitle;
    }

    public void setBtnTitle(String btnTitle) {
        this.btnTitle = btnTitle;
    }

    /**
     * Declared after the title accessors, but parcelled last, after btnTitle.
     */
    private String link;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // audit goes in as one byte, 1 or 0, and readByte() != 0 turns it back into a boolean.
        dest.writeByte(this.audit ? (byte) 1 : (byte) 0);
        dest.writeString(this.btnTitle);
        dest.writeString(this.link);
    }

    protected SystemMainGuideBean(Parcel in) {
        this.audit = in.readByte() != 0;
        this.btnTitle = in.readString();
        this.link = in.readString();
    }

    public static final Creator<SystemMainGuideBean> CREATOR = new Creator<SystemMainGuideBean>() {
        @Override
        public SystemMainGuideBean createFromParcel(Parcel source) {
            return new SystemMainGuideBean(source);
        }

        @Override
        public SystemMainGuideBean[] newArray(int size) {
            return new SystemMainGuideBean[size];
        }
    };

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
