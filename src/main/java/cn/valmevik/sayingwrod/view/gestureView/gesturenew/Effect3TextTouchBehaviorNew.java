/*
 * Draws a sentence with a per-character effect and defines two stroke text paints in fixed
 * colours. drawHorizontal measures with the uncheck one instead of the shared sub paint. It
 * centres a padded box on centerPoint for applyEffect, draws through a decorator chain built on a
 * mask and background base, and returns applyEffectDone's result. Both paints are kept in fields,
 * created once, and reset on each getter call from the sentence's typeface, text size and scale.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect3SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

public class Effect3TextTouchBehaviorNew  extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Parsed once when the class loads. The first colour goes to the check paint and the second to
     * the uncheck paint.
     */
    private static final int checkColor = Color.parseColor("#F184ED");
    private static final int uncheckColor = Color.parseColor("#D4ACB9");

    /**
     * Reused across frames. A getter call with a non-null sentence overwrites the paint's colour,
     * style, stroke, typeface and size.
     */
    private TextPaint checkPaint = null;
    private TextPaint uncheckPaint = null;

    /**
     * Vertical text reuses the horizontal path.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scale
            , float textScale, float degree, long currentTime, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, centerPoint, scale, textScale, degree, currentTime, duration, isExport);
    }

    /**
     * Empty hooks, so nothing is drawn outside the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float scale, float degree, RectF rect, long currentTime,
                             SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float scale, float degree, RectF rect, long currentTime,
                             SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scale
            , float textScale, float degree, long currentTime, long duration, boolean isExport) {
        // Null sentence gives null bounds and no drawing.
        if (null == sentenceText) return null;

        float useWidth = getDrawWidth(canvas.getWidth());
        // The uncheck paint's stroke width and letter spacing decide the measured size and so the
        // padded box below.
        TextPaint paint = getUncheckPaint(sentenceText, useWidth, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, useWidth, paint, false, textScale);

        // Half the measured width and height plus padding on each side of centerPoint.
        float left = centerPoint.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale);
        float top = centerPoint.y - measureInfo.drawHeight / 2 - getVerticalPadding(textScale);
        float right = centerPoint.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale);
        float bottom = centerPoint.y + measureInfo.drawHeight / 2 + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom,
                sentenceText, currentTime, canvas, centerPoint, scale, degree);

        // 文字背景效果
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        // Background wraps the mask, which has a null inner. The effect decorator built next takes
        // no extra paint.
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));

        // 文字本身效果
        decotator = new DrawEffect3SingleWordOnce(decotator);

        // 文字下面的指示点
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        // 文字下面的动态笔刷
        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }

        // The uncheck paint used for measuring is the paint handed to the chain.
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo,
                currentTime, scale, textScale, degree, centerPoint, false);
        return applyEffectDone(canvas, scale);
    }

    /**
     * Uses stroke level 6 where the uncheck paint uses level 2, and never sets letter spacing.
     * With a null sentence the paint is returned as last set, or with TextPaint defaults on the
     * first call.
     */
    private TextPaint getCheckPaint(SentenceText sentenceText, float drawWidth, float scale) {
        if (checkPaint == null) {
            checkPaint = new TextPaint();
        }
        if (sentenceText != null) {
            checkPaint.setColor(checkColor);
            checkPaint.setStyle(Paint.Style.STROKE);
            checkPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(6, scale));
            checkPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            checkPaint.setTextSize(getTextSize(sentenceText, scale));
        }
        return checkPaint;
    }

    /**
     * With a null sentence the paint is returned unchanged, which on the first call means a
     * default TextPaint.
     */
    public TextPaint getUncheckPaint(SentenceText sentenceText, float drawWidth, float scale) {
        if (uncheckPaint == null) {
            uncheckPaint = new TextPaint();
        }
        if (sentenceText != null) {
            uncheckPaint.setColor(uncheckColor);
            uncheckPaint.setStyle(Paint.Style.STROKE);
            uncheckPaint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, scale));
            uncheckPaint.setTypeface(getTypeface(sentenceText.getTextTypeFace()));
            uncheckPaint.setTextSize(getTextSize(sentenceText, scale));
            // Spacing is set unless the behavior is both vertical and expandVertical. For example,
            // vertical with expandVertical false still gets it. When skipped, the paint keeps any
            // spacing an earlier call set.
            if (!isVertical() || !expandVertical()) {
                uncheckPaint.setLetterSpacing(sentenceText.getTextStyleBean().getLetterSpace());
            }
        }
        return uncheckPaint;
    }
}
