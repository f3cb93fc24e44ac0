/*
 * Carries one subtitle-list action: an integer code from the constants below, a line index for
 * actions that need one, and an optional list of replacement sentences. Nothing here checks that
 * the code is one of the defined values.
 */
package cn.valmevik.sayingwrod.bean.event;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

import java.util.List;

public class AddSubEvent {

    //0 空闲
    public static final int EVENT_IDEL = 0;
    //1 删除
    public static final int EVENT_REMOVE = 1;
    //2 滚动
    public static final int EVENT_SCROLL = 2;
    //3 范围变化
    public static final int EVENT_RANGE = 3;
    //替换字幕
    public static final int REPLACE_SUB = 4;
    //显示空字符
    public static final int SHOW_EMPTY = 5;
    private int currentEvent = EVENT_IDEL;
    private int index;
    /**
     * Null unless setReplaceSubtitles is called; neither constructor fills it, so a REPLACE_SUB
     * event carries sentences only if the sender sets them.
     */
    private List<SentenceText> replaceSubtitles;

    public AddSubEvent(int currentEvent) {
        this.currentEvent = currentEvent;
    }

    public AddSubEvent(int type, int currentLine) {
        this.currentEvent = type;
        this.index = currentLine;
    }


    public int getCurrentEvent() {
        return currentEvent;
    }

    public void setCurrentEvent(int currentEvent) {
        this.currentEvent = currentEvent;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public List<SentenceText> getReplaceSubtitles() {
        return replaceSubtitles;
    }

    public void setReplaceSubtitles(List<SentenceText> replaceSubtitles) {
        this.replaceSubtitles = replaceSubtitles;
    }
}
