/*
 * Holds four strings, template, create, mine and dynamic, and copies them through a Parcel as four
 * consecutive strings in that order. The only declared constructor reads them from a Parcel, and
 * toString lists all four.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class MainTabActionCombinBean implements Parcelable ,Serializable {
    private String template;
    private String create;
    private String mine;
    private String dynamic;

    /**
     * Reads in the writer's order; since all four values are strings, a mismatch would not fail
     * but would silently move values between fields.
     */
    protected MainTabActionCombinBean(Parcel in) {
        template = in.readString();
        create = in.readString();
        mine = in.readString();
        dynamic = in.readString();
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getCreate() {
        return create;
    }

    public void setCreate(String create) {
        this.create = create;
    }

    public String getMine() {
        return mine;
    }

    public void setMine(String mine) {
        this.mine = mine;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public static final Creator<MainTabActionCombinBean> CREATOR = new Creator<MainTabActionCombinBean>() {
        @Override
        public MainTabActionCombinBean createFromParcel(Parcel in) {
            return new MainTabActionCombinBean(in);
        }

        @Override
        public MainTabActionCombinBean[] newArray(int size) {
            return new MainTabActionCombinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(template);
        dest.writeString(create);
        dest.writeString(mine);
        dest.writeString(dynamic);
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null string shows as null inside the
        // quotes.
        return "MainTabActionCombinBean{" +
            "template='" + template + '\'' +
            ", create='" + create + '\'' +
            ", mine='" + mine + '\'' +
            ", dynamic='" + dynamic + '\'' +
            '}';
    }
}
