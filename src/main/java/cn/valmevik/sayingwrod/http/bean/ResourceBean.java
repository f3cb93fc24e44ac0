/*
 * Represents one downloadable resource item, built either from a parcel or by small constructors
 * that set only an id, with an optional paid flag, selection state and owning group. Negative ids
 * from RES_CLEAR to RES_SWITCH mark special entries that isClear, isMore, isExtra and isSwitch
 * recognise, while the BELONG_ values tag which group an item belongs to. Besides the server
 * fields, it tracks local state: file paths, download progress, task id, selection and a switch
 * flag. writeToParcel and the Parcel constructor must list the same eighteen values in the same
 * order. CommonConfigAdapterBean queries are answered from id, type, thumb and downloaded.
 */
package cn.valmevik.sayingwrod.http.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.CommonConfigAdapterBean;

public class ResourceBean implements Parcelable, CommonConfigAdapterBean {

    public static final int RES_CLEAR = -1;
    public static final int RES_MORE = -2;
    public static final int RES_EXTRA = -3;
    public static final int RES_SWITCH = -4;

    /**
     * Group tags stored in belong; they sit at -100 and below, apart from the special ids -1 to
     * -4.
     */
    public static final int BELONG_GIFBG = -100;
    public static final int BELONG_HOTBG = -101;
    public static final int BELONG_NOTE = -102;
    public static final int BELONG_VIDEOBG = -103;
    public static final int BELONG_LIB = -104;
    /**
     * Alias of BELONG_LIB, so an item tagged with either constant compares equal to both.
     */
    public static final int BELONG_MV3D = BELONG_LIB;

    private int id;

    /**
     * 分类 id
     */
    private int category;
    /**
     * 标题
     */
    private String title;
    /**
     * 缩略图
     */
    private String thumb;
    /**
     * 链接
     */
    private String link;
    /**
     * 是否收费 1:免费 2：收费
     */
    private int type;

    private String source_file;
    /**
     * 排序权值
     */
    private int sort;
    /**
     * 是否启用
     */

    private int enabled;

    /**
     * 本地文件路径
     */
    private String localPath = null;

    private String localPicPath = null;

    private String deCompressPath = null;

    private boolean isMv3dSource = false;

    /**
     * 是否下载了资源文件
     */
    private boolean downloaded = true;
    /**
     * 下载进度
     */
    private int downloadProgress;

    /**
     * 下载任务ID
     */
    private int taskID;

    private boolean selected = false;
    /**
     * Not parcelled: the Parcel constructor leaves this initializer in place, so any rebuilt copy
     * has the switch on.
     */
    private boolean switchOn = true;

    /**
     * 属于哪个
     */
    private int belong;

    /**
     * Leaves type at 0, which is neither 1 nor 2, so isVip returns false. It also leaves belong at
     * 0, which matches no BELONG_ constant.
     */
    public ResourceBean(int id) {
        this.id = id;
    }

    public ResourceBean(int id, int belong) {
        this.id = id;
        this.belong = belong;
    }

    /**
     * Maps vip to the type codes: true gives 2 (paid) and false gives 1 (free).
     */
    public ResourceBean(int id, boolean vip, int belong) {
        this.id = id;
        this.type = vip ? 2 : 1;
        this.belong = belong;
    }

    /**
     * Sets no belong, so it stays 0 and matches no BELONG_ constant.
     */
    public ResourceBean(int id, boolean vip, boolean selected) {
        this.id = id;
        this.type = vip ? 2 : 1;
        this.selected = selected;
    }

    public ResourceBean(int id, boolean vip, boolean selected, int belong) {
        this.id = id;
        this.type = vip ? 2 : 1;
        this.selected = selected;
        this.belong = belong;
    }

    /**
     * Reads strictly in writeToParcel's order; booleans come back true only when the stored int is
     * 1.
     */
    protected ResourceBean(Parcel in) {
        id = in.readInt();
        category = in.readInt();
        title = in.readString();
        thumb = in.readString();
        link = in.readString();
        source_file = in.readString();
        type = in.readInt();
        sort = in.readInt();
        enabled = in.readInt();
        localPath = in.readString();
        localPicPath = in.readString();
        deCompressPath = in.readString();
        downloaded = in.readInt() == 1;
        downloadProgress = in.readInt();
        taskID = in.readInt();
        selected = in.readInt() == 1;
        belong = in.readInt();
        isMv3dSource = in.readInt() == 1;
    }


    public static final Creator<ResourceBean> CREATOR = new Creator<ResourceBean>() {
        @Override
        public ResourceBean createFromParcel(Parcel in) {
            return new ResourceBean(in);
        }

        @Override
        public ResourceBean[] newArray(int size) {
            return new ResourceBean[size];
        }
    };

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getLocalPicPath() {
        return localPicPath;
    }

    public void setLocalPicPath(String localPicPath) {
        this.localPicPath = localPicPath;
    }

    public boolean isMv3dSource() {
        return isMv3dSource;
    }

    public void setMv3dSource(boolean mv3dSource) {
        isMv3dSource = mv3dSource;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public int getTaskID() {
        return taskID;
    }

    public void setTaskID(int taskID) {
        this.taskID = taskID;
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

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public String getDeCompressPath() {
        return deCompressPath;
    }

    public void setDeCompressPath(String deCompressPath) {
        this.deCompressPath = deCompressPath;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getSource_file() {
        return source_file;
    }

    public void setSource_file(String source_file) {
        this.source_file = source_file;
    }

    public int getBelong() {
        return belong;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    /**
     * Debug text only: it leaves out source_file, localPicPath, deCompressPath, belong,
     * isMv3dSource and switchOn.
     */
    @Override
    public String toString() {
        return "ImgBeans{" +
                "id=" + id +
                ", category=" + category +
                ", title='" + title + '\'' +
                ", thumb='" + thumb + '\'' +
                ", link='" + link + '\'' +
                ", type=" + type +
                ", sort=" + sort +
                ", enabled=" + enabled +
                ", localPath='" + localPath + '\'' +
                ", downloaded=" + downloaded +
                ", downloadProgress=" + downloadProgress +
                ", taskID=" + taskID +
                ", selected=" + selected +
                '}';
    }

    /**
     * Writes eighteen values, with the three booleans encoded as 1 or 0, and leaves out switchOn.
     * Any new field must be added here and at the matching position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(category);
        dest.writeString(title);
        dest.writeString(thumb);
        dest.writeString(link);
        dest.writeString(source_file);
        dest.writeInt(type);
        dest.writeInt(sort);
        dest.writeInt(enabled);
        dest.writeString(localPath);
        dest.writeString(localPicPath);
        dest.writeString(deCompressPath);
        dest.writeInt(downloaded ? 1 : 0);
        dest.writeInt(downloadProgress);
        dest.writeInt(taskID);
        dest.writeInt(selected ? 1 : 0);
        dest.writeInt(belong);
        dest.writeInt(isMv3dSource ? 1 : 0);
    }

    @Override
    public boolean isClear() {
        // Compares against this class's -1; ProgressBean treats -3 as clear.
        return id == RES_CLEAR;
    }

    @Override
    public boolean isMore() {
        return id == RES_MORE;
    }

    @Override
    public boolean isExtra() {
        return id == RES_EXTRA;
    }

    public boolean isSwitch() {
        return id == RES_SWITCH;
    }

    /**
     * Needs category 2 and a non-empty link whose trimmed text ends in lower-case .gif. For
     * example, ' a.gif ' passes and 'a.GIF' does not; a null link is caught by TextUtils.isEmpty
     * before trim is reached.
     */
    public boolean isGif() {
        return category == 2 && !TextUtils.isEmpty(link) && link.trim().endsWith(".gif");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the thumbnail URL string, not a local path, even when localPicPath is set.
     */
    @Override
    public Object imgRes() {
        return thumb;
    }

    @Override
    public boolean isVip() {
        // Uses the type codes from the field note, so only 2 counts; 1, the 0 left by the id-only
        // constructors, or any other value gives false.
        return type == 2;
    }

    @Override
    public boolean isResDownloaded() {
        return isDownloaded();
    }
}
