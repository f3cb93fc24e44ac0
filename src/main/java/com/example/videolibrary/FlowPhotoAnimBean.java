/*
 * Carries a flow-photo animation's settings as plain fields written through setters: the content
 * source, timing, speed, camera movement, mirroring, colour adjustments, and lists of paths and
 * stickers. The setters store exactly what they are given, with no checks or range limits. List
 * setters keep the caller's list reference, so later changes to that list are seen through the
 * bean. Any field never set keeps Java's default of zero, false or null.
 */
package com.example.videolibrary;

import java.util.List;

/**
 * 流动照片的动画参数: 图片, 各类路径, 贴图, 速度, 镜头运动, 镜像和调色.
 */
public class FlowPhotoAnimBean {
    private int type;
    private String contentUrl;
    private long videoTime;
    private int velocity;
    private int cameraMode;
    private int cameraTime;
    private float horCameraMove;
    private float verCameraMove;
    private boolean mirrorOperation;
    private float mirrorY;
    private int brightness;
    private int contrast;
    private int saturation;
    private int colourTemperature;
    /**
     * The four path lists share the AnimPathData shape and differ only in which setter fills them;
     * each stays null until set.
     */
    private List<AnimPathData> animPathData;
    private List<AnimPathData> anchorPathData;
    private List<AnimPathData> clearPathData;
    private List<AnimPathData> shadePathData;
    private List<StickerBean> stickerBeans;

    public void setType(int type) {
        this.type = type;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public void setVelocity(int velocity) {
        this.velocity = velocity;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setCameraTime(int cameraTime) {
        this.cameraTime = cameraTime;
    }

    public void setHorCameraMove(float horCameraMove) {
        this.horCameraMove = horCameraMove;
    }

    public void setVerCameraMove(float verCameraMove) {
        this.verCameraMove = verCameraMove;
    }

    public void setMirrorOperation(boolean mirrorOperation) {
        this.mirrorOperation = mirrorOperation;
    }

    public void setMirrorY(float mirrorY) {
        this.mirrorY = mirrorY;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setColourTemperature(int colourTemperature) {
        this.colourTemperature = colourTemperature;
    }

    /**
     * Stores the caller's list itself, so clearing or editing it afterwards changes this bean too.
     */
    public void setAnimPathData(List<AnimPathData> animPathData) {
        this.animPathData = animPathData;
    }

    public void setAnchorPathData(List<AnimPathData> anchorPathData) {
        this.anchorPathData = anchorPathData;
    }

    public void setClearPathData(List<AnimPathData> clearPathData) {
        this.clearPathData = clearPathData;
    }

    public void setShadePathData(List<AnimPathData> shadePathData) {
        this.shadePathData = shadePathData;
    }

    public void setStickerBeans(List<StickerBean> stickerBeans) {
        this.stickerBeans = stickerBeans;
    }
}
