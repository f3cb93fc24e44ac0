/*
 * Carries the settings of one piece of timed text (content, start, end and duration, hint, size,
 * colors, font path, a range, and a binding to either a touch view index or an action view name)
 * and can be sent through an Android Parcel. It can be built from a SentenceText, from an
 * AddTextEvent or from raw values, and each source fills a different subset of fields while the
 * rest keep their defaults. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class ChangeTextEvent implements Parcelable {
    private String title;
    private long start;
    private long end;
    private long duration;
    private String hint;
    private int size;
    private int hintColor;
    private int color;
    private String fontPath;
    private long rangeStart;
    private long rangeEnd;
    private int bindTouchViewIndex;
    /**
     * Default cap of 50. It stays at 50 unless setMaxLength is called or a parcel supplies another
     * value. Neither the SentenceText path nor the AddTextEvent constructor changes it.
     */
    private int maxLength = 50;


    private String bindActionView;

    public ChangeTextEvent(SentenceText senceText) {
        setFromSenceText(senceText);
    }

    /**
     * Overwrites start, end, range, size, color and title from the sentence. Hint, hintColor,
     * fontPath, duration and both bindings keep whatever they held before, so calling this on an
     * existing event merges rather than resets. A null sentence throws NullPointerException at the
     * first getter.
     */
    public void setFromSenceText(SentenceText senceText){

        setStart(senceText.getStartTime());
        setEnd(senceText.getEndTime());
        setRangeStart(senceText.getRangeStart());
        setRangeEnd(senceText.getRangeEnd());
        setSize(senceText.getTextSize());
        setColor(senceText.getTextColor());
        setTitle(senceText.getContent());

    }


    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public int getHintColor() {
        return hintColor;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setHintColor(int hintColor) {
        this.hintColor = hintColor;
    }

    public String getFontPath() {
        return fontPath;
    }

    public void setFontPath(String fontPath) {
        this.fontPath = fontPath;
    }

    public String getBindActionView() {
        return bindActionView;
    }

    public void setBindActionView(String bindActionView) {
        this.bindActionView = bindActionView;
    }

    /**
     * Only the title is set. Numbers stay 0 and other strings null, except maxLength, which stays
     * 50.
     */
    public ChangeTextEvent(String title) {
        this.title = title;
    }

    /**
     * Binds by touch view index, so bindActionView stays null. Colors, font path and range stay at
     * their defaults.
     */
    public ChangeTextEvent(String title, int size, long start, long end, long duration, String hint, int bindTouchViewIndex) {
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;
        this.bindTouchViewIndex = bindTouchViewIndex;
    }

    /**
     * Same as the index form but binds by action view name, so bindTouchViewIndex stays 0.
     */
    public ChangeTextEvent(String title, int size, long start, long end, long duration, String hint, String bindActionView) {
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;

        this.bindActionView = bindActionView;
    }

    /**
     * Reads twelve values in exactly the order writeToParcel writes them. bindTouchViewIndex and
     * bindActionView are not in the stream, so a rebuilt event holds 0 and null for them.
     */
    protected ChangeTextEvent(Parcel in) {
        title = in.readString();
        start = in.readLong();
        end = in.readLong();
        duration = in.readLong();
        hint = in.readString();
        size = in.readInt();
        hintColor = in.readInt();
        color = in.readInt();
        fontPath = in.readString();
        rangeStart = in.readLong();
        rangeEnd = in.readLong();
        maxLength = in.readInt();
    }

    /**
     * A null source gives an event with every field at its default. Otherwise twelve values are
     * copied, bindActionView is left null and maxLength stays at 50.
     */
    public ChangeTextEvent(AddTextEvent addTextEvent) {
        if (null != addTextEvent) {
            this.title = addTextEvent.getTitle();
            this.hint = addTextEvent.getHint();
            this.size = addTextEvent.getSize();
            this.color = addTextEvent.getColor();
            this.hintColor = addTextEvent.getHintColor();
            this.fontPath = addTextEvent.getFontPath();
            this.start = addTextEvent.getStart();
            this.end = addTextEvent.getEnd();
            this.rangeEnd = addTextEvent.getRangeEnd();
            this.rangeStart = addTextEvent.getRangeStart();
            this.duration = addTextEvent.getDuration();
            this.bindTouchViewIndex = addTextEvent.getBindTouchViewIndex();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public long getRangeStart() {
        return rangeStart;
    }

    public void setRangeStart(long rangeStart) {
        this.rangeStart = rangeStart;
    }

    public long getRangeEnd() {
        return rangeEnd;
    }

    public void setRangeEnd(long rangeEnd) {
        this.rangeEnd = rangeEnd;
    }

    public int getBindTouchViewIndex() {
        return bindTouchViewIndex;
    }

    public void setBindTouchViewIndex(int bindTouchViewIndex) {
        this.bindTouchViewIndex = bindTouchViewIndex;
    }


    public void setEnd(long end) {
        this.end = end;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor, or every
     * later value shifts into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeLong(start);
        dest.writeLong(end);
        dest.writeLong(duration);
        dest.writeString(hint);
        dest.writeInt(size);
        dest.writeInt(hintColor);
        dest.writeInt(color);
        dest.writeString(fontPath);
        dest.writeLong(rangeStart);
        dest.writeLong(rangeEnd);
        dest.writeInt(maxLength);
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * Used by the Android framework to rebuild events from a Parcel. newArray only allocates, so
     * every slot starts null.
     */
    public static final Creator<ChangeTextEvent> CREATOR = new Creator<ChangeTextEvent>() {
        @Override
        public ChangeTextEvent createFromParcel(Parcel in) {
            return new ChangeTextEvent(in);
        }

        @Override
        public ChangeTextEvent[] newArray(int size) {
            return new ChangeTextEvent[size];
        }
    };

    @Override
    public String toString() {
        return "AddTitleEvent{" +
                "title='" + title + '\'' +
                ", hint='" + hint + '\'' +
                ", start=" + start +
                ", end=" + end +
                ", duration=" + duration +
                '}';
    }
}
