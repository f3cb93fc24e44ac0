/*
 * Immutable event that pairs the selected SentenceText with its index in the wheel. Both are set
 * in the constructor, so a receiver gets the sentence and its position together.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

/**
 * A sentence was selected in the wheel.
 */
public class SentenceSelectChangeEvent {
    private SentenceText sentenceText;
    private int index;

    public SentenceSelectChangeEvent(SentenceText sentenceText, int index) {
        this.sentenceText = sentenceText;
        this.index = index;
    }

    public SentenceText getSentenceText() {
        return sentenceText;
    }

    public int getIndex() {
        return index;
    }
}
