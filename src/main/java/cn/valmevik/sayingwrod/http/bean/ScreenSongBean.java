/*
 * A mutable holder for a song chosen for a video: every field has a getter and a setter, and the
 * object is Serializable together with its sentence texts. The crop times only count while
 * cropAudio is true. Setters store each value as given, with no range checks against each other or
 * against duration.
 */
package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;
import java.util.List;

/**
 * A song chosen for a video: its file, name, length and lyrics, and the cropped range
 * (milliseconds) when cropAudio is set.
 */
public class ScreenSongBean implements Serializable {
    private String name;
    private String author;
    private String localPath;
    private long duration;
    /**
     * Decides whether cropStartTime and cropEndTime apply; while it is false they are ignored.
     */
    private boolean cropAudio;
    private long cropStartTime;
    private long cropEndTime;
    /**
     * Java serialization needs each element to be Serializable as well; otherwise writing the bean
     * throws NotSerializableException.
     */
    private List<SentenceText> sentenceTexts;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public boolean isCropAudio() {
        return cropAudio;
    }

    public void setCropAudio(boolean cropAudio) {
        this.cropAudio = cropAudio;
    }

    public long getCropStartTime() {
        return cropStartTime;
    }

    public void setCropStartTime(long cropStartTime) {
        this.cropStartTime = cropStartTime;
    }

    public long getCropEndTime() {
        return cropEndTime;
    }

    public void setCropEndTime(long cropEndTime) {
        this.cropEndTime = cropEndTime;
    }

    public List<SentenceText> getSentenceTexts() {
        return sentenceTexts;
    }

    public void setSentenceTexts(List<SentenceText> sentenceTexts) {
        this.sentenceTexts = sentenceTexts;
    }
}
