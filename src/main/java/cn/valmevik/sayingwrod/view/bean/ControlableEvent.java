/*
 * Holds the state of one item placed on a canvas: its original and current size, center point,
 * rotation, scale, source path or text, main frame and mask dissolve settings, visible region and
 * a few video flags. It is a serializable value holder whose members are read and written only
 * through their own accessors. Both constructors create a fresh center point, and getCenter
 * recreates one if it was cleared, so callers get a non-null point in either case.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.view.bean.template.DissovleEnum;

import java.io.Serializable;

public class ControlableEvent implements Serializable {


    // 原始的宽、高
    private float originalWidth;
    private float originalHeight;
    /**
     * Current size, kept separately from the original size; nothing in this class derives one from
     * the other, so callers must update both themselves.
     */
    private float width;
    private float height;
    // 原画布上的位置
    private BgPoint center;
    // 角度
    private float degree = 0;
    // 缩放，初始为1.0
    private float scale = 1.0F;
    // 图片路径
    private String path;
    /**
     * Text carried by the item, stored independently of path; neither constructor sets it, so it
     * stays null until setContent is called.
     */
    private String content;
    private PicInPicBean mainFrameBean;
    private DissovleEnum mainMaskDissovle;

    //可见性区域
    private BgRectF visibleRect = new BgRectF();
    /**
     * Starts false and changes only through setRestore.
     */
    private boolean restore = false;
    private String videoCoverPath;//视频封面
    private String videoSoundPath;//视频声音
    /**
     * Only the two-argument constructor or setCuttingAble turns this on; the one-argument
     * constructor leaves it false.
     */
    private boolean cuttingAble = false;//视频剪切功能

    public boolean isRestore() {
        return restore;
    }

    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    public DissovleEnum getMainMaskDissovle() {
        return mainMaskDissovle;
    }

    public void setMainFrameBean(PicInPicBean mainFrameBean) {
        this.mainFrameBean = mainFrameBean;
    }

    public PicInPicBean getMainFrameBean() {
        return mainFrameBean;
    }

    public void setMainMaskDissovle(DissovleEnum mainMaskDissovle) {
        this.mainMaskDissovle = mainMaskDissovle;
    }

    public BgRectF getVisibleRect() {
        return visibleRect;
    }

    public void setVisibleRect(BgRectF visibleRect) {
        this.visibleRect = visibleRect;
    }

    /**
     * Sets only the path and a new center, so sizes start at 0, degree at 0 and scale at 1.0.
     */
    public ControlableEvent(String path) {
        this.path = path;
        center = new BgPoint();
    }

    public ControlableEvent(String path, boolean cuttingAble) {
        this.path = path;
        center = new BgPoint();
        this.cuttingAble = cuttingAble;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public BgPoint getCenter() {
        // If setCenter(null) cleared the point, a new one is created and stored, so the returned
        // point is the stored instance and edits to it change this event.
        BgPoint center = this.center;
        if (center == null) {
            center = new BgPoint();
            this.center = center;
        }
        return center;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }

    public float getOriginalWidth() {
        return originalWidth;
    }

    public void setOriginalWidth(float originalWidth) {
        this.originalWidth = originalWidth;
    }

    public float getOriginalHeight() {
        return originalHeight;
    }

    public void setOriginalHeight(float originalHeight) {
        this.originalHeight = originalHeight;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getDegree() {
        return degree;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCuttingAble() {
        return cuttingAble;
    }

    public void setCuttingAble(boolean cuttingAble) {
        this.cuttingAble = cuttingAble;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }
}
