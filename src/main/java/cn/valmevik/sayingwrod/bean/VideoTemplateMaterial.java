/*
 * Describes one media item picked for a video template: its type code (1 video, 2 image, per the
 * field comment and isVideo/isImg), path, selection state and order, durations, target size,
 * orientation, modification time and original path. getRealWidth, getRealHeight and
 * getRealDuration do not return stored fields; each call probes the file at path again. Videos are
 * probed through MediaInfo and images through ImageUtils.getSize. All other members store and
 * return values unchanged.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.util.ImageUtils;

import com.lansosdk.videoeditor.MediaInfo;

public class VideoTemplateMaterial{
    // 1:视频  2:图片
    private int type;
    private String path;
    private boolean isChecked;
    private int checkedIndex;

    /*媒体时长*/
    private long mediaDuration = 0;

    /*拼接模板中目标时长*/
    private float duration;

    /*展示于媒体需要压缩处理的分辨率*/
    private int destWidth;
    private int destHeight;

    /*媒体真实的分辨率参数*/
    private int realDuration;
    private int realWidth;
    private int realHeight;

    /*标记相册中时候有主视频存在*/
    private boolean isMainVideo;

    /*原始路径*/
    private String originPath;

    public boolean isMainVideo() {
        return isMainVideo;
    }

    public void setMainVideo(boolean mainVideo) {
        isMainVideo = mainVideo;
    }

    public long getDateModify() {
        return dateModify;
    }

    public void setDateModify(long dateModify) {
        this.dateModify = dateModify;
    }

    private long dateModify;

    private int orientation;

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }


    public int getDestWidth() {
        return destWidth;
    }

    /**
     * For a video, opens and prepares a new MediaInfo on every call, so path must be set. An image
     * returns element 0 of ImageUtils.getSize, and any other type returns -1.
     */
    public int getRealWidth() {
        if(type == 1){
            MediaInfo info = new MediaInfo(path);
            info.prepare();
            return info.getWidth();
        }
        else if(type == 2){
            return ImageUtils.getSize(path)[0];
        }
        return -1;
    }

    /**
     * Same probing as getRealWidth but returns the height, which is element 1 of the size array
     * for images.
     */
    public int getRealHeight() {
        if(type == 1){
            MediaInfo info = new MediaInfo(path);
            info.prepare();
            return info.getHeight();
        }
        else if(type == 2){
            return ImageUtils.getSize(path)[1];
        }
        return -1;
    }

    /**
     * Only videos are probed, returning MediaInfo's vDuration as a float; images and any other
     * type give -1.
     */
    public float getRealDuration() {
        if(type == 1){
            MediaInfo info = new MediaInfo(path);
            info.prepare();
            return info.vDuration;
        }
        return -1;
    }

    public void setDestWidth(int destWidth) {
        this.destWidth = destWidth;
    }

    public int getDestHeight() {
        return destHeight;
    }

    public void setDestHeight(int destHeight) {
        this.destHeight = destHeight;
    }

    public VideoTemplateMaterial(){ }

    /**
     * Sets only type, path and selection; durations, sizes and originPath keep their defaults
     * until their setters run.
     */
    public VideoTemplateMaterial(int type, String path, boolean isChecked, int checkedIndex) {
        this.type = type;
        this.path = path;
        this.isChecked = isChecked;
        this.checkedIndex = checkedIndex;
    }

    public float getDuration() {
        return duration;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public long getMediaDuration() {
        return mediaDuration;
    }

    public void setMediaDuration(long mediaDuration) {
        this.mediaDuration = mediaDuration;
    }

    /**
     * Prints only type, path, isChecked and checkedIndex.
     */
    @Override
    public String toString() {
        return "VideoTemplateMaterialParams{" +
                "type=" + type +
                ", path='" + path + '\'' +
                ", isChecked=" + isChecked +
                ", checkedIndex=" + checkedIndex +
                '}';
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * These compare type against the codes 1 and 2 that getRealWidth and the other probes branch
     * on; a type of 0, the default from the no-argument constructor, is neither.
     */
    public boolean isVideo() {
        return this.type == 1;
    }

    public boolean isImg() {
        return this.type == 2;
    }

    public String getPath() {
        return path;
    }

    public String getOriginPath() {
        return originPath;
    }

    public void setOriginPath(String originPath) {
        this.originPath = originPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setCheckedIndex(int checkedIndex) {
        this.checkedIndex = checkedIndex;
    }
}
