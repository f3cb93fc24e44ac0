/*
 * Holds one text-to-speech request and its output: the text, the chosen voice, speed and
 * intonation, and the audio that was made. Speed and intonation start at 0.5, the middle of their
 * range, and their setters store any value without clamping it.
 */
package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.http.bean.DubBean;
import cn.valmevik.sayingwrod.util.audio.mix.Audio;

import java.io.Serializable;

/**
 * The text to speech settings of a dub: text, voice, speed and intonation (0 to 1), and the made
 * audio.
 */
public class TextDubBean implements Serializable {
    private String text;
    private DubBean dub;
    private float speed = 0.5f;
    private float intonation = 0.5f;
    /**
     * audio is transient, so after the bean is serialized and read back it is null until it is set
     * again.
     */
    private transient Audio audio;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public DubBean getDub() {
        return dub;
    }

    public void setDub(DubBean dub) {
        this.dub = dub;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getIntonation() {
        return intonation;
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
}
