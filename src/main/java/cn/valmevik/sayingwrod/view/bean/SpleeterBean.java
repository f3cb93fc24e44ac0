/*
 * Adds the paths of the two separated tracks, and a volume for each, to the fields of VideoObject.
 */
package cn.valmevik.sayingwrod.view.bean;

import java.io.Serializable;

/**
 * The voice separation draft: the video (filePath), the separated voice and background tracks and
 * their volumes (0 to 1).
 */
public class SpleeterBean extends VideoObject implements Serializable {
    private String humanPath;
    private String backgroundPath;
    /**
     * Both volumes start at 1.0f, the top of their range, so the tracks begin at full volume; the
     * setters store any float without clamping.
     */
    private float humanVolume = 1.0f;
    private float backgroundVolume = 1.0f;

    public String getHumanPath() {
        return humanPath;
    }

    public void setHumanPath(String humanPath) {
        this.humanPath = humanPath;
    }

    public String getBackgroundPath() {
        return backgroundPath;
    }

    public void setBackgroundPath(String backgroundPath) {
        this.backgroundPath = backgroundPath;
    }

    public float getHumanVolume() {
        return humanVolume;
    }

    public void setHumanVolume(float humanVolume) {
        this.humanVolume = humanVolume;
    }

    public float getBackgroundVolume() {
        return backgroundVolume;
    }

    public void setBackgroundVolume(float backgroundVolume) {
        this.backgroundVolume = backgroundVolume;
    }
}
