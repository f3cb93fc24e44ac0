/*
 * Describes one placed media item: its file path, transform (scale, rotation degree, center
 * point), timing (start, end, show time), size, playback volume and an optional network asset id,
 * all keyed by a string id. It can travel by Java serialization and by Android Parcel. A new item
 * gets a random UUID as its id, while a Parcel copy keeps the id it was written with, so the id
 * survives the round trip. writeToParcel and the Parcel constructor share one field order.
 */
package cn.valmevik.sayingwrod.bean.event;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.view.bean.BgPoint;

import java.io.Serializable;
import java.util.UUID;

public class MatterEvent  implements Serializable, Parcelable {

    private String id;
    private String path;
    /**
     * Defaults for a newly created item: unscaled, unrotated, 300 by 300, full volume, with all
     * times at 0.
     */
    private float scale = 1f;
    private float degree = 0;
    private BgPoint center;
    private long startTime = 0;
    private long endTime = 0;
    private long showTime = 0;
    private int width = 300;
    private int height = 300;
    private String netAssetId;
    private float volume = 1f;


    /**
     * Field initializers run first and are then replaced by the parcel values, read in the same
     * order writeToParcel uses. The BgPoint class loader lets the nested center be rebuilt.
     */
    protected MatterEvent(Parcel in) {
        scale = in.readFloat();
        degree = in.readFloat();
        center = in.readParcelable(BgPoint.class.getClassLoader());
        path = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        showTime = in.readLong();
        width = in.readInt();
        height = in.readInt();
        volume = in.readFloat();
        id = in.readString();
        netAssetId = in.readString();
    }

    /**
     * Only id and path are set here. The center stays null until setCenter is called.
     */
    public MatterEvent(String path) {
        //生成uuid，并转化为string
        this.id = UUID.randomUUID().toString();
        this.path = path;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public float getDegree() {
        return degree;
    }

    public BgPoint getCenter() {
        return center;
    }

    public float getScale() {
        return scale;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }


    public void setScale(float scale) {
        this.scale = scale;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getShowTime() {
        return showTime;
    }

    public void setShowTime(long showTime) {
        this.showTime = showTime;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public String getNetAssetId() {
        return netAssetId;
    }

    public void setNetAssetId(String netAssetId) {
        this.netAssetId = netAssetId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(scale);
        dest.writeFloat(degree);
        // The center is written as a nested Parcelable with the same flags. A null center is
        // written as a null marker and comes back as null.
        dest.writeParcelable(center, flags);
        dest.writeString(path);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(showTime);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeFloat(volume);
        dest.writeString(id);
        dest.writeString(netAssetId);
    }

    public static final Creator<MatterEvent> CREATOR = new Creator<MatterEvent>() {
        @Override
        public MatterEvent createFromParcel(Parcel in) {
            return new MatterEvent(in);
        }

        @Override
        public MatterEvent[] newArray(int size) {
            return new MatterEvent[size];
        }
    };
}
