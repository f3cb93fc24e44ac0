/*
 * Describes one sticker laid over a picture: its file path, a media kind worked out from that
 * path, an optional picture-in-picture frame, a transform (scale, degree, center), a current and
 * an original size, and a visible rectangle. It is Serializable and has no logic beyond
 * classifying the path and creating the center on first use.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.http.bean.PicInPicBean;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.BgPoint;
import cn.valmevik.sayingwrod.view.bean.BgRectF;

import java.io.Serializable;

public class PicStickerEvent implements Serializable {
    public static final String TYPE_GIF = "GIF";
    public static final String TYPE_VIDEO = "VIDEO";
    public static final String TYPE_PIC = "PIC";
    /**
     * This field is public and also exposed through getType and setType, so setType can replace
     * the kind the constructor chose.
     */
    public String type;
    private PicInPicBean pinInPicFrame;//图片
    private String path;
    private float scale = 1f;
    private float degree = 0;
    private BgPoint center;
    private float width;
    private float height;
    /**
     * Starts as an empty rectangle, so getVisibleRectF returns non-null unless setVisibleRectF
     * stores null.
     */
    private BgRectF visibleRectF = new BgRectF();
    private float orignalWidth;
    private float orignalHeight;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getOrignalWidth() {
        return orignalWidth;
    }

    public void setOrignalWidth(float orignalWidth) {
        this.orignalWidth = orignalWidth;
    }

    public float getOrignalHeight() {
        return orignalHeight;
    }

    public void setOrignalHeight(float orignalHeight) {
        this.orignalHeight = orignalHeight;
    }

    /**
     * The GIF test runs before the image test, so a path both tests accept becomes GIF. A path
     * neither test accepts becomes VIDEO.
     */
    public PicStickerEvent(String path) {
        this.path = path;
        if (FileUtil.isGifDocument(path)) {
            type = TYPE_GIF;
        } else if (FileUtil.isImgDocument(path)) {
            type = TYPE_PIC;
        } else {
            type = TYPE_VIDEO;
        }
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


    /**
     * Creates and keeps a BgPoint on the first call, so the result is never null and changes made
     * to it stay in this event.
     */
    public BgPoint getCenter() {
        if (null == center) {
            center = new BgPoint();
        }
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

    public PicInPicBean getPinInPicFrame() {
        return pinInPicFrame;
    }

    public void setPinInPicFrame(PicInPicBean pinInPicFrame) {
        this.pinInPicFrame = pinInPicFrame;
    }

    public BgRectF getVisibleRectF() {
        return visibleRectF;
    }

    public void setVisibleRectF(BgRectF rectF) {
        visibleRectF = rectF;
    }
}
