/*
 * Holds one teleprompter script: title, content, creation and update times, display settings (text
 * size, text colour, animation duration, background alpha) and a demo flag. It can be passed
 * between components as a Parcelable or as a Serializable. For the Parcelable path, writeToParcel
 * and the Parcel constructor must handle the same ten fields in the same order. The TABLE_ITEM
 * constants name the storage keys for these fields, and the MIN, MAX and DEFAULT constants give
 * limits for the settings; this class applies only the defaults and does not clamp what the
 * setters receive.
 */
package cn.valmevik.sayingwrod.bean;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class TeleprompterBean implements Serializable,Parcelable {

    /**
     * Key names for each stored field; TABLE_ITEM_ALPHA maps to the "bgalpha" key for the alpha
     * field.
     */
    public static final String TABLE_ITEM_ID               = "id";
    public static final String TABLE_ITEM_TITLE            = "title";
    public static final String TABLE_ITEM_CONTENT          = "content";
    public static final String TABLE_ITEM_CREATEDATE       = "createDate";
    public static final String TABLE_ITEM_UPDATEDATE       = "updateDate";
    public static final String TABLE_ITEM_TEXTSIZE         = "textsize";
    public static final String TABLE_ITEM_TEXTCOLOR        = "textcolor";
    public static final String TABLE_ITEM_TEXTANIMDURATION = "textanimduration";
    public static final String TABLE_ITEM_ISDEMO           = "isdemo";
    public static final String TABLE_ITEM_ALPHA            = "bgalpha";

    public static final int TEXT_DEFAULT_SIZE  = 50;
    public static final int TEXT_DEFAULT_COLOR = Color.WHITE;
    /**
     * Animation durations as longs: default 2000, max 10000, min 500, in the same unit as
     * textAnimDuration.
     */
    public static final long ANIM_DEFAULT_DURATION = 2*1000L;
    public static final long ANIM_MAX_DURATION = 10*1000L;
    public static final long ANIM_MIN_DURATION = 500L;

    public static final int TEXT_MAX_SIZE = 100;
    public static final int TEXT_MIN_SIZE = 30;

    public static final int TEXT_BGALPHA_DEFAULT = 50;
    public static final int TEXT_BGALPHA_MAX = 100;
    public static final int TEXT_BGALPHA_MIN = 0;

    /**
     * Starts at -1 and stays so until setId or unparcelling assigns another value.
     */
    private int id = -1;
    private String title;
    private String content;
    private long createDate;
    private long updateDate;
    private boolean isDemo;
    //字号
    private int textSize = TEXT_DEFAULT_SIZE;
    //颜色
    private int textColor = TEXT_DEFAULT_COLOR;
    //动画持续时间
    private long textAnimDuration = ANIM_DEFAULT_DURATION;

    /**
     * Reads fields in exactly the order writeToParcel writes them. isDemo comes back true only for
     * the int 1. alpha is read last and replaces the field's default, because field initialisers
     * run before this constructor body even though alpha is declared below it.
     */
    protected TeleprompterBean(Parcel in) {
        id = in.readInt();
        title = in.readString();
        content = in.readString();
        createDate = in.readLong();
        updateDate = in.readLong();
        textSize = in.readInt();
        textColor = in.readInt();
        textAnimDuration = in.readLong();
        isDemo = in.readInt()==1;
        alpha = in.readInt();
    }

    public static final Creator<TeleprompterBean> CREATOR = new Creator<TeleprompterBean>() {
        @Override
        public TeleprompterBean createFromParcel(Parcel in) {
            return new TeleprompterBean(in);
        }

        @Override
        public TeleprompterBean[] newArray(int size) {
            return new TeleprompterBean[size];
        }
    };

    public TeleprompterBean() {
    }

    private int alpha = TEXT_BGALPHA_DEFAULT;

    /**
     * Returns the stored int widened to float, while the setter takes an int.
     */
    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public boolean isDemo() {
        return isDemo;
    }

    public void setDemo(boolean demo) {
        isDemo = demo;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public long getTextAnimDuration() {
        return textAnimDuration;
    }
    public void setTextAnimDuration(long duration){
           this.textAnimDuration = duration;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public long getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(long updateDate) {
        this.updateDate = updateDate;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes ten values in a fixed order: id, title, content, both dates, size, colour, duration,
     * isDemo as 1 or 0, then alpha. Any change here must be mirrored in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeLong(createDate);
        dest.writeLong(updateDate);
        dest.writeInt(textSize);
        dest.writeInt(textColor);
        dest.writeLong(textAnimDuration);
        dest.writeInt(isDemo?1:0);
        dest.writeInt(alpha);
    }
}
