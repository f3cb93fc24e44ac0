package cn.valmevik.sayingwrod.bean.event;

/**
 * The first lyric line after the chosen start point.
 */
public class StartPointEvent {
    public String firstLyric;

    public StartPointEvent(String firstLyric) {
        this.firstLyric = firstLyric;
    }
}
