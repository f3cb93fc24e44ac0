package cn.valmevik.sayingwrod.bean;

import android.graphics.Rect;

import com.previewlibrary.enitity.IThumbViewInfo;

/**
 * An image or video of a square post and its size; bounds is the on-screen rect for the preview
 * animation.
 */
public class ImgPreviewBean implements IThumbViewInfo {
    private String url;
    private String videoUrl;
    private int width;
    private int height;
    private boolean video;
    private transient Rect bounds;

    public String getUrl() {
        return url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isVideo() {
        return video;
    }

    public void setBounds(Rect bounds) {
        this.bounds = bounds;
    }
}
