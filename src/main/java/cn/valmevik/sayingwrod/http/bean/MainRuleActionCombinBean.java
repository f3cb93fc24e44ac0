/*
 * Holds three lists of MainActionBean that arrive under the JSON keys list1, list2 and list3 and
 * are exposed as top, img and face. It copies them through a Parcel in that same order.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MainRuleActionCombinBean implements Parcelable,Serializable {

    /**
     * Gson fills this from list1, not from a key named top, so renaming the field does not change
     * the JSON key it reads.
     */
    @SerializedName("list1")
    private List<MainActionBean> top;
    @SerializedName("list2")
    private List<MainActionBean> img;
    @SerializedName("list3")
    private List<MainActionBean> face;

    /**
     * All three lists use MainActionBean.CREATOR, so nothing in the layout tells them apart; only
     * the shared top, img, face order in this constructor and in writeToParcel keeps each list in
     * its own field.
     */
    protected MainRuleActionCombinBean(Parcel in) {
        top = in.createTypedArrayList(MainActionBean.CREATOR);
        img = in.createTypedArrayList(MainActionBean.CREATOR);
        face = in.createTypedArrayList(MainActionBean.CREATOR);
    }

    public static final Creator<MainRuleActionCombinBean> CREATOR = new Creator<MainRuleActionCombinBean>() {
        @Override
        public MainRuleActionCombinBean createFromParcel(Parcel in) {
            return new MainRuleActionCombinBean(in);
        }

        @Override
        public MainRuleActionCombinBean[] newArray(int size) {
            return new MainRuleActionCombinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(top);
        dest.writeTypedList(img);
        dest.writeTypedList(face);
    }

    public List<MainActionBean> getTop() {
        return top;
    }

    public void setTop(List<MainActionBean> top) {
        this.top = top;
    }

    public List<MainActionBean> getImg() {
        return img;
    }

    public void setImg(List<MainActionBean> img) {
        this.img = img;
    }

    public List<MainActionBean> getFace() {
        return face;
    }

    public void setFace(List<MainActionBean> face) {
        this.face = face;
    }
}
