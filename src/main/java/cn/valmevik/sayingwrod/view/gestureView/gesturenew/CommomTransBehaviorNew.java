/*
 * Draws the translation of a sentence instead of its own text, in one centred block at 70% of the
 * base text size. The translation is looked up in TranslateCache using the sentence's translate
 * value and the key held in translateEnum. A null key disables the behavior, so onProgress returns
 * null and nothing is drawn. Horizontal and vertical requests both go through drawHorizontal. It
 * measures the text, sets the padded box through applyEffect, draws through a mask, background and
 * single-word decorator chain, and returns the result of applyEffectDone.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.util.cache.TranslateCache;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSingleWordOnce;

public class CommomTransBehaviorNew <T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> {
    /**
     * Key passed to TranslateCache; null turns translation off.
     */
    private String translateEnum;

    @Override
    public RectF onProgress(Canvas canvas, PointF point, float scale,
            float textScale, float degree, long progress, long duration,
            boolean isExport) {
        // Skips the base drawing entirely when no key is set, so callers get null instead of a
        // rectangle.
        if (!isTranEnable()) {
            return null;
        }
        return super.onProgress(canvas, point, scale, textScale,
                degree, progress, duration, isExport);
    }

    //==============================================================
    //================处理翻译type逻辑相关==================
    //==============================================================
    public void setTranslateEnum(String translateEnum) {
        this.translateEnum = translateEnum;
    }

    public boolean isTranEnable() {
        return translateEnum != null;
    }

    //===============================================================

    public CommomTransBehaviorNew(String translateEnum) {
        this.translateEnum = translateEnum;
    }


    /**
     * Vertical layout uses the same horizontal drawing.
     */
    @Override
    public RectF drawVertical(Canvas canvas, T sentenceText, PointF point, float scale, float textScale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, point, scale, textScale, degree, progress, duration, isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, T sentenceText, PointF point, float scale, float textScale, float degree, long progress, long duration, boolean isExport) {

        float width = getDrawWidth(canvas.getWidth());
        TextPaint textpaint = getSubPaint(sentenceText, width, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, width, textpaint, false, false, false, textScale);
        // The box is centred on point in both directions and widened by the horizontal and
        // vertical padding for textScale.
        applyEffect(point.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale), point.y - measureInfo.drawHeight / 2 - getVerticalPadding(textScale), point.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale), point.y + measureInfo.drawHeight / 2 + getVerticalPadding(textScale), sentenceText, progress, canvas, point, scale, degree);

        Decotator s = new DrawMaskDecorator(null, getBgPaint(0));
        s = new DrawBackGroundDecorator(s, getBgPaint(0));


        // The text decorator uses the shadow paint with the luminous effect for the current
        // progress applied.
        s = new DrawSingleWordOnce(s, applyLuminousPaint(textScale, getShadowPaint(sentenceText, width, textScale), progress));

        s.onDraw(canvas, textpaint, rectF, sentenceText, getTextStyle(), measureInfo, progress, scale, textScale, degree, point, false);

        return applyEffectDone(canvas, scale);
    }

    /**
     * Turns off the base class's needDrawKar step for translated text.
     */
    @Override
    protected boolean needDrawKar() {
        return false;
    }

    /**
     * Scales the base size to 70% and truncates: 40 becomes 28, and 45 becomes 31 (31.5 cut down).
     */
    @Override
    protected int getTextSize(SentenceText sentenceText, float viewScale) {
        return (int) (super.getTextSize(sentenceText, viewScale) * 0.7f);
    }

    /**
     * Returns the cached translation for t; returns an empty string when t is null, translation is
     * off or the lookup throws.
     */
    @Override
    protected String getContent(T t) {
        try {
            if (t != null) {
                if (isTranEnable()) {
                    return TranslateCache.getInstance().getTranslateFromValue(t.getTranslateValue(), translateEnum);
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /**
     * No drawing hooks are needed around the decorator chain.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF point, float viewScale, float dropFrame, RectF rectF, long progress, SentenceText sentenceText, TextPaint textpaint, TextPaint shadowPaint) {

    }

    @Override
    protected void beforDraw(Canvas canvas, PointF point, float viewScale, float dropFrame, RectF rectF, long progress, SentenceText sentenceText, TextPaint textpaint, TextPaint shadowPaint) {

    }
}
