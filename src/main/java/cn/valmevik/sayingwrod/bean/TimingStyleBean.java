package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;

/**
 * A timer style: index.json of its package, drawn as a sentence of the subtitle video. countdown
 * shows the time left instead of the time passed.
 */
public class TimingStyleBean extends SentenceText implements Serializable {
    private String title;
    private String bg;
    private String font;
    private String fontColor;
    private int fontSize;
    private int w;
    private int h;
    private boolean countdown;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBg() {
        return bg;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public String getFontColor() {
        return fontColor;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public boolean isCountdown() {
        return countdown;
    }
}
