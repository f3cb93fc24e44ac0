/*
 * Describes a media file for upload or editing: where it lives, its size, duration and md5, the
 * crop, cut and album settings chosen for it, and flags for which editing steps are needed.
 * getCompletePath joins mediaPath and mediaName into one path and normalises both fields as it
 * does so. isExist checks that joined path on disk. The rest are plain values set and read through
 * their setters and getters, with the crop limits defaulting to 300000 and 3000.
 */
package cn.valmevik.sayingwrod.bean;

import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

public class UploadMediaBean<T> implements Serializable {
    private String mediaPath;
    private String mediaName;
    private long fileLength;
    private long fileDuration;
    private String md5;

    //上传目的地
    private int destination = 2;

    //裁剪允许的阈值
    private long maxCropMill = 5*60*1000;
    /**
     * The products here and in maxCropMill are computed in int arithmetic and then widened to
     * long, and both stay well within int range.
     */
    private long minCropMill = 3*1000;

    //裁剪的起始末尾时间
    private long cropStartTime;
    private long cropEndTime;
    private long AlbumID;
    private long cropDuration;
    private long cutStart;
    private long cutDuration;

    public void setFromVideoPath(String fromVideoPath) {
        this.fromVideoPath = fromVideoPath;
    }

    public String getFromVideoPath() {
        return  fromVideoPath;
    }

    private String fromVideoPath;

    public boolean isNeedEditDirect() {
        return needEditDirect;
    }

    public void setNeedEditDirect(boolean needEditDirect) {
        this.needEditDirect = needEditDirect;
    }

    private boolean needEditDirect = false;



    /*标识是否需要音频设置*/
    private boolean needAudio = false;

    /*标识是否需要录音配音*/
    private boolean needRecSubtitle = false;

    public void setNeedAudio(boolean needAudio) {
        this.needAudio = needAudio;
    }

    public void setNeedRecSubtitle(boolean needRecSubtitle) {
        this.needRecSubtitle = needRecSubtitle;
    }

    public boolean isNeedAudio() {
        return needAudio;
    }

    public boolean isNeedRecSubtitle() {
        return needRecSubtitle;
    }

    public void setMaxCropMill(long maxCropMill) {
        this.maxCropMill = maxCropMill;
    }

    public void setMinCropMill(long minCropMill) {
        this.minCropMill = minCropMill;
    }

    public long getMaxCropMill() {
        return maxCropMill;
    }

    public long getMinCropMill() {
        return minCropMill;
    }

    /**
     * Reports only mediaPath, mediaName, fileLength, fileDuration, md5 and destination; the crop,
     * cut, album and flag fields are left out.
     */
    @Override
    public String toString() {
        return "UploadMediaBean{" +
                "mediaPath='" + mediaPath + '\'' +
                ", mediaName='" + mediaName + '\'' +
                ", fileLength=" + fileLength +
                ", fileDuration=" + fileDuration +
                ", md5='" + md5 + '\'' +
                ", destination=" + destination +
                '}';
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public int getDestination() {
        return destination;
    }

    public void setDestination(int destination) {
        this.destination = destination;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public String getMediaName() {
        return mediaName;
    }

    public void setMediaName(String mediaName) {
        this.mediaName = mediaName;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public long getFileDuration() {
        return fileDuration;
    }

    public void setFileDuration(long fileDuration) {
        this.fileDuration = fileDuration;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setAlbumID(long albumID) {
        AlbumID = albumID;
    }

    public long getAlbumID() {
        return AlbumID;
    }

    public long getCropStartTime() {
        return cropStartTime;
    }

    public void setCropStartTime(long cropStartTime) {
        this.cropStartTime = cropStartTime;
    }

    public long getCropEndTime() {
        return cropEndTime;
    }

    public void setCropEndTime(long cropEndTime) {
        this.cropEndTime = cropEndTime;
    }

    /**
     * Goes through getCompletePath, so calling it also rewrites mediaPath and mediaName into their
     * normalised forms.
     */
    public boolean isExist() {

        return new File(getCompletePath()).exists();
    }

    public long getCutStart() {
        return cutStart;
    }

    public void setCutStart(long cutStart) {
        this.cutStart = cutStart;
    }

    public long getCutDuration() {
        return cutDuration;
    }

    public void setCutDuration(long cutDuration) {
        this.cutDuration = cutDuration;
    }

    public long getCropDuration() {
        return cropDuration;
    }

    public void setCropDuration(long cropDuration) {
        this.cropDuration = cropDuration;
    }

    /**
     * Returns "" when either part is null or empty. Otherwise it appends a separator to mediaPath
     * when one is missing and strips one leading separator from mediaName, saving both changes to
     * the fields. Example with "/": mediaPath "/sdcard/a" and mediaName "/b.mp4" become
     * "/sdcard/a/" and "b.mp4", giving "/sdcard/a/b.mp4". A name starting with two separators
     * keeps one of them.
     */
    public String getCompletePath(){
        if(TextUtils.isEmpty(mediaPath) || TextUtils.isEmpty(mediaName)){
            return "";
        }
        if(!mediaPath.endsWith(File.separator)){
            mediaPath+=File.separator;
        }
        if(mediaName.startsWith(File.separator)){
            mediaName = mediaName.substring(1);
        }
        return mediaPath+mediaName;
    }
}
