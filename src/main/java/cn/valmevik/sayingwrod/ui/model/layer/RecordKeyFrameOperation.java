/*
 * Holds one key frame's values as public fields with matching getters and setters, so callers may
 * use either form. Serializable lets a record be written and read back with Java object
 * serialization, for example when a layer's key frames are saved and later restored.
 */
package cn.valmevik.sayingwrod.ui.model.layer;

import java.io.Serializable;

/**
 * One saved key frame of a layer: its time, position, opacity, rotation and scale, as ConnectLayer
 * sets them back with setKeyFrame.
 */
public class RecordKeyFrameOperation implements Serializable {
    //关键帧时间
    public long atTimeUs;
    //坐标
    public float x;
    /**
     * x and y are set and read separately; no method here ties them to a unit or to a coordinate
     * range.
     */
    public float y;
    //透明度
    public float opacity;
    //旋转角度
    public float rotation;
    //缩放尺寸
    public float scaleWidth;
    /**
     * Width and height scale are kept apart, so a key frame can stretch a layer unevenly.
     */
    public float scaleHeight;

    public long getAtTimeUs() {
        return atTimeUs;
    }

    public void setAtTimeUs(long atTimeUs) {
        this.atTimeUs = atTimeUs;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getOpacity() {
        return opacity;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public float getScaleWidth() {
        return scaleWidth;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public float getScaleHeight() {
        return scaleHeight;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
}
