/*
 * A translation-text behavior with the same horizontal motion as the subtitle left-to-right
 * variant. Both paints fade through the base getAlpha. The canvas shifts so the text slides in
 * from 50 px left of its rest position during the first 300 ms and drifts 50 px to the right
 * during the last 300 ms. The TranslateEnum picks which translation the base class draws.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public class LeftToRightTranTextTouchView extends BaseTranTextTouchBehavior {


    private final int tranRange = 50;

    /**
     * The TranslateEnum is only forwarded to the base class.
     */
    public LeftToRightTranTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        canvas.translate(getTranX(progress,current.getStartTime(),current.getEndTime()),0);
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    /**
     * 300毫秒移动动画时间
     */
    private int getTranX(long progress,long from,long to){
        // Worked example with start 2000 and end 5000: progress 2060 gives 0.2 * 50 - 50 = -40,
        // progress 3000 gives 0, and progress 4940 gives 40.
        if (progress - from < 300) {
            return (int) ((1 * 1.0f * (progress - from) / 300) * tranRange) - tranRange;
        } else {
            long tempTo = to - 300;
            if (progress > tempTo) {
                return (int) ((1 * 1.0f * (progress - tempTo) / 300) * tranRange);
            }
            return 0;
        }
    }

}
