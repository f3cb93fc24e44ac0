/*
 * Holds the data for drawing an audio waveform. It keeps integer samples with their source audio
 * path, a rotation, a scale and a center, two rectangles, and a drawing width and color. Every
 * member is a plain getter or setter, so the array and object fields are shared by reference with
 * whoever sets or reads them.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

public class AudioWaveBean implements Serializable {
    /**
     * The getter returns this array itself, not a copy.
     */
    private int[] waveData;
    private float degree =0;
    /**
     * Scale defaults to 0, as does the rotation. A bean that was never configured therefore has
     * zero scale.
     */
    private float scale = 0;
    private String audioFile;
    private BgPoint center;
    private BgRect bgRect;
    private int waveWidth;
    private int color;

    private BgRect cavansRect;

    public int getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(int waveWidth) {
        this.waveWidth = waveWidth;
    }

    public float getDegree() {
        return degree;
    }

    public int[] getWaveData() {
        return waveData;
    }

    public void setWaveData(int[] waveData) {
        this.waveData = waveData;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public BgRect getBgRect() {
        return bgRect;
    }

    public void setBgRect(BgRect bgRect) {
        this.bgRect = bgRect;
    }

    public BgPoint getCenter() {
        return center;
    }

    public String getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public void setCenter(BgPoint center) {
        this.center = center;
    }

    public BgRect getCavansRect() {
        return cavansRect;
    }

    public void setCavansRect(BgRect cavansRect) {
        this.cavansRect = cavansRect;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
