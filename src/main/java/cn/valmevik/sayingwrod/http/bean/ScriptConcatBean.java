/*
 * Groups two lists of ScriptCateBean and one list of ScriptCopyBean into one Parcelable, writing
 * and reading the three lists in the fixed order class1, class2, vlist.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ScriptConcatBean implements Parcelable {
    private List<ScriptCateBean> class1;
    private List<ScriptCateBean> class2;
    private List<ScriptCopyBean> vlist;

    /**
     * Each createTypedArrayList call rebuilds a list using the element type's CREATOR. A list
     * written as null comes back null, and an empty list comes back as an empty ArrayList.
     */
    protected ScriptConcatBean(Parcel in) {
        class1 = in.createTypedArrayList(ScriptCateBean.CREATOR);
        class2 = in.createTypedArrayList(ScriptCateBean.CREATOR);
        vlist = in.createTypedArrayList(ScriptCopyBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must mirror the constructor. Because class1 and class2 share one element type,
        // swapping them here would swap them on the reading side without any error.
        dest.writeTypedList(class1);
        dest.writeTypedList(class2);
        dest.writeTypedList(vlist);
    }

    public static final Creator<ScriptConcatBean> CREATOR = new Creator<ScriptConcatBean>() {
        @Override
        public ScriptConcatBean createFromParcel(Parcel in) {
            return new ScriptConcatBean(in);
        }

        @Override
        public ScriptConcatBean[] newArray(int size) {
            return new ScriptConcatBean[size];
        }
    };

    /**
     * The getters return the stored list itself, so callers that modify it change this bean's
     * state.
     */
    public List<ScriptCateBean> getClass1() {
        return class1;
    }

    public void setClass1(List<ScriptCateBean> class1) {
        this.class1 = class1;
    }

    public List<ScriptCateBean> getClass2() {
        return class2;
    }

    public void setClass2(List<ScriptCateBean> class2) {
        this.class2 = class2;
    }

    public List<ScriptCopyBean> getVlist() {
        return vlist;
    }

    public void setVlist(List<ScriptCopyBean> vlist) {
        this.vlist = vlist;
    }
}
