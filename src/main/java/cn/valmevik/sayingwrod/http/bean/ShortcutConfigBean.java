/*
 * Carries a name and three dialog texts (title, content and button title) as one value that can
 * pass between Android components by Parcel or through Java serialization. Each setter stores its
 * argument as given, with no null or empty check.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Only the protected Parcel constructor is declared, so there is no no-arg constructor; instances
 * come from CREATOR, from deserialization, or from code in this package or a subclass.
 */
public class ShortcutConfigBean implements Serializable, Parcelable {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String dialogBtnTitle;
    private String dialogContent;
    private String dialogTitle;

    public String getDialogBtnTitle() {
        return dialogBtnTitle;
    }

    public String getDialogContent() {
        return dialogContent;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    public void setDialogBtnTitle(String dialogBtnTitle) {
        this.dialogBtnTitle = dialogBtnTitle;
    }

    public void setDialogContent(String dialogContent) {
        this.dialogContent = dialogContent;
    }

    public void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is name, title, content, button title, which differs from the order the
        // fields are declared in. The Parcel constructor reads in exactly this order, so changing
        // one side alone shifts every string into the wrong field.
        dest.writeString(this.name);
        dest.writeString(this.dialogTitle);
        dest.writeString(this.dialogContent);
        dest.writeString(this.dialogBtnTitle);
    }

    protected ShortcutConfigBean(Parcel in) {
        this.name = in.readString();
        this.dialogTitle = in.readString();
        this.dialogContent = in.readString();
        this.dialogBtnTitle = in.readString();
    }

    public static final Parcelable.Creator<ShortcutConfigBean> CREATOR = new Parcelable.Creator<ShortcutConfigBean>() {
        @Override
        public ShortcutConfigBean createFromParcel(Parcel source) {
            return new ShortcutConfigBean(source);
        }

        @Override
        public ShortcutConfigBean[] newArray(int size) {
            return new ShortcutConfigBean[size];
        }
    };
}
