/*
 * A translation-text behavior that only fades. Before each draw it applies the base getAlpha,
 * computed from the current sentence's start and end times, to both the text and shadow paints.
 * The text is drawn in place, with no translation or clipping. Which translation is shown comes
 * from the TranslateEnum passed to the base.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public class FadeTranTextTouchView extends BaseTranTextTouchBehavior {

    public FadeTranTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }


}
