/*
 * Plain mutable bean whose setters check nothing, so start, end and volume take any value;
 * GenerateListener hands it out one line at a time and as a String-keyed map for the whole job.
 */
package cn.valmevik.bdtts;

/**
 * 一句配音: 文字, 发音人, 在时间线上的起止(毫秒), 音量, 以及合成后的本地音频文件.
 */
public class DubMusicBean {
    /**
     * The id that GenerateListener's item callbacks pass next to this bean.
     */
    private String utteranceId;
    private String content;
    /**
     * The voice, typed by the DubBehavior interface; null until set.
     */
    private DubBehavior dubEnum;
    private String localPath;
    private long start;
    private long end;
    private float volume;

    public String getUtteranceId() {
        return utteranceId;
    }

    public void setUtteranceId(String utteranceId) {
        this.utteranceId = utteranceId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public DubBehavior getDubEnum() {
        return dubEnum;
    }

    public void setDubEnum(DubBehavior dubEnum) {
        this.dubEnum = dubEnum;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getStart() {
        return start;
    }

    public void setStart(long start) {
        this.start = start;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }
}
