/*
 * Draws the underlay style. The given sentence is measured against the canvas width, framed by
 * padded bounds around confirmCenter, and rendered by a decorator chain built around the effect-13
 * per-word drawer. drawVertical defers to the base class, while drawHorizontal builds the chain
 * here. A null sentence returns null without drawing. The effect is opened by applyEffect before
 * decorator drawing, and applyEffectDone closes it and supplies the returned value.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect13SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;

/**
 * 逐句逐字  特效托底13样式
 */
public class Effect13TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    @Nullable
    @Override
    public RectF drawVertical(@NonNull Canvas canvas, @NonNull SentenceText t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        // Vertical layout is left to the base class rather than to this class's drawHorizontal.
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

            // Bounds are the measured block plus padding on each side. Width 500 and height 120 at
            // (400, 700), with padding 8 and 4, give 142..658 and 636..764.
            float left = confirmCenter.x  - measureInfo.drawWidth/2.0f  - getHorizantolPadding(fixScale);
            float top = confirmCenter.y  - measureInfo.drawHeight/2.0f  - getVerticalPadding(fixScale);

            float right = confirmCenter.x + measureInfo.drawWidth/2.0f  + getHorizantolPadding(fixScale);
            float bottom = confirmCenter.y + measureInfo.drawHeight/2.0f    + getVerticalPadding(fixScale);
            applyEffect(left, top, right, bottom, t, current, canvas, confirmCenter, scale, degree);

            // The mask is innermost and the background wraps it, both with transparent paints. The
            // word drawer, indicator and underline are layered on top in that order.
            Decotator decotator = new DrawMaskDecorator<>(null, getBgPaint(Color.TRANSPARENT));
            decotator = new DrawBackGroundDecorator<>(decotator, getBgPaint(Color.TRANSPARENT));
            // Without the luminous setting, the effect-13 drawer receives a null light paint next
            // to the shadow paint.
            TextPaint textLightPaint = isLuminous() ? getLuminousPaint(t, drawWidth, fixScale, current) : null;
            decotator = new DrawEffect13SingleWordOnce<>(decotator, getShadowPaint(t, drawWidth, fixScale), textLightPaint);

            if (isShowIndicator()){
                decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {
                decotator= new DrawAnimatedUnderlineDecorator<>(decotator);
            }
            // Called on the outermost decorator with the inherited rectF. The padded bounds above
            // are used only by applyEffect.
            decotator.onDraw(canvas, paint, rectF, t, getTextStyle(), measureInfo, current, scale, fixScale, degree, confirmCenter, false);
            return applyEffectDone(canvas, scale);
        }
        return null;
    }

    /**
     * Left empty; this style does no drawing outside the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }
}
