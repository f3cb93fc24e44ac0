/*
 * Holds the state of one clip on the multi-track timeline: its track kind and media kind, time
 * span, on-screen position and drag state, text or sticker content, thumbnails, transition, speed
 * and volume. Almost every field is public and also has a getter and setter, so callers may reach
 * the same value either way. The class is Parcelable. writeToParcel writes the fields in a fixed
 * order, and the protected Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must always change together. shaderBitmap and shaderScale are left
 * out of that stream.
 */
package cn.valmevik.sayingwrod.multitrack.bean;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TrackBean implements Parcelable {
    /**
     * Values for trackType. They overlap in number with the mediaType constants below (TYPE_TEXT
     * is 1 while typeText is 2), so a value from one set must not be stored in the field meant for
     * the other.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_PIP = 2;//画中画
    public static final int TYPE_STICKER = 3;
    public static final int TYPE_MUSIC = 4;

    /**
     * Values for mediaType, which defaults to typeVideo.
     */
    public static final int typeVideo = 0;
    public static final int typeMusic = 1;
    public static final int typeText = 2;
    public static final int typePic = 3;

    /**
     * Empty string by default rather than null.
     */
    public String id = "";
    public String srcPath;
    //选中和拖动
    public boolean isSelected;
    public boolean isDragging;
    public int touchPoint;


    public int mStartX;
    public int mEndX;
    public int mStartY;
    public int mLevel;
    public long mStartTime;
    public long mEndTime;
    /**
     * The original start and end times and size are private and reached only through their getters
     * and setters, yet they are still written to and read from the parcel.
     */
    private long mOrigStartTime;
    private long mOrigEndTime;
    private int mOrigWidth;
    private int mOrigHeight;

    public int durationWidth;
    public long duration;
    public long origDuration;
    public long mInPoint;
    /**
     * Written with writeParcelable and read back with the RectF class loader; a null rect passes
     * through as null.
     */
    public RectF mLeftRect;
    public RectF mRightRect;
    public float difX;
    public float difY;

    public int movingStartX;
    public int movingEndX;

    /**
     * 媒体类型
     */
    public int mediaType = typeVideo;
    public int trackType = TYPE_MAIN;
    public String stickerPath;
    public String text = "";
    /**
     * transient and never written to the parcel, so a TrackBean rebuilt from a Parcel has a null
     * shaderBitmap until one is set again.
     */
    public transient Bitmap shaderBitmap;
    /**
     * Also not parceled; after unparceling, the field initializer leaves it at 1.0f whatever value
     * was sent.
     */
    public float shaderScale = 1.0f;//文字/贴纸缩放比例
    /**
     * Parceled as a typed list, so every thumbnail Bitmap is flattened into the parcel; a null
     * list is written as a -1 length and read back as null.
     */
    public List<Bitmap> thumbs;

    /**
     * Boxed Boolean, which is why it travels with writeValue/readValue; that pair also carries
     * null.
     */
    public Boolean hasTransition = false;//是否具有转场
    /**
     * Default is 1 * 1000 * 1000 = 1,000,000.
     */
    public long mTransitionTimeUs = 1 * 1000 * 1000;
    public boolean isShowTransitionRect;
    /**
     * Defaults to 0.0f; nothing in this class sets or checks a range for it.
     */
    public float mSpeed;//速度

    public float soundSize = 1.0f;
    public boolean inMainTrackGroup;

    public boolean isStaticImage;

    public boolean isPip;//是否是画中画

    public float showingEnd;

    public TrackBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. If one read is out of place, it
     * takes the bytes of its neighbour and shifts every later value. Field initializers run before
     * this body, so any field not read here keeps its declared default.
     */
    protected TrackBean(Parcel in) {
        id = in.readString();
        srcPath = in.readString();
        isSelected = in.readByte() != 0;
        isDragging = in.readByte() != 0;
        touchPoint = in.readInt();
        mStartX = in.readInt();
        mEndX = in.readInt();
        mStartY = in.readInt();
        mLevel = in.readInt();
        mStartTime = in.readLong();
        mEndTime = in.readLong();
        mOrigStartTime = in.readLong();
        mOrigEndTime = in.readLong();
        mOrigWidth = in.readInt();
        mOrigHeight = in.readInt();
        durationWidth = in.readInt();
        duration = in.readLong();
        origDuration = in.readLong();
        mInPoint = in.readLong();
        mLeftRect = in.readParcelable(RectF.class.getClassLoader());
        mRightRect = in.readParcelable(RectF.class.getClassLoader());
        difX = in.readFloat();
        difY = in.readFloat();
        mediaType = in.readInt();
        trackType = in.readInt();
        text = in.readString();
        stickerPath = in.readString();
        thumbs = in.createTypedArrayList(Bitmap.CREATOR);
        hasTransition = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mTransitionTimeUs = in.readLong();
        isShowTransitionRect = in.readByte() != 0;
        mSpeed = in.readFloat();
        soundSize = in.readFloat();
        inMainTrackGroup = in.readByte() != 0;
        isStaticImage = in.readByte() != 0;
        isPip = in.readByte() != 0;
        showingEnd = in.readFloat();
        movingStartX = in.readInt();
        movingEndX = in.readInt();
    }

    public int getmOrigWidth() {
        return mOrigWidth;
    }

    public int getmOrigHeight() {
        return mOrigHeight;
    }

    public void setmOrigWidth(int mOrigWidth) {
        this.mOrigWidth = mOrigWidth;
    }

    public void setmOrigHeight(int mOrigHeight) {
        this.mOrigHeight = mOrigHeight;
    }

    public long getmOrigStartTime() {
        return mOrigStartTime;
    }

    public long getmOrigEndTime() {
        return mOrigEndTime;
    }

    public void setmOrigEndTime(long mOrigEndTime) {
        this.mOrigEndTime = mOrigEndTime;
    }

    public void setmOrigStartTime(long mOrigStartTime) {
        this.mOrigStartTime = mOrigStartTime;
    }

    public float getSoundSize() {
        return soundSize;
    }

    public void setSoundSize(float soundSize) {
        this.soundSize = soundSize;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSrcPath() {
        return srcPath;
    }

    public void setSrcPath(String srcPath) {
        this.srcPath = srcPath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isDragging() {
        return isDragging;
    }

    public void setDragging(boolean dragging) {
        isDragging = dragging;
    }

    public int getTouchPoint() {
        return touchPoint;
    }

    public void setTouchPoint(int touchPoint) {
        this.touchPoint = touchPoint;
    }

    public int getmStartX() {
        return mStartX;
    }

    public void setmStartX(int mStartX) {
        this.mStartX = mStartX;
    }

    public int getmEndX() {
        return mEndX;
    }

    public void setmEndX(int mEndX) {
        this.mEndX = mEndX;
    }

    public int getmStartY() {
        return mStartY;
    }

    public void setmStartY(int mStartY) {
        this.mStartY = mStartY;
    }

    /**
     * getLevel and getmLevel both return mLevel, and setmLevel is the only setter for it.
     */
    public int getLevel() {
        return mLevel;
    }

    public void setmLevel(int mLevel) {
        this.mLevel = mLevel;
    }

    /**
     * getStartTime/setStartTime and getmStartTime/setmStartTime read and write the same mStartTime
     * field. The two end-time pairs likewise both act on mEndTime.
     */
    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public int getDurationWidth() {
        return durationWidth;
    }

    public void setDurationWidth(int durationWidth) {
        this.durationWidth = durationWidth;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getOrigDuration() {
        return origDuration;
    }

    public void setOrigDuration(long origDuration) {
        this.origDuration = origDuration;
    }

    public long getmInPoint() {
        return mInPoint;
    }

    public void setmInPoint(long mInPoint) {
        this.mInPoint = mInPoint;
    }

    public RectF getmLeftRect() {
        return mLeftRect;
    }

    public void setmLeftRect(RectF mLeftRect) {
        this.mLeftRect = mLeftRect;
    }

    public RectF getmRightRect() {
        return mRightRect;
    }

    public void setmRightRect(RectF mRightRect) {
        this.mRightRect = mRightRect;
    }

    public float getDifX() {
        return difX;
    }

    public void setDifX(float difX) {
        this.difX = difX;
    }

    public float getDifY() {
        return difY;
    }

    public void setDifY(float difY) {
        this.difY = difY;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Bitmap getShaderBitmap() {
        return shaderBitmap;
    }

    public void setShaderBitmap(Bitmap shaderBitmap) {
        this.shaderBitmap = shaderBitmap;
    }

    public Boolean getHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(Boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public long getmTransitionTimeUs() {
        return mTransitionTimeUs;
    }

    public void setmTransitionTimeUs(long mTransitionTimeUs) {
        this.mTransitionTimeUs = mTransitionTimeUs;
    }

    public boolean isShowTransitionRect() {
        return isShowTransitionRect;
    }

    public void setShowTransitionRect(boolean showTransitionRect) {
        isShowTransitionRect = showTransitionRect;
    }

    public float getmSpeed() {
        return mSpeed;
    }

    public void setmSpeed(float mSpeed) {
        this.mSpeed = mSpeed;
    }

    public int getTrackType() {
        return trackType;
    }

    public void setTrackType(int trackType) {
        this.trackType = trackType;
    }

    public String getStickerPath() {
        return stickerPath;
    }

    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    public boolean isInMainTrackGroup() {
        return inMainTrackGroup;
    }

    public void setInMainTrackGroup(boolean inMainTrackGroup) {
        this.inMainTrackGroup = inMainTrackGroup;
    }

    public boolean isStaticImage() {
        return isStaticImage;
    }

    public void setStaticImage(boolean staticImage) {
        isStaticImage = staticImage;
    }

    public boolean isPip() {
        return isPip;
    }

    public void setPip(boolean pip) {
        isPip = pip;
    }

    public float getShowingEnd() {
        return showingEnd;
    }

    public void setShowingEnd(float showingEnd) {
        this.showingEnd = showingEnd;
    }

    public int getMovingStartX() {
        return movingStartX;
    }

    public void setMovingStartX(int movingStartX) {
        this.movingStartX = movingStartX;
    }

    public int getMovingEndX() {
        return movingEndX;
    }

    public void setMovingEndX(int movingEndX) {
        this.movingEndX = movingEndX;
    }

    public int getmLevel() {
        return mLevel;
    }

    public long getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(long mStartTime) {
        this.mStartTime = mStartTime;
    }

    public long getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(long mEndTime) {
        this.mEndTime = mEndTime;
    }

    public List<Bitmap> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<Bitmap> thumbs) {
        this.thumbs = thumbs;
    }

    /**
     * This order defines the parcel layout that the Parcel constructor reads. Booleans go as
     * single bytes, 1 or 0. thumbs, hasTransition and the two rects use the typed-list, value and
     * parcelable forms, whose lengths vary with their content.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(srcPath);
        dest.writeByte(isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(isDragging ? (byte) 1 : (byte) 0);
        dest.writeInt(touchPoint);
        dest.writeInt(mStartX);
        dest.writeInt(mEndX);
        dest.writeInt(mStartY);
        dest.writeInt(mLevel);
        dest.writeLong(mStartTime);
        dest.writeLong(mEndTime);
        dest.writeLong(mOrigStartTime);
        dest.writeLong(mOrigEndTime);
        dest.writeInt(mOrigWidth);
        dest.writeInt(mOrigHeight);
        dest.writeInt(durationWidth);
        dest.writeLong(duration);
        dest.writeLong(origDuration);
        dest.writeLong(mInPoint);
        dest.writeParcelable(mLeftRect, flags);
        dest.writeParcelable(mRightRect, flags);
        dest.writeFloat(difX);
        dest.writeFloat(difY);
        dest.writeInt(mediaType);
        dest.writeInt(trackType);
        dest.writeString(text);
        dest.writeString(stickerPath);
        dest.writeTypedList(thumbs);
        dest.writeValue(hasTransition);
        dest.writeLong(mTransitionTimeUs);
        dest.writeByte(isShowTransitionRect ? (byte) 1 : (byte) 0);
        dest.writeFloat(mSpeed);
        dest.writeFloat(soundSize);
        dest.writeByte(inMainTrackGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(isStaticImage ? (byte) 1 : (byte) 0);
        dest.writeByte(isPip ? (byte) 1 : (byte) 0);
        dest.writeFloat(showingEnd);
        dest.writeInt(movingStartX);
        dest.writeInt(movingEndX);
    }

    /**
     * Returns 0, so no file descriptors are flagged in the written content.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Required by the Parcelable contract. createFromParcel hands the parcel to the protected
     * constructor, and newArray makes an array of the given size filled with nulls.
     */
    public static final Creator<TrackBean> CREATOR = new Creator<TrackBean>() {
        @Override
        public TrackBean createFromParcel(Parcel in) {
            return new TrackBean(in);
        }

        @Override
        public TrackBean[] newArray(int size) {
            return new TrackBean[size];
        }
    };
}
