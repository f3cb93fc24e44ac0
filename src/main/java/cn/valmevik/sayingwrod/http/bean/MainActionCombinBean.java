/*
 * Bundles four lists of MainActionBean, three recommend lists and a hot list, with one
 * MainTabActionCombinBean named corner, and copies them all through a Parcel. The lists go through
 * writeTypedList and createTypedArrayList with MainActionBean.CREATOR. corner is written last with
 * writeParcelable, so the reader can find its class by name.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class MainActionCombinBean implements Parcelable, Serializable {


    private List<MainActionBean> recommend1;
    private List<MainActionBean> recommend2;
    private List<MainActionBean> recommend3;
    private List<MainActionBean> hot;


    public List<MainActionBean> getHot() {
        return hot;
    }

    public void setHot(List<MainActionBean> hot) {
        this.hot = hot;
    }

    /**
     * 主界面底部Tab动作响应
     * */
    private MainTabActionCombinBean corner;

    public void setCorner(MainTabActionCombinBean corner) {
        this.corner = corner;
    }

    public MainTabActionCombinBean getCorner() {
        return corner;
    }

    public List<MainActionBean> getRecommend1() {
        return recommend1;
    }

    public void setRecommend1(List<MainActionBean> recommend1) {
        this.recommend1 = recommend1;
    }

    public void setRecommend2(List<MainActionBean> recommend2) {
        this.recommend2 = recommend2;
    }

    public List<MainActionBean> getRecommend2() {
        return recommend2;
    }


    public void setRecommend3(List<MainActionBean> recommend3) {
        this.recommend3 = recommend3;
    }

    public List<MainActionBean> getRecommend3() {
        return recommend3;
    }


    /**
     * Reads the four lists in writeToParcel's order before corner; a list written as null reads
     * back as null, not as an empty list.
     */
    protected MainActionCombinBean(Parcel in) {
        recommend1 = in.createTypedArrayList(MainActionBean.CREATOR);
        recommend2 = in.createTypedArrayList(MainActionBean.CREATOR);
        recommend3 = in.createTypedArrayList(MainActionBean.CREATOR);
        hot = in.createTypedArrayList(MainActionBean.CREATOR);
        // readParcelable needs a class loader that can see MainTabActionCombinBean, which this
        // class's own loader provides; a corner written as null reads back as null.
        corner = in.readParcelable(MainTabActionCombinBean.class.getClassLoader());
    }

    public static final Creator<MainActionCombinBean> CREATOR = new Creator<MainActionCombinBean>() {
        @Override
        public MainActionCombinBean createFromParcel(Parcel in) {
            return new MainActionCombinBean(in);
        }

        @Override
        public MainActionCombinBean[] newArray(int size) {
            return new MainActionCombinBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(recommend1);
        dest.writeTypedList(recommend2);
        dest.writeTypedList(recommend3);
        dest.writeTypedList(hot);
        // writeParcelable stores the class name before the object's own fields, which lets the
        // constructor's readParcelable find MainTabActionCombinBean.CREATOR; flags are passed
        // through unchanged.
        dest.writeParcelable(corner,flags);
    }
}
