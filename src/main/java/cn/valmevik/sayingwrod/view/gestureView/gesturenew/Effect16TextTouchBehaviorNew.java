/*
 * Draws a sentence horizontally in the effect-16 style. It measures and centres the text as a
 * padded box, passes the box to applyEffect, and draws through a decorator chain of mask,
 * background, a third wave ground layer and the effect-16 single-word layer. The single-word layer
 * also receives a flower bitmap sized from the scaled text size, which decodeNote caches in
 * currentBitmap across frames. An indicator and an animated underline are wrapped on top when
 * enabled, and destory releases the cached bitmap after the base cleanup.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect16SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawWave3GroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeWaveAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

public class Effect16TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Wave algorithm shared by every wave layer this instance builds.
     */
    private IWaveAlgorithm waveAlgorithm = new FakeWaveAlgorithm();
    /**
     * Cached flower bitmap; it starts null and is filled by decodeNote.
     */
    private Bitmap currentBitmap = null;


    /**
     * Vertical drawing is left entirely to the base class.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        return super.drawVertical(canvas, current, center, scale, textScale, angle, progress, clock, exportImage);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        // A null sentence returns null with nothing drawn.
        if (current != null) {
            float w = getDrawWidth(canvas.getWidth());

            TextPaint paint = getSubPaint(current, w, textScale);
            MeasureInfo lineInfo = getLineCount(current, w, paint, false, textScale);

            // Right omits the horizontal padding here and regains it in the applyEffect call. With
            // center (400, 300), drawWidth 250, drawHeight 80, horizontal padding 10 and vertical
            // padding 5, the box is 265 to 535 across and 255 to 345 down.
            float left = center.x - lineInfo.drawWidth / 2 - getHorizantolPadding(textScale);
            float top = center.y - lineInfo.drawHeight / 2 - getVerticalPadding(textScale);
            float right = center.x + lineInfo.drawWidth / 2;
            float bottom = center.y + lineInfo.drawHeight / 2 + getVerticalPadding(textScale);

            applyEffect(left, top, right + getHorizantolPadding(textScale), bottom, current, progress, canvas,  center, scale, angle);


            // Innermost layer, with no inner decorator; the mask and background share
            // getBgPaint(0).
            Decotator maskDecotator = new DrawMaskDecorator(null, getBgPaint(0));
            maskDecotator = new DrawBackGroundDecorator(maskDecotator, getBgPaint(0));
            maskDecotator = new DrawWave3GroundDecorator(maskDecotator, waveAlgorithm);

            // The flower size is the text size times textScale, truncated by the int cast: text
            // size 33 at scale 1.5 gives 49.5, so 49 px.
            Decotator decotator = new DrawEffect16SingleWordOnce(maskDecotator, getShadowPaint(current, w, textScale), textScale, decodeNote((int) (current.getTextSize() * textScale)));

            // Optional indicator and underline wrap the core chain, the underline outermost.
            if (isShowIndicator()) {
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }

            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator(decotator);//绘制动画经下划线
            }

            // Draws the whole chain through the outermost wrapper; rectF is inherited.
            decotator.onDraw(canvas, paint, rectF, current, getTextStyle(), lineInfo, progress, scale, textScale, angle, center, false);

            // Paired with applyEffect and called after drawing; its rectangle is returned.
            RectF TriggerRect = applyEffectDone(canvas, scale);

            return TriggerRect;

        }
        return null;
    }


    /**
     * Empty hooks; all drawing happens in drawHorizontal.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }


    // Decodes the flower bitmap once and reuses it while it is still usable
    private Bitmap decodeNote(int w) {

        // While the cached bitmap passes isBitmapEnable, the size asked for is ignored, so it
        // keeps the size from when it was decoded even if textScale changes later.
        if (!BitmapUtil.isBitmapEnable(currentBitmap)) {
            float size = w;
            // The same value is used for width and height, asking for a square fit.
            currentBitmap = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_effect_flower, size, size);
        }

        // Returns the cached instance, so every frame shares one bitmap.
        return currentBitmap;
    }

    /**
     * The base cleanup runs first, then the cached flower bitmap is recycled.
     */
    @Override
    public void destory() {
        super.destory();
        BitmapUtil.recycleBitmap(currentBitmap);
    }
}
