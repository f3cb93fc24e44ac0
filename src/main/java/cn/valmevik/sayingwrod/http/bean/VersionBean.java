/*
 * Describes an available app version: name, numeric code, release note, whether the update is
 * forced, a download link, a channel and whether to open an app market. It is Parcelable and also
 * implements MainSceneMQPojo. writeToParcel and the Parcel constructor must stay in step on both
 * order and encoding, because the two booleans are stored differently: force_update as a byte and
 * jumpMarket as an int.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.valmevik.sayingwrod.ui.mainSceneMQ.MainSceneMQPojo;

public class VersionBean implements Parcelable ,MainSceneMQPojo{

    private String version_name;
    private int version_code;
    private String version_note;
    private boolean force_update;
    private String link;
    private String channel;
    /**
     * Defaults to true for objects made with the no-argument constructor; the Parcel constructor
     * always overwrites it with the parcelled value.
     */
    private boolean jumpMarket = true;

    public VersionBean() {
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public int getVersion_code() {
        return version_code;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public String getVersion_note() {
        return version_note;
    }

    public void setVersion_note(String version_note) {
        this.version_note = version_note;
    }

    public boolean isForce_update() {
        return force_update;
    }

    public void setForce_update(boolean force_update) {
        this.force_update = force_update;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isJumpMarket() {
        return jumpMarket;
    }

    public void setJumpMarket(boolean jumpMarket) {
        this.jumpMarket = jumpMarket;
    }

    /**
     * Reads in the same order as writeToParcel; every later field depends on each earlier read
     * consuming exactly what was written.
     */
    protected VersionBean(Parcel in) {
        version_name = in.readString();
        version_code = in.readInt();
        version_note = in.readString();
        // force_update is read as a single byte to match writeByte, and any non-zero byte means
        // true.
        force_update = in.readByte() != 0;
        link = in.readString();
        channel = in.readString();
        // jumpMarket is read as an int to match writeInt, and here only 1 means true. Reading it
        // with readByte would misalign the Parcel.
        jumpMarket = in.readInt() == 1;
    }


    @Override
    public String toString() {
        // Only the version name, code, note and force flag are printed; link, channel and
        // jumpMarket are left out.
        return "VersionBean{" +
                "version_name='" + version_name + '\'' +
                ", version_code=" + version_code +
                ", version_note='" + version_note + '\'' +
                ", force_update=" + force_update +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version_name);
        dest.writeInt(version_code);
        dest.writeString(version_note);
        dest.writeByte((byte) (force_update ? 1 : 0));
        dest.writeString(link);
        dest.writeString(channel);
        dest.writeInt(jumpMarket ? 1 : 0);
    }

    /**
     * Rebuilds a VersionBean from a Parcel; newArray allocates null slots only.
     */
    public static final Creator<VersionBean> CREATOR = new Creator<VersionBean>() {
        @Override
        public VersionBean createFromParcel(Parcel in) {
            return new VersionBean(in);
        }

        @Override
        public VersionBean[] newArray(int size) {
            return new VersionBean[size];
        }
    };
}
