/*
 * Parcelable and Serializable holder for a list of AutochargeOrderBean entries, so the whole list
 * can be passed between Android components.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class AutochargeConcatBean implements Parcelable, Serializable {
    private List<AutochargeOrderBean> list;

    /**
     * createTypedArrayList rebuilds each element through AutochargeOrderBean.CREATOR and must
     * mirror writeTypedList in writeToParcel; a null list written there comes back as null.
     */
    protected AutochargeConcatBean(Parcel in) {
        list = in.createTypedArrayList(AutochargeOrderBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public static final Creator<AutochargeConcatBean> CREATOR = new Creator<AutochargeConcatBean>() {
        @Override
        public AutochargeConcatBean createFromParcel(Parcel in) {
            return new AutochargeConcatBean(in);
        }

        @Override
        public AutochargeConcatBean[] newArray(int size) {
            return new AutochargeConcatBean[size];
        }
    };

    public List<AutochargeOrderBean> getList() {
        return list;
    }

    public void setList(List<AutochargeOrderBean> list) {
        this.list = list;
    }
}
