/*
 * Holds one media item, mostly fixed at construction plus the settable albumID and genericType,
 * and passes it between Android components as a Parcelable. The parcel constructor reads the
 * fields in the same order writeToParcel writes them, so the two must change together.
 */
package cn.valmevik.sayingwrod.util.mediaSelect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One media file from the media store: its id, name, path, length, MIME type, album and change
 * time, and the kind of media the loaders tag it with (256 video, 257 image, 258 audio).
 */
public class CursorData implements Parcelable {
    private final String id;
    private final String name;
    private final String path;
    private final long duration;
    private final String type;
    private final String album;
    private final long modifyDate;
    /**
     * Fixed at construction; there is no setter.
     */
    private final boolean checked;
    /**
     * Not set by the public constructor, so it is 0 until setAlbumID; it still travels through
     * parcels.
     */
    private long albumID;
    private int genericType;

    public CursorData(String id, String name, String path, long duration, String type, String album, long modifyDate, boolean checked) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.duration = duration;
        this.type = type;
        this.album = album;
        this.modifyDate = modifyDate;
        this.checked = checked;
    }

    /**
     * The reading order must match writeToParcel exactly; a field added to only one side shifts
     * every later value.
     */
    protected CursorData(Parcel in) {
        id = in.readString();
        name = in.readString();
        path = in.readString();
        duration = in.readLong();
        type = in.readString();
        album = in.readString();
        modifyDate = in.readLong();
        // The boolean travels as one byte, 1 or 0.
        checked = in.readByte() != 0;
        albumID = in.readLong();
        genericType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(path);
        dest.writeLong(duration);
        dest.writeString(type);
        dest.writeString(album);
        dest.writeLong(modifyDate);
        dest.writeByte((byte) (checked ? 1 : 0));
        dest.writeLong(albumID);
        dest.writeInt(genericType);
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    /**
     * Android rebuilds instances from a parcel through this public static CREATOR field.
     */
    public static final Creator<CursorData> CREATOR = new Creator<CursorData>() {
        @Override
        public CursorData createFromParcel(Parcel in) {
            return new CursorData(in);
        }

        @Override
        public CursorData[] newArray(int size) {
            return new CursorData[size];
        }
    };

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    /** Length in milliseconds, 0 for images. */
    public long getDuration() {
        return duration;
    }

    /** The MIME type, such as "image/gif". */
    public String getType() {
        return type;
    }

    public String getAlbum() {
        return album;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public boolean isChecked() {
        return checked;
    }

    public long getAlbumID() {
        return albumID;
    }

    public void setAlbumID(long albumID) {
        this.albumID = albumID;
    }

    public int getGenericType() {
        return genericType;
    }

    public void setGenericType(int genericType) {
        this.genericType = genericType;
    }
}
