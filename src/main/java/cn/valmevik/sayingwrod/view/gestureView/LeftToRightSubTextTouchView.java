/*
 * A subtitle behavior that fades with the base getAlpha and slides the text horizontally. The text
 * enters from 50 px to the left and reaches its rest position over the first 300 ms. Over the last
 * 300 ms it moves up to 50 px to the right.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class LeftToRightSubTextTouchView extends BaseSubTextTouchBehavior implements TextTouchBehavior {


    private final int tranRange = 50;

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
        // Worked example: 150 ms after start gives 0.5 * 50 - 50 = -25 px (left). 150 ms before
        // end gives 25 px (right). Sentences shorter than 600 ms use the entry branch.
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
