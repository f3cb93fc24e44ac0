/*
 * Base for title renderers fed a single event instead of a sentence list: setDatas(T) stores it
 * for subclasses to read through getEvent. The list setDatas, both draw methods and the sentence
 * lookups do nothing here and return null or 0, so drawing is left entirely to subclasses.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;

import java.util.List;

public abstract class BaseTitleTextTouchBehavior<T extends AddTitleEvent> implements TextTouchBehavior<T> {
    protected TextStyleBean textStyleBean;
    protected T event;

    @Override
    public void setTextStyle(TextStyleBean textStyle) {
        this.textStyleBean = textStyle;
    }

    public void setDatas(T event) {
        this.event = event;
    }

    public T getEvent() {
        return event;
    }

    @Override
    public void setDatas(List<T> sentenceTexts) {

    }

    @Override
    public Bitmap drawHorizontal(long currentPos, long totalDuration, float scale) {
        return null;
    }

    @Override
    public Bitmap drawVertical(long currentPos, long totalDuration, float scale) {
        return null;
    }

    @Override
    public SentenceText getCurrentSub(long currentPos, long totalDuration) {
        return null;
    }

    /**
     * Returns 0 rather than -1, so callers that test for a negative index see a match.
     */
    @Override
    public int getCurrentSubPos(long currentPos, long totalDuration) {
        return 0;
    }
}
