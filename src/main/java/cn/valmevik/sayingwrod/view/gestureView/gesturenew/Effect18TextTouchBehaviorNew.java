/*
 * Draws a sentence horizontally in the effect-18 style. It wraps and measures the text at the
 * drawable width, frames it in a padded box around the center and hands that box to applyEffect. A
 * decorator chain of mask, background, a fifth wave ground layer driven by algorithm, and the
 * effect-18 single-word layer does the drawing, with indicator and animated underline wrapped on
 * top when enabled. One onDraw call on the outermost wrapper draws the chain, and the rectangle
 * returned comes from applyEffectDone.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect18SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawWave5GroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeWaveAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

public class Effect18TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Wave algorithm reused by every ground layer this instance builds, so any state it holds
     * spans frames.
     */
    private IWaveAlgorithm algorithm = new FakeWaveAlgorithm();


    /**
     * Vertical layout is handled by the base class without change.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        return super.drawVertical(canvas, current, center, scale, textScale, angle, progress, clock, exportImage);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        // With no sentence the method skips all drawing and returns null.
        if (current != null) {
            float w = getDrawWidth(canvas.getWidth());

            TextPaint paint = getSubPaint(current, w, textScale);
            MeasureInfo lineInfo = getLineCount(current, w, paint, false, textScale);

            // Right leaves out the horizontal padding, which the applyEffect call adds back. For
            // center (450, 350), drawWidth 320, drawHeight 120, horizontal padding 16 and vertical
            // padding 10, the box is 274 to 626 across and 280 to 420 down.
            float left = center.x - lineInfo.drawWidth / 2 - getHorizantolPadding(textScale);
            float top = center.y - lineInfo.drawHeight / 2 - getVerticalPadding(textScale);
            float right = center.x + lineInfo.drawWidth / 2;
            float bottom = center.y + lineInfo.drawHeight / 2 + getVerticalPadding(textScale);

            applyEffect(left, top, right + getHorizantolPadding(textScale), bottom, current, progress, canvas,  center, scale, angle);


            // First layer of the chain, with no inner decorator; it and the background share
            // getBgPaint(0).
            Decotator maskDecotator = new DrawMaskDecorator(null, getBgPaint(0));
            maskDecotator = new DrawBackGroundDecorator(maskDecotator, getBgPaint(0));
            // This wave layer takes only the inner decorator and the algorithm, with no padding.
            maskDecotator = new DrawWave5GroundDecorator(maskDecotator, algorithm);
            // The single-word layer wraps the ground layers and uses a shadow paint sized like the
            // main paint.
            Decotator decotator = new DrawEffect18SingleWordOnce(maskDecotator, getShadowPaint(current, w, textScale), textScale);

            // Optional layers wrap the core chain, the underline last and outermost.
            if (isShowIndicator()) {
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }

            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator(decotator);//绘制动画经下划线
            }

            // The outermost wrapper's onDraw runs the whole chain; rectF is inherited.
            decotator.onDraw(canvas, paint, rectF, current, getTextStyle(), lineInfo, progress, scale, textScale, angle, center, false);

            // Called after drawing to pair with applyEffect; its rectangle is the return value.
            RectF TriggerRect = applyEffectDone(canvas, scale);

            return TriggerRect;

        }
        return null;
    }


    /**
     * Empty hooks: this effect does all its drawing in drawHorizontal.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

}
