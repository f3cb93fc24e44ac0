/*
 * Template record that can travel both by Java serialization and by Android Parcel, and is mapped
 * from JSON through Gson annotations. Its seven fields are id, name, thumbnail, link file, class,
 * type and pid. The Parcel constructor and writeToParcel copy them in one shared order.
 */
package cn.valmevik.sayingwrod.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CallShowTemplate implements Serializable, Parcelable {
    private int id;
    private String name;
    private String thumbimage;
    private String linkfile;
    /**
     * "class" is a Java keyword and cannot be a field name, so Gson maps that JSON key onto
     * templateClass in both directions.
     */
    @SerializedName("class")
    private int templateClass;
    private int type;
    private int pid;

    /**
     * Leaves ints at 0 and strings null; fields are filled afterwards by setters or reflection.
     */
    public CallShowTemplate() {
    }

    public CallShowTemplate(int id, String name, String thumbimage, String linkfile, int templateClass, int type, int pid) {
        this.id = id;
        this.name = name;
        this.thumbimage = thumbimage;
        this.linkfile = linkfile;
        this.templateClass = templateClass;
        this.type = type;
        this.pid = pid;
    }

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

    public String getThumbimage() {
        return thumbimage;
    }

    public void setThumbimage(String thumbimage) {
        this.thumbimage = thumbimage;
    }

    public String getLinkfile() {
        return linkfile;
    }

    public void setLinkfile(String linkfile) {
        this.linkfile = linkfile;
    }

    public int getTemplateClass() {
        return templateClass;
    }

    public void setTemplateClass(int templateClass) {
        this.templateClass = templateClass;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public static final Creator<CallShowTemplate> CREATOR = new Creator<CallShowTemplate>() {
        @Override
        public CallShowTemplate createFromParcel(Parcel in) {
            return new CallShowTemplate(in);
        }

        @Override
        public CallShowTemplate[] newArray(int size) {
            return new CallShowTemplate[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order exactly: one int, three strings, three ints.
     * Swapping name and thumbimage on one side would silently exchange their values, and moving an
     * int before a string misaligns every later field.
     */
    public CallShowTemplate(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbimage = in.readString();
        linkfile = in.readString();
        templateClass = in.readInt();
        type = in.readInt();
        pid = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbimage);
        dest.writeString(linkfile);
        dest.writeInt(templateClass);
        dest.writeInt(type);
        dest.writeInt(pid);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
