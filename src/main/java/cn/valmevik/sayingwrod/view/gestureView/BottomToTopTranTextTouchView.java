/*
 * A translation-text behavior that animates exactly like the subtitle bottom-to-top variant. The
 * base getAlpha sets the fade of both the text and shadow paints. getTranY shifts the canvas so
 * the text rises 50 px into place over the first 300 ms and leaves 50 px upward over the last 300
 * ms. Which translation is shown comes from the TranslateEnum handed to the base class.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public class BottomToTopTranTextTouchView extends BaseTranTextTouchBehavior {

    private final int tranRange = 50;

    /**
     * The TranslateEnum is only forwarded to BaseTranTextTouchBehavior; this class keeps no copy
     * of it.
     */
    public BottomToTopTranTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        canvas.translate(0, getTranY(progress,current.getStartTime(),current.getEndTime()));
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }


    /**
     * 300毫秒移动动画时间
     */
    private int getTranY(long progress,long from,long to){
        // Worked example with start 1000 and end 4000: progress 1150 gives 25 px down, progress
        // 3700 gives 0, and progress 3850 gives -25 px.
        if (progress - from < 300) {
            return (int) ((1 - 1.0f * (progress - from) / 300) * tranRange);
        } else {
            long tempTo = to - 300;
            if (progress > tempTo) {
                return (int) ((1 - 1.0f * (progress - tempTo) / 300) * tranRange) - tranRange;
            }
            return 0;
        }
    }

}
