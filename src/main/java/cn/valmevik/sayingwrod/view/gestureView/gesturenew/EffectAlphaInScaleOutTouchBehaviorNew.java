/*
 * Draws a sentence with a per-character alpha-in, scale-out effect, sending every layout through
 * one vertical path. drawHorizontal, drawDoubleLines and drawMultiLines all forward to
 * drawVertical. drawVertical measures the text, registers the padded bounds with applyEffect,
 * builds a fresh decorator chain and finishes with applyEffectDone. The star and ball bitmaps are
 * decoded lazily into fields, reused across frames and recycled in destory. specialPaint is shared
 * state: getSubPaint refreshes it on every frame before the word decorator receives it.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAlphaInScaleOutSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class EffectAlphaInScaleOutTouchBehaviorNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> {
    private ICoordAlgorithm tranInAlgorithm = new TranInAlgorithm();
    private Bitmap star;
    private Bitmap bg;
    private Paint specialPaint = new Paint();

    @Override
    public RectF drawVertical(Canvas canvas, T sentence, PointF point, float scale, float textScale, float rotate, long time, long useTime, boolean isInView) {
        // The available width is taken from the canvas height rather than its width, unlike the
        // bubble effects. getLineCount is then called with true where those effects pass false.
        float textWidth = getDrawWidth(canvas.getHeight());

        // Must run before the decorator chain is built, because the getSubPaint override copies
        // this paint's size and typeface into specialPaint.
        TextPaint paint = this.getSubPaint(sentence, textWidth, textScale);
        MeasureInfo modInfo = getLineCount(sentence, textWidth, paint, true, textScale);
        // The start corner subtracts padding but the end corner does not. Padding is added to the
        // end only when the bounds are handed to applyEffect, so the effect box is padded on all
        // four sides.
        float startX = point.x - modInfo.drawWidth / 2 - getHorizantolPadding(textScale);
        float startY = point.y - modInfo.drawHeight / 2 - getVerticalPadding(textScale);
        float endX = point.x + modInfo.drawWidth / 2;
        float endY = point.y + modInfo.drawHeight / 2;

        this.applyEffect(startX, startY, endX + getHorizantolPadding(textScale), endY + getVerticalPadding(textScale), sentence, time, canvas, point, scale, rotate);

        // The chain is rebuilt on every frame from the inside out: the mask decorator has no inner
        // decorator, then come the background, the per-word effect and an optional indicator. Only
        // the outermost decorator's onDraw is called.
        Decotator deco = new DrawMaskDecorator<>(null, getBgPaint(0));
        deco = new DrawBackGroundDecorator<>(deco, getBgPaint(0));
        // The star is requested at 20 × textScale and the ball at 40 × textScale; for example,
        // textScale 1.5 gives 30 and 60. Those sizes apply only when a new decode happens (see
        // decodeStar).
        deco = new DrawAlphaInScaleOutSingleWordOnce<>(deco, applyLuminousPaint(textScale, getShadowPaint(sentence, textWidth, textScale), time), tranInAlgorithm, specialPaint, decodeStar((int) (20 * textScale)), decodeBg((int) (40 * textScale)));
        if (isShowIndicator()) {
            deco = new DrawIndicatorDecorator<>(deco, this.getPointCount(time), getTextStyle().getIndicatorBean());
        }
        deco.onDraw(canvas, paint, rectF, sentence, getTextStyle(), modInfo, time, scale, textScale, rotate, point, true);
        return applyEffectDone(canvas, scale);
    }


    /**
     * No drawing happens in these hooks; all layers come from the decorator chain.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF point, float scale, float textScale, RectF rect, long time, SentenceText sentence, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF point, float scale, float textScale, RectF rect, long time, SentenceText sentence, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    public boolean expandSingleLine() {
        return false;
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }

    @Override
    public boolean expandMultiLine() {
        return false;
    }

    /**
     * This is the only expansion reported as supported, yet every layout still renders through the
     * forwarding draw methods.
     */
    @Override
    public boolean expandVertical() {
        return true;
    }

    @Override
    public boolean expandIndicator() {
        return false;
    }

    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    @Override
    public boolean needLimiteCenter() {
        return false;
    }

    /**
     * Colour is forced to white whatever the sentence style; only the text size and typeface
     * follow the sub paint.
     */
    @Override
    protected TextPaint getSubPaint(SentenceText sentence, float textWidth, float textScale) {
        TextPaint paint = super.getSubPaint(sentence, textWidth, textScale);
        specialPaint.setTextSize(paint.getTextSize());
        specialPaint.setColor(Color.WHITE);
        specialPaint.setTypeface(paint.getTypeface());
        return paint;
    }

    @Override
    public RectF drawDoubleLines(Canvas canvas, T sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {
        return drawHorizontal(canvas, sentence, point, scale, childPaddingScale, rotate, time, useTime, isInView);
    }

    @Override
    public RectF drawMultiLines(Canvas canvas, T sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {
        return drawHorizontal(canvas, sentence, point, scale, childPaddingScale, rotate, time, useTime, isInView);
    }

    /**
     * Forwards to drawVertical, where childPaddingScale lands in the textScale parameter.
     */
    @Override
    public RectF drawHorizontal(Canvas canvas, T sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {
        return drawVertical(canvas, sentence, point, scale, childPaddingScale, rotate, time, useTime, isInView);
    }

    @Override
    public boolean expandMultiFocus() {
        return false;
    }

    // Shifts each character vertically by a fixed offset, repeating every six characters.
    public static class TranInAlgorithm implements ICoordAlgorithm {

        /**
         * Only animIndex, animEndY and scale affect the result, and x always equals animEndX.
         * Example: animIndex 7 with scale 2 gives mod 1, so y = animEndY + 50. Index 0 and
         * multiples of 6 fall through to the -22 offset. So does any negative index, since its
         * Java remainder is never 1 to 5.
         */
        @Override
        public PointF calCoordinate(int animIndex, float animStartX, float animStartY, float animEndX, float animEndY, long mills, int canvasWidth,
                                    float scale) {
            int mod = animIndex % 6;

            if (mod == 1) {
                return new PointF(animEndX, animEndY + scale * 25);
            }

            if (mod == 2) {
                return new PointF(animEndX, animEndY + scale * -17);
            }

            if (mod == 3) {
                return new PointF(animEndX, animEndY + scale * 23);
            }

            if (mod == 4) {
                return new PointF(animEndX, animEndY + scale * -30);
            }

            if (mod == 5) {
                return new PointF(animEndX, animEndY + scale * 22);
            }

            return new PointF(animEndX, animEndY + scale * -22);
        }
    }

    /**
     * Decodes only when BitmapUtil.isBitmapEnable rejects the cached bitmap; otherwise the earlier
     * bitmap is returned. A different size from a changed textScale therefore takes effect only
     * after the cache stops being usable.
     */
    private Bitmap decodeBg(int size) {
        if (!BitmapUtil.isBitmapEnable(bg)) {
            bg = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_sub_effect_ball_white, size, size);
        }
        return bg;
    }

    private Bitmap decodeStar(int size) {
        if (!BitmapUtil.isBitmapEnable(star)) {
            star = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_sub_effect_star_white, size, size);
        }
        return star;
    }

    /**
     * Recycles both cached bitmaps after the base class cleanup; the fields keep their references.
     */
    @Override
    public void destory() {
        super.destory();
        BitmapUtil.recycleBitmap(star);
        BitmapUtil.recycleBitmap(bg);
    }
}
