/*
 * Draws a sentence with a per-character effect that gets a luminous paint and no bitmap.
 * drawHorizontal measures with the sub paint and centres a padded box on centerPoint for
 * applyEffect. It then builds a decorator chain on a mask and background base, draws through the
 * outermost link and returns applyEffectDone's result. The class keeps no state of its own between
 * frames.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect2SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

public class Effect2TextTouchBehaviorNew  extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Vertical text reuses the horizontal layout unchanged.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float scale
            , float textScale, float degree, long currentTime, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, centerPoint, scale, textScale, degree, currentTime, duration, isExport);
    }

    /**
     * Empty hook, as is afterDraw, so the decorator chain does all the drawing.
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

        // With no sentence there is nothing to measure, so null is returned and nothing is drawn.
        if (null == sentenceText) return null;

        float useWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(sentenceText, useWidth, textScale);
        MeasureInfo measureInfo = getLineCount(sentenceText, useWidth, paint, false, textScale);

        // Example: centerPoint.y 400, drawHeight 120 and vertical padding 10 give top 330 and
        // bottom 470.
        float left = centerPoint.x - measureInfo.drawWidth / 2 - getHorizantolPadding(textScale);
        float top = centerPoint.y - measureInfo.drawHeight / 2 - getVerticalPadding(textScale);
        float right = centerPoint.x + measureInfo.drawWidth / 2 + getHorizantolPadding(textScale);
        float bottom = centerPoint.y + measureInfo.drawHeight / 2 + getVerticalPadding(textScale);
        applyEffect(left, top, right, bottom,
                sentenceText, currentTime, canvas, centerPoint, scale, degree);

        // 文字背景效果
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        // The mask decorator has a null inner and ends the chain, and the background wraps it. The
        // effect decorator built next gets a null second argument and a luminous paint computed
        // from currentTime.
        decotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));

        // 文字本身效果
        decotator = new DrawEffect2SingleWordOnce(decotator, null, getLuminousPaint(sentenceText, useWidth, textScale, currentTime));

        // 文字下面的指示点
        if (isShowIndicator()) {
            // The indicator and the animated underline are added only when their switches are on.
            // When present they wrap everything built before them.
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(currentTime), getTextStyle().getIndicatorBean());
        }
        // 文字下面的动态笔刷
        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }

        // Only the outermost decorator is called. It gets the sub paint used for measuring, so the
        // drawn text agrees with measureInfo.
        decotator.onDraw(canvas, paint, rectF, sentenceText, getTextStyle(), measureInfo,
                currentTime, scale, textScale, degree, centerPoint, false);
        // Bounds come from applyEffectDone, which closes the applyEffect step above.
        return applyEffectDone(canvas, scale);
    }
}
