/*
 * Draws a sentence horizontally in the effect-14 style. It measures the wrapped text, frames it in
 * a padded box centred on the given point and hands that box to applyEffect. It then builds a
 * chain of decorators, each wrapping the one built before it: mask, background, a wave layer fed
 * by waveAlgorithm and the vertical padding, and the single-word effect. An indicator and an
 * animated underline are added on top when enabled. Only the outermost decorator's onDraw is
 * called, and the rectangle from applyEffectDone is what the method returns.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect14SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawWaveGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeWaveAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

public class Effect14TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * One wave algorithm per instance, handed to a new wave decorator on every horizontal draw, so
     * any state it keeps carries over between frames.
     */
    private IWaveAlgorithm waveAlgorithm = new FakeWaveAlgorithm();


    /**
     * Vertical layout goes straight to the base class; none of the decorators built below take
     * part in it.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        return super.drawVertical(canvas, current, center, scale, textScale, angle, progress, clock, exportImage);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        // A null sentence draws nothing and yields null instead of a rectangle.
        if (current != null) {
            // The wrap width taken from the canvas width drives both the paint and the
            // measurement, so drawWidth and drawHeight fit that width.
            float w = getDrawWidth(canvas.getWidth());

            TextPaint paint = getSubPaint(current, w, textScale);
            MeasureInfo lineInfo = getLineCount(current, w, paint, false, textScale);

            // Right leaves out the horizontal padding here and gets it added in the applyEffect
            // call, so the box is padded on both sides. With center (500, 400), drawWidth 300,
            // drawHeight 100, horizontal padding 10 and vertical padding 8, the box is 340 to 660
            // across and 342 to 458 down.
            float left = center.x - lineInfo.drawWidth / 2 - getHorizantolPadding(textScale);
            float top = center.y - lineInfo.drawHeight / 2 - getVerticalPadding(textScale);
            float right = center.x + lineInfo.drawWidth / 2;
            float bottom = center.y + lineInfo.drawHeight / 2 + getVerticalPadding(textScale);

            applyEffect(left, top, right + getHorizantolPadding(textScale), bottom, current, progress, canvas,  center, scale, angle);


            // Innermost decorator, built with no inner one; it and the background share the paint
            // from getBgPaint(0).
            Decotator maskDecotator = new DrawMaskDecorator(null, getBgPaint(0));

            maskDecotator = new DrawBackGroundDecorator(maskDecotator, getBgPaint(0));

            // Of these effects, only this one passes the vertical padding to its wave layer.
            maskDecotator = new DrawWaveGroundDecorator(maskDecotator, getVerticalPadding(textScale), waveAlgorithm);
            // The single-word layer wraps the ground layers and takes a shadow paint worked out
            // for the same width and text scale as the main paint.
            Decotator decotator = new DrawEffect14SingleWordOnce(maskDecotator, getShadowPaint(current, w, textScale), textScale);

            // Optional layers sit outside the core chain; when both are on, the underline is added
            // last and so becomes the outermost wrapper.
            if (isShowIndicator()) {
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }

            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator(decotator);//绘制动画经下划线
            }

            // One call on the outermost wrapper starts the whole chain; rectF is inherited from
            // the base class.
            decotator.onDraw(canvas, paint, rectF, current, getTextStyle(), lineInfo, progress, scale, textScale, angle, center, false);

            // Paired with the earlier applyEffect call and made after drawing; its rectangle is
            // what the caller receives.
            RectF TriggerRect = applyEffectDone(canvas, scale);

            return TriggerRect;

        }
        return null;
    }


    /**
     * Empty hooks: everything this effect draws happens inside drawHorizontal.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

}
