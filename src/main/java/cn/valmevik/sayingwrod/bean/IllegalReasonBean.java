/*
 * Carries one flagged video frame as plain settable fields: the full image path, a separate
 * thumbnail path and the text reason. The three are set independently, so any of them may still be
 * null when the bean is read.
 */
package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * A frame of a video that failed the check, with its images and reason.
 */
public class IllegalReasonBean implements Serializable {
    private String imagePath;
    private String imageThumbnailPath;
    private String reason;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getImageThumbnailPath() {
        return imageThumbnailPath;
    }

    public void setImageThumbnailPath(String imageThumbnailPath) {
        this.imageThumbnailPath = imageThumbnailPath;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
