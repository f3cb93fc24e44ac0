/*
 * Draws one static title, held as a single AddTitleEvent, through the base class's drawing. Its
 * text style and vertical flag come from that event when one is set. The double-line and
 * multi-line layouts are disabled.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceLayout;

import java.util.ArrayList;
import java.util.List;

public class StaticTextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<AddTitleEvent> {
    /**
     * The single event also stored in the base list. getTextStyle and isVertical read it, and it
     * is null until setData or setDatas succeeds.
     */
    private AddTitleEvent data;

    @Override
    public TextStyleBean getTextStyle() {
        // Falls back to the base style until an event is set.
        if (null != getData())
            return getData().getTextStyleBean();
        else {
            return super.getTextStyle();
        }
    }

    @Override
    public boolean isVertical() {
        // Vertical only when an event is set and its style asks for a vertical line.
        return null != getData() && getData().getTextStyleBean().getSentenceLayout() == SentenceLayout.VerticalLine;
    }

    @Override
    public void setDatas(List<AddTitleEvent> datas) {
        // Lists that are null, empty or longer than one are ignored, so the previous event stays
        // in place.
        if (datas != null && datas.size() == 1) {
            super.setDatas(datas);
            this.data = datas.get(0);
        }
    }

    /**
     * Wraps the event in a one-element list so the base class and this field always hold the same
     * event. A null argument is ignored.
     */
    public void setData(AddTitleEvent data) {
        if (data != null) {
            List<AddTitleEvent> addTitleEvents = new ArrayList<>(1);
            addTitleEvents.add(data);
            super.setDatas(addTitleEvents);
            this.data = data;
        }
    }

    @Override
    public boolean isDoubleLines() {
        return false;
    }

    @Override
    public boolean isMultiLines() {
        return false;
    }


    public AddTitleEvent getData() {
        return data;
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF pos, float fraction, float scale, RectF rectF, long curDrawTime, SentenceText sentenceText, TextPaint mvarEditPaint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF pos, float fraction, float scale, RectF rectF, long curDrawTime, SentenceText sentenceText, TextPaint mvarEditPaint, TextPaint shadowPaint) {

    }


    @Override
    public boolean expandMultiLine() {
        return true;
    }

    @Override
    public boolean expandVertical() {
        return true;
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }
}
