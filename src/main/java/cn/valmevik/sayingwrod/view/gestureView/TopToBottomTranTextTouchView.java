/*
 * Draws translated text with the same fade and vertical slide as the subtitle variant, and passes
 * the translation mode to the base class. Before drawing, both paints take the time-based alpha,
 * and the canvas shifts vertically by getTranY.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Canvas;
import android.text.StaticLayout;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.template.TranslateEnum;

public class TopToBottomTranTextTouchView extends BaseTranTextTouchBehavior {
    private final int tranRange = 50;

    public TopToBottomTranTextTouchView(TranslateEnum translateEnum) {
        super(translateEnum);
    }

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
        paint.setAlpha(getAlpha(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));
        shadowPaint.setAlpha(getAlpha(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));

        canvas.translate(0, getTranY(progress, sentenceText.getStartTime(), sentenceText.getEndTime()));
    }

    /**
     * Slides from -50 up to 0 over the first 300 ms after st, stays at 0 in the middle, then goes
     * from 0 to 50 over the final 300 ms. Example: ed 5000 and progress 4900 give fastFade 4700
     * and 200/300*50, which truncates to 33. A sentence shorter than 600 ms uses the entry branch
     * until 300 ms have passed.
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
