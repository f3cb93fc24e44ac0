/*
 * Holds the server fields of a topic and passes them between Android components as a Parcelable.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor reads them back in
 * that same order. CREATOR lets the platform call that constructor. The thumbnail list travels as
 * one Serializable value, which is why Thumb implements Serializable. Banner is a nested value
 * type and is not written to the parcel.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A topic (template collection) or a constellation category.
 */
public class TopicBean implements Serializable, Parcelable {
    private int id;
    private String name;
    private String describe;
    private String thumbimage;
    private int linktype;
    private String linkurl;
    private String template_id;
    private int template_count;
    private List<Thumb> template_thumb;

    public TopicBean() {
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getThumbimage() {
        return thumbimage;
    }

    public int getLinktype() {
        return linktype;
    }

    public String getLinkurl() {
        return linkurl;
    }

    public String getTemplate_id() {
        return template_id;
    }

    public int getTemplate_count() {
        return template_count;
    }

    public List<Thumb> getTemplate_thumb() {
        return template_thumb;
    }


    public static class Thumb implements Serializable {
        private String thumb;

        public String getThumb() {
            return thumb;
        }
    }

    /**
     * A banner of a topic.
     */
    public static class Banner implements Serializable {
        private String image;

        public String getImage() {
            return image;
        }
    }
    /**
     * Reads each field in exactly the order writeToParcel writes them. Adding, removing or moving
     * a field in one method without the other shifts every later read onto the wrong value.
     */
    protected TopicBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        describe = in.readString();
        thumbimage = in.readString();
        linktype = in.readInt();
        linkurl = in.readString();
        template_id = in.readString();
        template_count = in.readInt();
        // Gives back the ArrayList written by writeToParcel, or null when null was written. The
        // cast is not checked, so the elements must be Thumb objects.
        template_thumb = (List<Thumb>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(describe);
        dest.writeString(thumbimage);
        dest.writeInt(linktype);
        dest.writeString(linkurl);
        dest.writeString(template_id);
        dest.writeInt(template_count);
        // Copies the list into an ArrayList so the value written is Serializable whatever List
        // type the field holds. Each Thumb must also be Serializable for this to work. A null list
        // is written as null.
        dest.writeSerializable(template_thumb == null ? null : new java.util.ArrayList<>(template_thumb));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TopicBean> CREATOR = new Creator<TopicBean>() {
        @Override
        public TopicBean createFromParcel(Parcel in) {
            return new TopicBean(in);
        }

        @Override
        public TopicBean[] newArray(int size) {
            return new TopicBean[size];
        }
    };
}
