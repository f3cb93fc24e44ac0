/*
 * Draws a subtitle that fades and slides vertically. Before drawing, both paints take the base
 * class alpha for the current time, and the canvas moves by getTranY.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class TopToBottomSubTextTouchView extends BaseSubTextTouchBehavior implements TextTouchBehavior {
    private final int tranRange = 50;

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));

        canvas.translate(0, getTranY(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));
    }

    /**
     * Offset in pixels. It rises from -50 to 0 during the first 300 ms after st, stays 0 in the
     * middle, and grows from 0 to 50 over the last 300 ms before ed. Example: st 1000 and progress
     * 1150 give 150/300*50 - 50 = -25.
     */
    private int getTranY(long progress, long st, long ed) {
        long fadeTime = 300;
        int transform = 0;
        if (progress - st < fadeTime) {
            transform = (int) (((progress - st) * 1.0f / fadeTime) * tranRange) - tranRange;
        } else {
            long fastFade = ed - fadeTime;
            if (progress > fastFade) {
                transform = (int) (((progress - fastFade) * 1.0f / fadeTime) * tranRange);
            }
        }
        return transform;
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {

    }
}
