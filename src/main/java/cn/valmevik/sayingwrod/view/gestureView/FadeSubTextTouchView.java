/*
 * A subtitle behavior that only fades. Before each draw it sets the alpha of the text paint and
 * the shadow paint from the base getAlpha, using the current sentence's start and end times. It
 * applies no movement and no overlay afterward.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class FadeSubTextTouchView extends BaseSubTextTouchBehavior {


    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        // Both paints get the same alpha, so the shadow fades in step with the text.
        paint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }

}
