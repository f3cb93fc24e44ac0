/*
 * Holds one title template's text-box insets, default colour and font-size cap so that a Bundle or
 * Intent can carry it either as a Serializable or as a Parcelable. The four insets are public
 * fields; the colour and size are read only through getters. The Parcel constructor and
 * writeToParcel mirror each other field by field, so each instance rebuilt from a Parcel equals
 * the one written.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * extra.json of a title template: the text box paddings (dp), the default color and the largest
 * font size.
 */
public class TemplateExtraBean implements Serializable, Parcelable {
    public float left;
    public float top;
    public float right;
    public float bottom;
    /**
     * The no-argument constructor keeps this white default. The Parcel path replaces it with
     * whatever string was written, null included.
     */
    private String defautColor = "#FFFFFF";
    private int maxFontSize;

    public TemplateExtraBean() {
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getRight() {
        return right;
    }

    public float getBottom() {
        return bottom;
    }

    public String getDefautColor() {
        return defautColor;
    }

    public int getMaxFontSize() {
        return maxFontSize;
    }
    /**
     * Reads in exactly the order writeToParcel writes: four floats, one string, one int.
     * Reordering either side alone shifts every later value.
     */
    protected TemplateExtraBean(Parcel in) {
        left = in.readFloat();
        top = in.readFloat();
        right = in.readFloat();
        bottom = in.readFloat();
        defautColor = in.readString();
        maxFontSize = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(left);
        dest.writeFloat(top);
        dest.writeFloat(right);
        dest.writeFloat(bottom);
        dest.writeString(defautColor);
        dest.writeInt(maxFontSize);
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no special contents flag is reported.
        return 0;
    }

    /**
     * The Parcelable contract requires this exact name; unmarshalling code looks it up
     * reflectively to rebuild instances and arrays.
     */
    public static final Creator<TemplateExtraBean> CREATOR = new Creator<TemplateExtraBean>() {
        @Override
        public TemplateExtraBean createFromParcel(Parcel in) {
            return new TemplateExtraBean(in);
        }

        @Override
        public TemplateExtraBean[] newArray(int size) {
            return new TemplateExtraBean[size];
        }
    };
}
