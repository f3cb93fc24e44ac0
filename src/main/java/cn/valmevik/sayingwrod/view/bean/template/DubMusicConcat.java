/*
 * Bundles a chosen voice, an audio clip and the speed and intonation settings so they travel
 * together as one Serializable value.
 */
package cn.valmevik.sayingwrod.view.bean.template;

import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;

import java.io.Serializable;

/**
 * 配音和音频,语速和可以组合在一起
 */
public class DubMusicConcat implements Serializable {
    /**
     * Starting value for both speed and intonation; values set later are stored without clamping.
     */
    public static final float DEFAULT = 0.5f;
    public float speed = DEFAULT;
    public float intonation = DEFAULT;
    /**
     * Serializing this object also serializes audio and dubEnum when they are non-null, so those
     * types must be serializable or writeObject throws NotSerializableException.
     */
    public Audio audio;
    public DubBean dubEnum;

    public float getSpeed() {
        return speed;
    }

    public float getIntonation() {
        return intonation;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setIntonation(float intonation) {
        this.intonation = intonation;
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }
    public DubBean getDubEnum() {
        return dubEnum;
    }

    public void setDubEnum(DubBean dubEnum) {
        this.dubEnum = dubEnum;
    }
}
