/*
 * Holds two marketing entries, skip and banner, each an instance of the nested Bean, and carries
 * them across Android parcels. writeToParcel writes skip then banner, and the Parcel constructor
 * reads them back in that same order, so the two must stay in step. CREATOR is what Android calls
 * to rebuild an instance or an array of them. Bean flattens its own fields the same way, and its
 * isAlwaysShow and isShow turn the stored 0/1 integers into booleans.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MarketingBean implements Parcelable {
    private Bean skip;
    private Bean banner;

    /**
     * Reads each Bean with Bean's class loader so the nested type can be resolved when the parcel
     * is unpacked. A slot written as null comes back as null, so either getter may return null.
     */
    protected MarketingBean(Parcel in) {
        skip = in.readParcelable(Bean.class.getClassLoader());
        banner = in.readParcelable(Bean.class.getClassLoader());
    }

    public static final Creator<MarketingBean> CREATOR = new Creator<MarketingBean>() {
        @Override
        public MarketingBean createFromParcel(Parcel in) {
            return new MarketingBean(in);
        }

        @Override
        public MarketingBean[] newArray(int size) {
            return new MarketingBean[size];
        }
    };

    public Bean getSkip() {
        return skip;
    }

    public void setSkip(Bean skip) {
        this.skip = skip;
    }

    public Bean getBanner() {
        return banner;
    }

    public void setBanner(Bean banner) {
        this.banner = banner;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the constructor: swapping skip and banner on one side only would hand
        // each field the other's data.
        dest.writeParcelable(skip, flags);
        dest.writeParcelable(banner, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Flat record of one marketing entry; its ten fields are parcelled as six ints and four
     * strings in a fixed sequence.
     */
    public static class Bean implements Parcelable {

        /**
         * id
         */
        private int id;
        /**
         * 名称
         */
        private String name;
        /**
         * 缩略图
         */
        private String thumbimages;
        /**
         * 链接
         */
        private String linkurl;
        /**
         * 链接类型
         */
        private int linktype;
        /**
         * 是否一致展示 0:否 1:是
         */
        private int alwaysShow;
        /**
         * 是否展示 0:否 1:是
         */
        private int show;
        /**
         * 是否启用
         */
        private int enabled;

        /**
         * 微信
         */
        private String wx;
        /**
         * 用户类型
         */
        private int user_type;

        /**
         * Reads fields in exactly the order writeToParcel writes them. Because ints and strings
         * are interleaved, moving one line on either side shifts every later value into the wrong
         * field or breaks the read.
         */
        protected Bean(Parcel in) {
            id = in.readInt();
            name = in.readString();
            thumbimages = in.readString();
            linkurl = in.readString();
            linktype = in.readInt();
            alwaysShow = in.readInt();
            show = in.readInt();
            enabled = in.readInt();
            wx = in.readString();
            user_type = in.readInt();
        }

        public static final Creator<Bean> CREATOR = new Creator<Bean>() {
            @Override
            public Bean createFromParcel(Parcel in) {
                return new Bean(in);
            }

            @Override
            public Bean[] newArray(int size) {
                return new Bean[size];
            }
        };

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getThumbimages() {
            return thumbimages;
        }

        public void setThumbimages(String thumbimages) {
            this.thumbimages = thumbimages;
        }

        public String getLinkurl() {
            return linkurl;
        }

        public void setLinkurl(String linkurl) {
            this.linkurl = linkurl;
        }

        public int getLinktype() {
            return linktype;
        }

        public void setLinktype(int linktype) {
            this.linktype = linktype;
        }

        public int getAlwaysShow() {
            return alwaysShow;
        }

        public void setAlwaysShow(int alwaysShow) {
            this.alwaysShow = alwaysShow;
        }

        public int getShow() {
            return show;
        }

        public void setShow(int show) {
            this.show = show;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public String getWx() {
            return wx;
        }

        public void setWx(String wx) {
            this.wx = wx;
        }

        public int getUser_type() {
            return user_type;
        }

        public void setUser_type(int user_type) {
            this.user_type = user_type;
        }

        /**
         * True only for the value 1; 0 and any other number, such as 2 or -1, give false.
         */
        public boolean isAlwaysShow() {
            return alwaysShow == 1;
        }

        public boolean isShow() {
            return show == 1;
        }

        /**
         * Each added field must be written here and read at the same position in the Parcel
         * constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(name);
            dest.writeString(thumbimages);
            dest.writeString(linkurl);
            dest.writeInt(linktype);
            dest.writeInt(alwaysShow);
            dest.writeInt(show);
            dest.writeInt(enabled);
            dest.writeString(wx);
            dest.writeInt(user_type);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }
}
