/*
 * Wraps a single W payload so it can be passed between Android components as a Parcelable. W
 * carries an id, a word, a cid and a platform string, and also implements
 * MainFunctionDispachModelBehavior so the main-function dispatcher can route it, reporting cid as
 * the function type. Each reader and writer pair must keep the same field order.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

/**
 * 功能：封装跳转到
 */

public class FuntionJumpBean implements Parcelable {
    private W w;

    protected FuntionJumpBean(Parcel in) {
        // Reads the nested W using W's class loader; this must mirror writeToParcel, which writes
        // that one parcelable.
        w = in.readParcelable(W.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(w, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<FuntionJumpBean> CREATOR = new Creator<FuntionJumpBean>() {
        @Override
        public FuntionJumpBean createFromParcel(Parcel in) {
            return new FuntionJumpBean(in);
        }

        @Override
        public FuntionJumpBean[] newArray(int size) {
            return new FuntionJumpBean[size];
        }
    };

    public W getW() {
        return w;
    }

    public void setW(W w) {
        this.w = w;
    }


    /**
     * Its only constructor is the protected Parcel one, so code outside the package and subclasses
     * obtains instances through CREATOR.
     */
    public static class W implements Parcelable, MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {
        private int id;
        private String word;
        private int cid;

        protected W(Parcel in) {
            // Reads id, word, cid, platform in exactly the order writeToParcel writes them;
            // reordering either side would misassign values.
            id = in.readInt();
            word = in.readString();
            cid = in.readInt();
            platform = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(word);
            dest.writeInt(cid);
            dest.writeString(platform);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<W> CREATOR = new Creator<W>() {
            @Override
            public W createFromParcel(Parcel in) {
                return new W(in);
            }

            @Override
            public W[] newArray(int size) {
                return new W[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getWord() {
            return word;
        }



        public void setWord(String word) {
            this.word = word;
        }

        public int getCid() {
            return cid;
        }

        public void setCid(int cid) {
            this.cid = cid;
        }

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        /**
         * Declared after its accessors but still read and written last in the parcel.
         */
        private String platform;

        @Override
        public int getFunctionId() {
            // Always 0, and getFunctionUrl always returns an empty string, so cid is the only
            // dispatch data this object supplies.
            return 0;
        }

        @Override
        public int getFunctionType() {
            return cid;
        }

        @Override
        public String getFunctionUrl() {
            return "";
        }
    }
}
