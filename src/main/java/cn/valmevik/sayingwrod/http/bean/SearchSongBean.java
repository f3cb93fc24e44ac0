/*
 * Carries one item with name, author, URLs, a length, a list of Content entries, and client-side
 * state for playback, downloading and collection, and passes it between components as a
 * Parcelable. writeToParcel and the Parcel constructor share one fixed order of nineteen values,
 * including the nested Content list, so both must change together. Booleans travel as single
 * bytes. The collection flag is an int that isCollected and setCollected map to and from true and
 * false.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SearchSongBean implements Parcelable {

    private String author;
    private String avatar;
    private int id;
    private String key;
    private String name;
    private String purl;
    /**
     * Parcelled with writeLong and readLong, so values beyond the int range survive a round trip.
     */
    private long timelength;
    private List<Content> content;
    private boolean isPlaying;
    private String localPath;

    private boolean downloaded;
    private boolean downloadedMov; // mov
    /**
     * Stored as an int, not a boolean. isCollected treats only 1 as true, so 0, 2 or -1 all read
     * as not collected.
     */
    private int iscol; // 是否收藏

    private String videoUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    private String icon;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }


    public boolean isDownloadedMov() {
        return downloadedMov;
    }

    public void setDownloadedMov(boolean downloadedMov) {
        this.downloadedMov = downloadedMov;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }



    private int downloadProgress;

    private String movLocalPath;

    public String getMovLocalPath() {
        return movLocalPath;
    }

    public void setMovLocalPath(String movLocalPath) {
        this.movLocalPath = movLocalPath;
    }

    public boolean isCollected() {
        return iscol == 1;
    }

    /**
     * Normalizes the flag to exactly 1 or 0. Example: setIscol(2) followed by setCollected(true)
     * leaves getIscol() returning 1.
     */
    public void setCollected(boolean collected) {
        this.iscol = collected ? 1 : 0;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(final String key) {
        this.key = key;
    }

    /**
     * A long, written with writeLong right after the isPlaying byte and read back in the same
     * slot.
     */
    private long currentPosition;


    public long getCurrentPosition() {
        return currentPosition;
    }

    public int getIscol() {
        return iscol;
    }

    public void setIscol(int iscol) {
        this.iscol = iscol;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setPurl(String purl) {
        this.purl = purl;
    }

    public void setTimelength(long timelength) {
        this.timelength = timelength;
    }

    public long getTimelength() {
        return timelength;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPurl() {
        return purl;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

    /**
     * Reads the nineteen values in the writer's order: five strings and ints, the two download
     * flags as bytes (any nonzero byte means true), the int collection flag, three URLs, the
     * length, the Content list, localPath, then playback and download state and two paths.
     */
    protected SearchSongBean(Parcel in) {
        key = in.readString();
        id = in.readInt();
        name = in.readString();
        author = in.readString();
        // Read fifth although its field is declared near the bottom; parcel order follows
        // writeToParcel, not declaration order.
        showName = in.readString();
        downloaded = in.readByte() != 0;
        downloadedMov = in.readByte() != 0;
        iscol = in.readInt();
        avatar = in.readString();
        purl = in.readString();
        videoUrl = in.readString();
        timelength = in.readLong();
        // Nested list rebuilt through Content.CREATOR; a list written as null round-trips as null.
        content = in.createTypedArrayList(Content.CREATOR);
        localPath = in.readString();
        isPlaying = in.readByte() != 0;
        currentPosition = in.readLong();
        downloadProgress = in.readInt();
        extractVideoPath = in.readString();
        movLocalPath = in.readString();
    }

    public static final Creator<SearchSongBean> CREATOR = new Creator<SearchSongBean>() {
        @Override
        public SearchSongBean createFromParcel(Parcel in) {
            return new SearchSongBean(in);
        }

        @Override
        public SearchSongBean[] newArray(int size) {
            return new SearchSongBean[size];
        }
    };

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    private String showName;

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Leaves strings and content null, numbers 0 and flags false, so a new instance is not
     * collected, not downloaded, and has downloadProgress 0.
     */
    public SearchSongBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are written as byte 1 or 0 to match the readByte() != 0 checks on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(author);
        dest.writeString(showName);
        dest.writeByte((byte) (downloaded ? 1 : 0));
        dest.writeByte((byte) (downloadedMov ? 1 : 0));
        dest.writeInt(iscol);
        dest.writeString(avatar);
        dest.writeString(purl);
        dest.writeString(videoUrl);
        dest.writeLong(timelength);
        dest.writeTypedList(content);
        dest.writeString(localPath);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeLong(currentPosition);
        dest.writeInt(downloadProgress);
        dest.writeString(extractVideoPath);
        dest.writeString(movLocalPath);
    }

    /**
     * One timed entry in the content list, holding a float stime and two strings that are
     * parcelled in that order. Its only constructor takes a Parcel and is protected, so entries
     * come from CREATOR or from code in this package or a subclass.
     */
    public static class Content implements Parcelable {

        private float stime;
        private String lyric;
        private String lyrics;

        public float getStime() {
            return stime;
        }

        public String getLyric() {
            return lyric;
        }

        public String getLyrics() {
            return lyrics;
        }

        public void setLyric(String lyric) {
            this.lyric = lyric;
        }

        public void setLyrics(String lyrics) {
            this.lyrics = lyrics;
        }

        public void setStime(float stime) {
            this.stime = stime;
        }

        protected Content(Parcel in) {
            stime = in.readFloat();
            lyric = in.readString();
            lyrics = in.readString();
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Written with writeFloat to match readFloat in the constructor; stime keeps only
            // float precision.
            dest.writeFloat(stime);
            dest.writeString(lyric);
            dest.writeString(lyrics);
        }
    }

    public String getExtractVideoPath() {
        return extractVideoPath;
    }

    public void setExtractVideoPath(String extractVideoPath) {
        this.extractVideoPath = extractVideoPath;
    }

    /**
     * Declared last but parcelled eighteenth, just before movLocalPath.
     */
    private String extractVideoPath;

}
