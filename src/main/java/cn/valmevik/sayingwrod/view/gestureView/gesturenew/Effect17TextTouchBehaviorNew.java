/*
 * Draws a sentence horizontally in the effect-17 style. After the usual measure, centre and
 * applyEffect steps, it builds a decorator chain whose ground layer takes two algorithms (waves
 * and stars) plus a list of six coloured star bitmaps. decodeStars fills that list once, on the
 * first call while the list is empty, and later frames reuse it. The effect-17 single-word layer
 * wraps the ground layers, with optional indicator and animated underline outside. destory
 * recycles every cached star after the base cleanup.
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
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect17SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawWave4GroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeStarsAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeWaveAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.IWaveAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class Effect17TextTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {

    /**
     * Wave algorithm given to the ground layer on each horizontal draw.
     */
    private IWaveAlgorithm waveAlgorithm = new FakeWaveAlgorithm();
    /**
     * Second algorithm, passed to the same ground layer next to the wave one.
     */
    private IWaveAlgorithm starAlgorihhm = new FakeStarsAlgorithm();

    /**
     * Star bitmap cache, filled by decodeStars in the order of the resource ids passed in.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();

    /**
     * Vertical drawing is not customised and uses the base path.
     */
    @Override
    public RectF drawVertical(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        return super.drawVertical(canvas, current, center, scale, textScale, angle, progress, clock, exportImage);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText current, PointF center, float scale, float textScale, float angle, long progress, long clock, boolean exportImage) {
        // A null sentence produces no drawing and a null result.
        if (current != null) {
            float w = getDrawWidth(canvas.getWidth());

            TextPaint paint = getSubPaint(current, w, textScale);
            MeasureInfo lineInfo = getLineCount(current, w, paint, false, textScale);

            // The horizontal padding is taken off the left here and added to right in the
            // applyEffect call. With center (300, 500), drawWidth 180, drawHeight 90, horizontal
            // padding 8 and vertical padding 4, the box is 202 to 398 across and 451 to 549 down.
            float left = center.x - lineInfo.drawWidth / 2 - getHorizantolPadding(textScale);
            float top = center.y - lineInfo.drawHeight / 2 - getVerticalPadding(textScale);
            float right = center.x + lineInfo.drawWidth / 2;
            float bottom = center.y + lineInfo.drawHeight / 2 + getVerticalPadding(textScale);

            applyEffect(left, top, right + getHorizantolPadding(textScale), bottom, current, progress, canvas,  center, scale, angle);


            // The mask is the innermost layer; it and the background both use getBgPaint(0).
            Decotator maskDecotator = new DrawMaskDecorator(null, getBgPaint(0));
            maskDecotator = new DrawBackGroundDecorator(maskDecotator, getBgPaint(0));
            // Stars are sized at half the scaled text size, cast to int: text size 40 at scale 1.5
            // gives 30 px. The six ids give blue, red, orange, purple, yellow and green, in that
            // list order.
            maskDecotator = new DrawWave4GroundDecorator(maskDecotator, waveAlgorithm, starAlgorihhm, decodeStars((int) (current.getTextSize() * 0.5f * textScale),
                    R.mipmap.icon_sub_effect_star_blue,
                    R.mipmap.icon_sub_effect_star_red,
                    R.mipmap.icon_sub_effect_star_orange,
                    R.mipmap.icon_sub_effect_star_purple,
                    R.mipmap.icon_sub_effect_star_yellow,
                    R.mipmap.icon_sub_effect_star_gree));

            // The single-word layer wraps all ground layers and uses a shadow paint matched to the
            // main paint.
            Decotator decotator = new DrawEffect17SingleWordOnce(maskDecotator, getShadowPaint(current, w, textScale), textScale);

            // Optional outer layers; when both are on, the underline is outermost.
            if (isShowIndicator()) {
                decotator = new DrawIndicatorDecorator(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }

            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator(decotator);//绘制动画经下划线
            }

            // One onDraw on the outermost wrapper draws the chain; rectF is inherited from the
            // base class.
            decotator.onDraw(canvas, paint, rectF, current, getTextStyle(), lineInfo, progress, scale, textScale, angle, center, false);

            // Called after drawing, paired with applyEffect; its rectangle is returned.
            RectF TriggerRect = applyEffectDone(canvas, scale);

            return TriggerRect;

        }
        return null;
    }


    /**
     * No before or after work for this effect.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF center, float tarScale, float angle, RectF rect, long progress, SentenceText current, TextPaint paint, TextPaint shadowPaint) {

    }

    // Decodes the star bitmaps only on first use and caches them
    private List<Bitmap> decodeStars(float w, int... starIds) {

        // Decoding happens only while the list is empty, so the size from the first call stays
        // fixed and later sizes are ignored.
        if (bitmaps.isEmpty()) {
            // A null id array adds nothing, leaving the list empty so the next call tries again.
            for (int i = 0; starIds != null && i < starIds.length; i++) {
                // Each star is decoded to fit a w by w square.
                bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(starIds[i], w, w));
            }
        }

        // The same list object is returned every time, shared with the ground layer.
        return bitmaps;
    }

    @Override
    public void destory() {
        super.destory();
        // Runs after the base cleanup and recycles each cached star in list order.
        for (int i = 0; bitmaps != null && i < bitmaps.size(); i++) {
            BitmapUtil.recycleBitmap(bitmaps.get(i));
        }
    }

}
