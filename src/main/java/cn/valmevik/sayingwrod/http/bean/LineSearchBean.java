/*
 * Holds one search result with its title, timing, thumbnails, play sources and two lists of nearby
 * lines, and moves between Android components as a Parcelable. Strings go through the Parcel one
 * by one, while the three lists go as Serializable ArrayLists, which is why Line and PlayList
 * implement Serializable. The two select indexes are written only by setters and carried through
 * the Parcel, with no getters in this class. Reads in the Parcel constructor must stay in the same
 * order as the writes.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

/**
 * A movie line found by the line search: the line, where it is in its title, the sources and the
 * lines around it.
 */
public class LineSearchBean implements Parcelable {
    private String sentence_id;
    private String sub_id;
    private String title;
    private String content;
    private String start_time;
    private String thumb;
    private String get_img;
    private String is_imgs_ready;
    private List<PlayList> play_list;
    private List<Line> contexts;
    private List<Line> more;
    /**
     * Index of the chosen entry in contexts, stored as given with no bounds check; moreSelectIndex
     * does the same for more. Both default to 0.
     */
    private int contextSelectIndex;
    private int moreSelectIndex;

    public LineSearchBean() {
    }

    public String getSentence_id() {
        return sentence_id;
    }

    public String getSub_id() {
        return sub_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getThumb() {
        return thumb;
    }

    public String getGet_img() {
        return get_img;
    }

    public String getIs_imgs_ready() {
        return is_imgs_ready;
    }

    public List<PlayList> getPlay_list() {
        return play_list;
    }

    public List<Line> getContexts() {
        return contexts;
    }

    public void setContexts(List<Line> contexts) {
        this.contexts = contexts;
    }

    public List<Line> getMore() {
        return more;
    }

    public void setMore(List<Line> more) {
        this.more = more;
    }

    public void setContextSelectIndex(int contextSelectIndex) {
        this.contextSelectIndex = contextSelectIndex;
    }

    public void setMoreSelectIndex(int moreSelectIndex) {
        this.moreSelectIndex = moreSelectIndex;
    }


    /**
     * A line near the found one.
     */
    public static class Line implements Serializable {
        private String zh;
        private String datatime;
        /**
         * Serialized with the line, so a selection survives the Parcel round trip.
         */
        private boolean selected;

        public String getZh() {
            return zh;
        }

        public String getDatatime() {
            return datatime;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * A site the title plays on.
     */
    public static class PlayList implements Serializable {
        private String name;
        /**
         * As an int field it stays 0 until setVideoSourceIcon is called.
         */
        private int videoSourceIcon;

        public String getName() {
            return name;
        }

        /**
         * The icon resource of the site, set from its name.
         */
        public int getVideoSourceIcon() {
            return videoSourceIcon;
        }

        public void setVideoSourceIcon(int videoSourceIcon) {
            this.videoSourceIcon = videoSourceIcon;
        }
    }
    protected LineSearchBean(Parcel in) {
        sentence_id = in.readString();
        sub_id = in.readString();
        title = in.readString();
        content = in.readString();
        start_time = in.readString();
        thumb = in.readString();
        get_img = in.readString();
        is_imgs_ready = in.readString();
        // readSerializable returns a plain Serializable, so the cast is unchecked; a list written
        // as null comes back as null.
        play_list = (List<PlayList>) in.readSerializable();
        contexts = (List<Line>) in.readSerializable();
        more = (List<Line>) in.readSerializable();
        contextSelectIndex = in.readInt();
        moreSelectIndex = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sentence_id);
        dest.writeString(sub_id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(start_time);
        dest.writeString(thumb);
        dest.writeString(get_img);
        dest.writeString(is_imgs_ready);
        // Each list is copied into an ArrayList because writeSerializable takes a Serializable and
        // List is not one as a type; null is written as null. The copy is shallow until the Parcel
        // serializes it.
        dest.writeSerializable(play_list == null ? null : new java.util.ArrayList<>(play_list));
        dest.writeSerializable(contexts == null ? null : new java.util.ArrayList<>(contexts));
        dest.writeSerializable(more == null ? null : new java.util.ArrayList<>(more));
        dest.writeInt(contextSelectIndex);
        dest.writeInt(moreSelectIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LineSearchBean> CREATOR = new Creator<LineSearchBean>() {
        @Override
        public LineSearchBean createFromParcel(Parcel in) {
            return new LineSearchBean(in);
        }

        @Override
        public LineSearchBean[] newArray(int size) {
            return new LineSearchBean[size];
        }
    };
}
