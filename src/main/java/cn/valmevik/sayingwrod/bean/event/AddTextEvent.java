/*
 * Holds the settings for a piece of added text (title, hint, size, colors, font path, timing and a
 * range) and lets them pass between components as a Parcelable. Callers build it from plain values
 * or by copying a ChangeTextEvent, then read or adjust it through the accessors. writeToParcel and
 * the Parcel constructor share one field order, so a change to one must be made in the other. Only
 * eleven fields travel in the parcel; the binding and dependency fields come back as zero or null.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

public class AddTextEvent implements Parcelable {

    /**
     * Set by the int-taking constructor and by the ChangeTextEvent copy; not parcelled, so a
     * rebuilt copy reads 0.
     */
    private int bindTouchViewIndex;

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


    private long rangeStart;
    private long rangeEnd;

    public int getDependOnIndex() {
        return dependOnIndex;
    }

    public void setDependOnIndex(int dependOnIndex) {
        this.dependOnIndex = dependOnIndex;
    }

    /**
     * The ChangeTextEvent copy fills this with the source's bindTouchViewIndex, so after that copy
     * both index fields hold the same value; it is not parcelled.
     */
    private int dependOnIndex;
    private String bindActionView;
    private int color;
    private int hintColor;
    private String fontPath;
    private String title;
    private String hint;
    private long start;
    private long end;
    private long duration;
    private int size;

    public AddTextEvent(String title){
        this.title = title;
    }

    /**
     * Leaves color, hintColor, fontPath, the range and bindTouchViewIndex at their zero or null
     * defaults; differs from the next constructor only in binding by a view name string instead of
     * an index.
     */
    public AddTextEvent(String title,int size,long start,long end,long duration,String hint,String bindActionView){
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;
        this.bindActionView = bindActionView;
    }


    public AddTextEvent(String title,int size,long start,long end,long duration,String hint,int bindTouchViewIndex){
        this.title = title;
        this.start = start;
        this.size = size;
        this.duration = duration;
        this.end = end;
        this.hint = hint;
        this.bindTouchViewIndex = bindTouchViewIndex;
    }

    /**
     * Copies field by field from the source event; a null source yields an object with every field
     * at its default, null title included.
     */
    public AddTextEvent(ChangeTextEvent event){
        if(event!=null){
            this.title = event.getTitle();
            this.hint = event.getHint();
            this.size = event.getSize();
            this.color = event.getColor();
            this.hintColor = event.getHintColor();
            this.fontPath = event.getFontPath();
            this.start=event.getStart();
            this.end=event.getEnd();
            this.rangeEnd = event.getRangeEnd();
            this.rangeStart =event.getRangeStart();
            this.duration = event.getDuration();
            this.bindTouchViewIndex = event.getBindTouchViewIndex();
            this.dependOnIndex = event.getBindTouchViewIndex();
            this.bindActionView = event.getBindActionView();
        }
    }
    /**
     * Reads in exactly the order writeToParcel writes: title, start, end, duration, hint, size,
     * hintColor, color, fontPath, rangeStart, rangeEnd. Reading one field out of turn would shift
     * every value after it.
     */
    protected AddTextEvent(Parcel in) {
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

    /**
     * Zero because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }




    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; Parcel.writeString records null and readString returns it, so a
        // missing font path survives the round trip.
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

    /**
     * Parcel reads this static field to rebuild instances; createFromParcel hands the parcel to
     * the protected constructor.
     */
    public static final Creator<AddTextEvent> CREATOR = new Creator<AddTextEvent>() {
        @Override
        public AddTextEvent createFromParcel(Parcel in) {
            return new AddTextEvent(in);
        }

        @Override
        public AddTextEvent[] newArray(int size) {
            return new AddTextEvent[size];
        }
    };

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
     * Prints only title, hint, start, end and duration, so colors, size and ranges don't show in
     * logs.
     */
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
