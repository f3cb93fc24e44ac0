package cn.valmevik.sayingwrod.bean;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.io.Serializable;

/**
 * The dissolve mask of a subtitle video, drawn as a sentence: a drawable resource and its size.
 */
public class DissovleBean extends SentenceText implements Serializable {
    private int bg;
    private int w;
    private int h;

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
