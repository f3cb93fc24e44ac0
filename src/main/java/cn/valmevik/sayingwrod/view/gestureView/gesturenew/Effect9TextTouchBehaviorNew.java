/*
 * Draws a SentenceText subtitle in the Effect09 style. A padded box around the center goes to
 * applyEffect, a decorator chain renders the text, and applyEffectDone gives the returned
 * rectangle. The chain is built from the inside out: the mask is the innermost link, the
 * background frame wraps it, the Effect09 single-word drawer with a luminous shadow paint wraps
 * that, and optional indicator and animated-underline wrappers sit outermost. Only the outermost
 * link's onDraw is called.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect9SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * Effect09特效
 */

public class Effect9TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {


    /**
     * Does nothing for this effect before drawing.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText content, PointF center, float dimen, float scaleFactor, float rotate, long startTime, long totalTime, boolean isExport) {
        // Vertical layout reuses horizontal drawing, with dimen passed as Scale.
        return drawHorizontal(canvas, content, center, dimen, scaleFactor, rotate, startTime, totalTime, isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText content, PointF center, float Scale, float scaleFactor, float rotate, long startTime, long totalTime, boolean isExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint paint = getSubPaint(content, drawWidth, scaleFactor);
        MeasureInfo measureInfo = getLineCount(content, drawWidth, paint, false, scaleFactor);
        //文字绘制区域
        float left = center.x - measureInfo.drawWidth / 2 - getHorizantolPadding(scaleFactor);
        float top = center.y - measureInfo.drawHeight / 2 - getVerticalPadding(scaleFactor);
        float right = center.x + measureInfo.drawWidth / 2 + getHorizantolPadding(scaleFactor);
        float bottom = center.y + measureInfo.drawHeight / 2 + getVerticalPadding(scaleFactor);

        applyEffect(left, top, right, bottom, content, startTime, canvas, center, Scale, rotate);

        //底部蒙版
        Decotator decotator = new DrawMaskDecorator(null, getBgPaint(0));
        //背景框
        Decotator backgroundDecotator = new DrawBackGroundDecorator(decotator, getBgPaint(0));
        //文字画笔
        decotator = new DrawEffect9SingleWordOnce(backgroundDecotator, applyLuminousPaint(scaleFactor, getShadowPaint(content, drawWidth, scaleFactor), startTime));

        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(startTime), getTextStyle().getIndicatorBean());
        }

        //动态下划线
        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }
        //绘制文字
        decotator.onDraw(canvas, paint, rectF, content, getTextStyle(), measureInfo, startTime, Scale, scaleFactor, rotate, center, false);

        return applyEffectDone(canvas, Scale);
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {

    }
}
