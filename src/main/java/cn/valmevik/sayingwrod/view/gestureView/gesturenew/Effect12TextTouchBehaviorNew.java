/*
 * Draws the slanted-cut style. The given sentence is measured against the canvas width, framed by
 * padded bounds around confirmCenter, and passed through a decorator chain built around the
 * effect-12 per-word drawer. Vertical layout comes from the base class; horizontal layout builds
 * the chain here. A null sentence returns null without drawing. applyEffect opens the effect
 * before the chain draws, and the result of applyEffectDone is returned.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect12SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * 逐句逐字  特效斜切12样式
 */
public class Effect12TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    @Nullable
    @Override
    public RectF drawVertical(@NonNull Canvas canvas, @NonNull SentenceText t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        // Vertical layout uses the base class implementation rather than calling this class's
        // drawHorizontal directly.
        return super.drawVertical(canvas, t, confirmCenter, scale, fixScale, degree, current, duration, hasChange);
    }

    @Nullable
    @Override
    public RectF drawHorizontal(Canvas canvas, @NonNull SentenceText t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        if (t != null) {
            float drawWidth = canvas.getWidth();
            drawWidth= getDrawWidth(drawWidth);
            TextPaint paint = getSubPaint(t, drawWidth, fixScale);
            MeasureInfo measureInfo = getLineCount(t, drawWidth, paint,false,fixScale);

            // Padding is added on both sides. A 600 by 80 measured block at (360, 640), with
            // padding 12 horizontally and 6 vertically, spans 48..672 and 594..686.
            float left = confirmCenter.x  - measureInfo.drawWidth/2.0f  - getHorizantolPadding(fixScale);
            float top = confirmCenter.y  - measureInfo.drawHeight/2.0f  - getVerticalPadding(fixScale);

            float right = confirmCenter.x + measureInfo.drawWidth/2.0f  + getHorizantolPadding(fixScale);
            float bottom = confirmCenter.y + measureInfo.drawHeight/2.0f    + getVerticalPadding(fixScale);
            applyEffect(left, top, right, bottom, t, current, canvas, confirmCenter, scale, degree);
            // The chain is built from the inside out: mask, then background, the word drawer, and
            // optionally the indicator and underline, with the last one outermost.
            Decotator decotator = new DrawMaskDecorator<>(null, getBgPaint(Color.TRANSPARENT));
            decotator = new DrawBackGroundDecorator<>(decotator, getBgPaint(Color.TRANSPARENT));

            // The luminous paint is created only when isLuminous is true; otherwise the word
            // drawer receives null.
            TextPaint lightPaint = isLuminous() ? getLuminousPaint(t, drawWidth, fixScale, current) : null;
            decotator = new DrawEffect12SingleWordOnce<>(decotator, getShadowPaint(t, drawWidth, fixScale), lightPaint);

            if (isShowIndicator()){
                decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {
                decotator= new DrawAnimatedUnderlineDecorator<>(decotator);
            }
            // rectF is the inherited field. The padded locals reach drawing only through
            // applyEffect.
            decotator.onDraw(canvas, paint, rectF, t, getTextStyle(), measureInfo, current, scale, fixScale, degree, confirmCenter, false);

            return applyEffectDone(canvas, scale);
        }
        return null;
    }

    /**
     * No extra drawing before or after; the decorator chain does all of it.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }
}
