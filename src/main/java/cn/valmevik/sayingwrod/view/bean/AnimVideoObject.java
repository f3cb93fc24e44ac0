/*
 * Extends VideoObject with the screen ratio, an audio waveform bean, and placement for the
 * background and the waveform: an editable flag, scale, rotation in degrees and a center for each.
 * The plain and VideoObject constructors leave these fields at their defaults. The AnimVideoObject
 * copy constructor assigns them from the source. Object fields are copied as references, so the
 * copy and the source share the same BgPoint and AudioWaveBean instances.
 */
package cn.valmevik.sayingwrod.view.bean;

import cn.valmevik.sayingwrod.view.bean.template.ScreenRatioEnum;

import java.io.Serializable;

public class AnimVideoObject extends VideoObject implements Serializable {
    /**
     * Starts at ScreenRatioEnum.clear rather than null, so getScreenRatioEnum returns a value even
     * when no ratio was set.
     */
    private ScreenRatioEnum screenRatioEnum = ScreenRatioEnum.clear;
    AudioWaveBean audioWaveBean;
    boolean bgEditable; //是否可编辑
    /**
     * The background scale defaults to 1, meaning unscaled, while waveScale below defaults to 0.
     */
    float bgScale = 1f;
    float bgDegree = 0f;
    /**
     * Stays null until set. Readers of getBgCenter must handle a missing center.
     */
    BgPoint bgCenter;

    //新EQ
    boolean waveEditable;
    float waveScale;
    float waveDegree;
    BgPoint waveCenter;

    public ScreenRatioEnum getScreenRatioEnum() {
        return screenRatioEnum;
    }

    public void setScreenRatioEnum(ScreenRatioEnum screenRatioEnum) {
        this.screenRatioEnum = screenRatioEnum;
    }

    public void setAudioWaveBean(AudioWaveBean audioWaveBean) {
        this.audioWaveBean = audioWaveBean;
    }

    public AudioWaveBean getAudioWaveBean() {
        return audioWaveBean;
    }

    public boolean isBgEditable() {
        return bgEditable;
    }

    public void setBgEditable(boolean bgEditable) {
        this.bgEditable = bgEditable;
    }

    public float getBgScale() {
        return bgScale;
    }

    public void setBgScale(float bgScale) {
        this.bgScale = bgScale;
    }

    public float getBgDegree() {
        return bgDegree;
    }

    public void setBgDegree(float bgDegree) {
        this.bgDegree = bgDegree;
    }

    public BgPoint getBgCenter() {
        return bgCenter;
    }

    public void setBgCenter(BgPoint bgCenter) {
        this.bgCenter = bgCenter;
    }

    public boolean isWaveEditable() {
        return waveEditable;
    }

    public void setWaveEditable(boolean waveEditable) {
        this.waveEditable = waveEditable;
    }

    public float getWaveScale() {
        return waveScale;
    }

    public void setWaveScale(float waveScale) {
        this.waveScale = waveScale;
    }

    public float getWaveDegree() {
        return waveDegree;
    }

    public void setWaveDegree(float waveDegree) {
        this.waveDegree = waveDegree;
    }

    public BgPoint getWaveCenter() {
        return waveCenter;
    }

    public void setWaveCenter(BgPoint waveCenter) {
        this.waveCenter = waveCenter;
    }

    public AnimVideoObject() {
        super();
    }

    /**
     * Fills only the superclass state. The ratio stays clear, bgScale stays 1 and the centers stay
     * null.
     */
    public AnimVideoObject(VideoObject videoObject) {
        super(videoObject);
    }

    /**
     * Passes the argument to super, then copies its ratio, wave bean and the background and wave
     * scale, rotation and center.
     */
    public AnimVideoObject(AnimVideoObject videoObject) {
        // bgEditable and waveEditable are not assigned here, so the copy starts with both false
        // whatever the source held.
        super(videoObject);
        this.screenRatioEnum = videoObject.screenRatioEnum;
        this.audioWaveBean = videoObject.audioWaveBean;
        this.bgScale = videoObject.bgScale;
        this.bgDegree = videoObject.bgDegree;
        // Shares the source's BgPoint. Calling offset on one object's center also moves the
        // other's.
        this.bgCenter = videoObject.bgCenter;
        this.waveScale = videoObject.waveScale;
        this.waveDegree = videoObject.waveDegree;
        this.waveCenter = videoObject.waveCenter;
    }
}
