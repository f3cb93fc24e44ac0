/*
 * Stores an item's id, name, two image strings, a link URL and link type, a sort value, an enabled
 * int and free text, and hands its link data to MainFunctionJumpDispatcher through the dispatch
 * interface. getFunctionType returns linktype and getFunctionUrl returns linkurl, while
 * getFunctionId reports 0 whatever id holds. The object also travels as a Parcel of nine values in
 * a fixed order, and toString prints all nine fields.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.ui.model.MainFunctionJumpDispatcher;

import java.io.Serializable;

public class MainActionBean implements Parcelable,Serializable,MainFunctionJumpDispatcher.MainFunctionDispachModelBehavior {

    @Override
    public int getFunctionType() {
        return getLinktype();
    }

    @Override
    public int getFunctionId() {
        // Returns the constant 0 rather than the id field, so code that reads the function id sees
        // the same value for every MainActionBean.
        return 0;
    }

    @Override
    public String getFunctionUrl() {
        return getLinkurl();
    }

    private int id;
    private String name;
    private String thumbimages;
    private String angleimage;
    private String linkurl;
    private int  linktype;
    private int sort;
    private int enabled;
    private String content;

    /**
     * Sets six fields; sort and enabled stay 0 and content stays null until their setters are
     * called.
     */
    public MainActionBean(int id, String name, String thumbimages, String angleimage,String linkurl,int linktype) {
        this.id = id;
        this.name = name;
        this.thumbimages = thumbimages;
        this.angleimage = angleimage;
        this.linktype = linktype;
        this.linkurl = linkurl;
    }

    /**
     * Reads the nine values in writeToParcel's order: id, then the four strings name, thumbimages,
     * angleimage and linkurl, then the ints linktype, sort and enabled, and finally content.
     */
    protected MainActionBean(Parcel in) {
        id = in.readInt();
        name = in.readString();
        thumbimages = in.readString();
        angleimage = in.readString();
        linkurl = in.readString();
        linktype = in.readInt();
        sort = in.readInt();
        enabled = in.readInt();
        content = in.readString();
    }

    public static final Creator<MainActionBean> CREATOR = new Creator<MainActionBean>() {
        @Override
        public MainActionBean createFromParcel(Parcel in) {
            return new MainActionBean(in);
        }

        @Override
        public MainActionBean[] newArray(int size) {
            return new MainActionBean[size];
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and a null one prints as null inside the
        // quotes; int fields print bare.
        return "MainActionBean{" +
            "id=" + id +
            ", name='" + name + '\'' +
            ", thumbimages='" + thumbimages + '\'' +
            ", angleimage='" + angleimage + '\'' +
            ", linkurl='" + linkurl + '\'' +
            ", linktype=" + linktype +
            ", sort=" + sort +
            ", enabled=" + enabled +
            ", content='" + content + '\'' +
            '}';
    }

    public void setThumbimages(String thumbimages) {
        this.thumbimages = thumbimages;
    }

    public String getAngleimage() {
        return angleimage;
    }

    public void setAngleimage(String angleimage) {
        this.angleimage = angleimage;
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

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The layout written here must stay in step with the Parcel constructor; adding a field to one
     * side without the other shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(thumbimages);
        dest.writeString(angleimage);
        dest.writeString(linkurl);
        dest.writeInt(linktype);
        dest.writeInt(sort);
        dest.writeInt(enabled);
        dest.writeString(content);
    }
}
