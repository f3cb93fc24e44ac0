/*
 * Extends ControlableEvent with three file paths for a 3D surround layer. The no-argument
 * constructor passes null as ControlableEvent's path. This layer's files are therefore carried
 * only in fgPath, videoPath and videoMaskPath, and each stays null until its setter runs.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.ControlableEvent;

import java.io.Serializable;

/**
 * A 3D surround layer: its foreground picture and its color and mask videos, placed like any
 * ControlableEvent.
 */
public class Mv3DEvent extends ControlableEvent implements Serializable {
    private String fgPath;
    private String videoPath;
    private String videoMaskPath;

    public String getFgPath() {
        return fgPath;
    }

    public void setFgPath(String fgPath) {
        this.fgPath = fgPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoMaskPath() {
        return videoMaskPath;
    }

    public void setVideoMaskPath(String videoMaskPath) {
        this.videoMaskPath = videoMaskPath;
    }

    public Mv3DEvent() {
        super(null);
    }
}
