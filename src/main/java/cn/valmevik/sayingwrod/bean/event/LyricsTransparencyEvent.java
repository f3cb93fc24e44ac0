package cn.valmevik.sayingwrod.bean.event;

/**
 * The current lyrics alpha, 0 to 255.
 */
public class LyricsTransparencyEvent {
    public int transparency;

    public LyricsTransparencyEvent(int transparency) {
        this.transparency = transparency;
    }
}
