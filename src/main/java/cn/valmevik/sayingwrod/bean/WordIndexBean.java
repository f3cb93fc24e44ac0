package cn.valmevik.sayingwrod.bean;

import java.io.Serializable;

/**
 * The start and end index of a word in a text.
 */
public class WordIndexBean implements Serializable {
    private int start;
    private int end;

    public WordIndexBean(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }
}
