/*
 * A subtitle behavior that fades the text with the base getAlpha and slides it vertically. The
 * text enters 50 px below its rest position and rises into place during the first 300 ms. During
 * the last 300 ms it keeps moving up, ending 50 px above rest.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class BottomToTopSubTextTouchView extends BaseSubTextTouchBehavior {

    private final int tranRange = 50;

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, current.getStartTime(), current.getEndTime()));
        // A positive Y translation moves the drawing down, so the offsets from getTranY raise the
        // text as they shrink.
        canvas.translate(0, getTranY(progress,current.getStartTime(),current.getEndTime()));
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    /**
     * 300毫秒移动动画时间
     */
    private int getTranY(long progress,long from,long to){
        // Worked example: 150 ms after start gives (1 - 0.5) * 50 = 25 px down. At 150 ms before
        // end it gives (1 - 0.5) * 50 - 50 = -25 px. If the sentence is shorter than 600 ms, the
        // entry branch wins.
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
