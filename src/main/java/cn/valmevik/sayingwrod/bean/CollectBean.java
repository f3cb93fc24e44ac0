/*
 * Parcelable wrapper of one collection status code, created only from a Parcel through CREATOR or
 * a subclass, since its sole constructor is protected.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CollectBean implements Parcelable {
    private int collection_status;

    public int getCollection_status() {
        return collection_status;
    }

    /**
     * True only when the status is exactly 1; 0, 2 or any other value counts as not collected.
     */
    public boolean isCollected(){
        return collection_status==1;
    }

    public void setCollection_status(int collection_status) {
        this.collection_status = collection_status;
    }

    protected CollectBean(Parcel in) {
        collection_status = in.readInt();
    }

    public static final Creator<CollectBean> CREATOR = new Creator<CollectBean>() {
        @Override
        public CollectBean createFromParcel(Parcel in) {
            return new CollectBean(in);
        }

        @Override
        public CollectBean[] newArray(int size) {
            return new CollectBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(collection_status);
    }
}
