/*
 * Represents one square entry that travels either as a Serializable or as a Parcelable. Most
 * fields are read-only. Type, content, link and the two templates have setters, so callers can
 * fill in or repoint an entry after it is built. The parcel form writes and reads the fields in
 * one fixed order. Within that order, the video template is stored as a serialized object and the
 * book template as a nested parcelable.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.bean.video.VideoTemplateItem;

import java.io.Serializable;

/**
 * An entry of the square (banner, tutorial, template): type picks what it opens; temp and booktemp
 * carry a template, link a web page, content a screen class.
 */
public class SqureBean implements Serializable, Parcelable {
    private int id;
    private String title;
    private String author;
    private String icon;
    private String img_url;
    private String course;
    private String type;
    private String content;
    private String link;
    /**
     * Stored as a serializable inside the parcel, and serialized along with this entry when the
     * entry itself is serialized.
     */
    private VideoTemplateItem temp;
    private BookTemplateBean booktemp;

    public SqureBean() {
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getIcon() {
        return icon;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getCourse() {
        return course;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public VideoTemplateItem getTemp() {
        return temp;
    }

    public void setTemp(VideoTemplateItem temp) {
        this.temp = temp;
    }

    public BookTemplateBean getBooktemp() {
        return booktemp;
    }

    public void setBooktemp(BookTemplateBean booktemp) {
        this.booktemp = booktemp;
    }

    /**
     * Must mirror writeToParcel field for field: first the int id, then eight strings, then the
     * two templates.
     */
    protected SqureBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        author = in.readString();
        icon = in.readString();
        img_url = in.readString();
        course = in.readString();
        type = in.readString();
        content = in.readString();
        link = in.readString();
        // readSerializable returns Object, hence the cast. A null written by writeSerializable
        // comes back as null.
        temp = (VideoTemplateItem) in.readSerializable();
        // The book template's class loader is passed so that the nested parcelable's class can be
        // found while unparcelling.
        booktemp = in.readParcelable(BookTemplateBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(author);
        dest.writeString(icon);
        dest.writeString(img_url);
        dest.writeString(course);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(link);
        dest.writeSerializable(temp);
        dest.writeParcelable(booktemp, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SqureBean> CREATOR = new Creator<SqureBean>() {
        @Override
        public SqureBean createFromParcel(Parcel in) {
            return new SqureBean(in);
        }

        @Override
        public SqureBean[] newArray(int size) {
            return new SqureBean[size];
        }
    };
}
