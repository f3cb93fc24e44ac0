/*
 * Draws a SentenceText subtitle in the Effect06 style. It builds a padded box around the center
 * point and passes it to applyEffect, then renders the text through a chain of decorators built
 * from the inside out: a mask, a background frame around it, the Effect06 single-word drawer with
 * a luminous shadow paint, and optional indicator and animated-underline wrappers. Only the
 * outermost link's onDraw is called. The returned rectangle comes from applyEffectDone.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect6SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * Effect06特效
 */

public class Effect6TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Does nothing for this effect before drawing.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText content, PointF center, float dimen, float scaleFactor, float rotate, long startTime, long totalTime, boolean isExport) {
        // Vertical layout is drawn exactly like horizontal, with dimen passed in the Scale slot.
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

        // applyEffect receives the padded box before any decorator draws, and applyEffectDone at
        // the end supplies the rectangle this method returns.
        applyEffect(left, top, right, bottom, content, startTime, canvas, center, Scale, rotate);
        //底部蒙版
        DrawMaskDecorator drawMaskDecorator = new DrawMaskDecorator(null, getBgPaint(0));
        //背景框
        DrawBackGroundDecorator drawBackGroundDecorator = new DrawBackGroundDecorator(drawMaskDecorator, getBgPaint(0));
        //每个字文字画笔
        Decotator decotator = new DrawEffect6SingleWordOnce(drawBackGroundDecorator, applyLuminousPaint(scaleFactor, getShadowPaint(content, drawWidth, scaleFactor), startTime));

        // Each optional wrapper replaces decotator with a new outer link, so the indicator sits
        // outside the word drawer and the underline outside both.
        if (isShowIndicator()) {
            decotator = new DrawIndicatorDecorator(decotator, getPointCount(startTime), getTextStyle().getIndicatorBean());
        }

        if (expandAnimatedUnderline()) {
            decotator = new DrawAnimatedUnderlineDecorator(decotator);
        }

        decotator.onDraw(canvas, paint, rectF, content, getTextStyle(), measureInfo, startTime, Scale, scaleFactor, rotate, center, false);

        return applyEffectDone(canvas, Scale);
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float Scale, float rotate, RectF drawRect, long startTime, SentenceText content, TextPaint contentPaint, TextPaint bottomPaint) {

    }
}
