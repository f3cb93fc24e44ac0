/*
 * Draws the hand-drawn text style. The sentence is measured against the canvas width, framed by
 * padded bounds around confirmCenter, and painted through a chain of decorators. drawVertical
 * reuses drawHorizontal, so orientation does not change the layout. The chain is built from the
 * inside out: mask, then background, then the effect-10 per-word drawer, and optionally an
 * indicator and an animated underline. onDraw is invoked on the outermost layer. applyEffect must
 * run before that call and applyEffectDone after it.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect10SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * Des:手绘文字
 */
public class Effect10TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    @Nullable
    @Override
    public RectF drawVertical(@NonNull Canvas canvas, @NonNull SentenceText t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        return drawHorizontal(canvas, t, confirmCenter, scale, fixScale, degree, current, duration, hasChange);
    }

    @Nullable
    @Override
    public RectF drawHorizontal(Canvas canvas, @NonNull SentenceText t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        float drawWidth = canvas.getWidth();
        drawWidth= getDrawWidth(drawWidth);
        TextPaint paint = getSubPaint(t, drawWidth, fixScale);
        MeasureInfo measureInfo = getLineCount(t, drawWidth, paint,false,fixScale);

        // Padding is added on both sides. A 400 by 100 measured block centred at (540, 960), with
        // padding 10 in each direction, spans 330..750 and 900..1020.
        float left = confirmCenter.x  - measureInfo.drawWidth/2.0f  - getHorizantolPadding(fixScale);
        float top = confirmCenter.y  - measureInfo.drawHeight/2.0f  - getVerticalPadding(fixScale);
        float right = confirmCenter.x + measureInfo.drawWidth/2.0f  + getHorizantolPadding(fixScale);
        float bottom = confirmCenter.y + measureInfo.drawHeight/2.0f    + getVerticalPadding(fixScale);
        applyEffect(left, top, right, bottom, t, current, canvas, confirmCenter, scale, degree);
        // The mask and background decorators both receive a transparent paint.
        Decotator decotator = new DrawMaskDecorator<>(null, getBgPaint(Color.TRANSPARENT));
        decotator = new DrawBackGroundDecorator<>(decotator, getBgPaint(Color.TRANSPARENT));
        // The shadow paint passes through applyLuminousPaint with the current time before it
        // reaches the word drawer.
        decotator = new DrawEffect10SingleWordOnce<>(decotator, applyLuminousPaint(fixScale, getShadowPaint(t, drawWidth, fixScale), current));
        if (isShowIndicator()){
            decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
        }
        if (expandAnimatedUnderline()) {
            decotator= new DrawAnimatedUnderlineDecorator<>(decotator);
        }
        // rectF is the inherited field. The locally computed bounds reach drawing only through the
        // applyEffect call above.
        decotator.onDraw(canvas, paint, rectF, t, getTextStyle(), measureInfo, current, scale, fixScale, degree, confirmCenter, false);
        return applyEffectDone(canvas, scale);
    }

    /**
     * No extra drawing before or after; all drawing goes through the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }
}
