/*
 * Carries the same timed-text settings as ChangeTextEvent (title, timing, hint, size, colors, font
 * path, range, and a binding to either a touch view index or an action view name) and can be
 * passed through an Android Parcel. It is built from a ChangeTextEvent, from a title alone or from
 * raw values, and each path fills its own subset of fields. Unlike ChangeTextEvent, it has no max
 * length. writeToParcel and the Parcel constructor share one order of eleven values.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class RemoveTextEvent implements Parcelable {


    private String title;
    private long start;
    private long end;
    /**
     * Duration is stored as given; nothing here checks it against end minus start.
     */
    private long duration;
    private String hint;
    private int size;
    private int hintColor;
    private int color;
    private String fontPath;
    private long rangeStart;
    private long rangeEnd;
    private int bindTouchViewIndex;
    private String bindActionView;

    /**
     * A null source leaves every field at its default. Otherwise twelve values are copied;
     * bindActionView is not copied and stays null, and the source's maxLength has no matching
     * field here.
     */
    public RemoveTextEvent(ChangeTextEvent changeTextEvent) {

        if (null != changeTextEvent) {
            this.title = changeTextEvent.getTitle();
            this.hint = changeTextEvent.getHint();
            this.size = changeTextEvent.getSize();
            this.color = changeTextEvent.getColor();
            this.hintColor = changeTextEvent.getHintColor();
            this.fontPath = changeTextEvent.getFontPath();
            this.start = changeTextEvent.getStart();
            this.end = changeTextEvent.getEnd();
            this.rangeEnd = changeTextEvent.getRangeEnd();
            this.rangeStart = changeTextEvent.getRangeStart();
            this.duration = changeTextEvent.getDuration();
            this.bindTouchViewIndex = changeTextEvent.getBindTouchViewIndex();
        }
    }


    /**
     * Only the title is set. Numbers stay 0 and other strings stay null.
     */
    public RemoveTextEvent(String title) {
        this.title = title;
    }

    /**
     * Binds by action view name, so bindTouchViewIndex stays 0. Colors, font path and range stay
     * at their defaults.
     */
    public RemoveTextEvent(String title, int size, long start, long end, long duration, String hint, String bindActionView) {
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;

        this.bindActionView = bindActionView;
    }

    /**
     * Binds by touch view index, so bindActionView stays null.
     */
    public RemoveTextEvent(String title, int size, long start, long end, long duration, String hint, int bindTouchViewIndex) {
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;
        this.bindTouchViewIndex = bindTouchViewIndex;
    }

    /**
     * Reads eleven values in the order writeToParcel writes them. bindTouchViewIndex and
     * bindActionView are not in the stream, so a rebuilt event holds 0 and null for them.
     */
    protected RemoveTextEvent(Parcel in) {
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
    }


    public String getBindActionView() {
        return bindActionView;
    }

    public void setBindActionView(String bindActionView) {
        this.bindActionView = bindActionView;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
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

    public int getHintColor() {
        return hintColor;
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
     * Adding a field here needs a matching read at the same position in the Parcel constructor;
     * otherwise later values are read into the wrong fields.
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
     * Lets the Android framework rebuild an event from a Parcel. newArray returns an array of
     * nulls.
     */
    public static final Creator<RemoveTextEvent> CREATOR = new Creator<RemoveTextEvent>() {
        @Override
        public RemoveTextEvent createFromParcel(Parcel in) {
            return new RemoveTextEvent(in);
        }

        @Override
        public RemoveTextEvent[] newArray(int size) {
            return new RemoveTextEvent[size];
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
