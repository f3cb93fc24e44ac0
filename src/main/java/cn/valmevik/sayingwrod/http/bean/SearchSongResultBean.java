/*
 * Carries a chosen song between screens as a Serializable: its name, local file path, duration and
 * lyric sentences. The constructor fixes all of these; only the fromVideo marker can be reset
 * afterwards. Serializing the bean also serializes the sentence list, so the list's elements must
 * be serializable as well.
 */
package cn.valmevik.sayingwrod.http.bean;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;
import java.util.List;

/**
 * The song chosen in the song picker: its file, length and lyrics; fromVideo names the caller.
 */
public class SearchSongResultBean implements Serializable {
    private String fromVideo;
    private String name;
    private String localPath;
    private long duration;
    private List<SentenceText> sentenceTexts;

    public SearchSongResultBean(String fromVideo, String name, String localPath, long duration, List<SentenceText> sentenceTexts) {
        this.fromVideo = fromVideo;
        this.name = name;
        this.localPath = localPath;
        this.duration = duration;
        this.sentenceTexts = sentenceTexts;
    }

    public void setFromVideo(String fromVideo) {
        this.fromVideo = fromVideo;
    }

    public String getName() {
        return name;
    }

    public String getLocalPath() {
        return localPath;
    }

    public long getDuration() {
        return duration;
    }

    public List<SentenceText> getSentenceTexts() {
        return sentenceTexts;
    }
}
