/*
 * Draws a sentence with a bubble effect driven by three coordinate algorithms, sharing one path
 * for horizontal and vertical layouts. drawVertical forwards to drawHorizontal. drawHorizontal
 * measures from the canvas width, registers the padded bounds with applyEffect, builds a decorator
 * chain around DrawBubbleWordOnce and ends with applyEffectDone. Six bubble bitmaps are decoded on
 * the first draw, reused on every later frame and recycled in destory.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBubbleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.BubbleAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.BubbleDimissAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.BubbleTranInAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class EffectBubbleTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Eases in and out, rising from 0 to 1 slowly at both ends of the input range and fastest in
     * the middle.
     */
    private final Interpolator interpolator = new AccelerateDecelerateInterpolator();

    private final ICoordAlgorithm coordAlgorithm = new BubbleAlgorithm();
    private final ICoordAlgorithm transInAlgorithm = new BubbleTranInAlgorithm();
    private final ICoordAlgorithm bubbleDismissAlgorithm = new BubbleDimissAlgorithm();
    private List<Bitmap> bitmaps;
    /**
     * Fractional offset pair, handed unchanged to the word decorator on every frame.
     */
    private PointF traceOffset = new PointF(0.433f, 0.463f);

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {

        return drawHorizontal(canvas, sentence, point, scale, childPaddingScale, rotate, time, useTime, isInView);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {
        // A null sentence returns null before any measuring, so applyEffect and applyEffectDone
        // are skipped for that frame.
        if (sentence == null) return null;

        // Unlike the alpha-in effect, the available width comes from the canvas width.
        float textWidth = this.getDrawWidth(canvas.getWidth());

        TextPaint paint = this.getSubPaint(sentence, textWidth, childPaddingScale);
        MeasureInfo modInfo = getLineCount(sentence, textWidth, paint, false, childPaddingScale);
        // Padding is subtracted from the start corner now and added to the end corner only when
        // the bounds reach applyEffect, padding the effect box on every side.
        float startX = point.x - modInfo.drawWidth / 2 - getHorizantolPadding(childPaddingScale);
        float startY = point.y - modInfo.drawHeight / 2 - getVerticalPadding(childPaddingScale);
        float endX = point.x + modInfo.drawWidth / 2;
        float endY = point.y + modInfo.drawHeight / 2;

        this.applyEffect(startX, startY, endX + getHorizantolPadding(childPaddingScale), endY + getVerticalPadding(childPaddingScale), sentence, time, canvas, point, scale, rotate);

        // The chain is rebuilt on every frame from the inside out: the mask decorator has no inner
        // decorator, then background, the bubble word drawer, an optional indicator and an
        // optional underline. Only the outermost decorator's onDraw is called.
        Decotator deco = new DrawMaskDecorator<>(null, getBgPaint(0));
        deco = new DrawBackGroundDecorator<>(deco, getBgPaint(0));
        // The bitmap edge is 100 × childPaddingScale; for example, 1.2 gives 120. Because
        // decodeNote caches the list, only the size passed on the first frame is ever used.
        deco = new DrawBubbleWordOnce<>(deco, interpolator, coordAlgorithm, transInAlgorithm, bubbleDismissAlgorithm, this.decodeNote((int) (100 * childPaddingScale)), traceOffset, getShadowPaint(sentence, textWidth, childPaddingScale), childPaddingScale);

        if (isShowIndicator()) {
            deco = new DrawIndicatorDecorator<>(deco, this.getPointCount(time), getTextStyle().getIndicatorBean());
        }

        // Not overridden here, so the inherited expandAnimatedUnderline decides whether the
        // underline wraps the chain.
        if (expandAnimatedUnderline()) {
            deco = new DrawAnimatedUnderlineDecorator<>(deco);
        }
        deco.onDraw(canvas, paint, rectF, sentence, getTextStyle(), modInfo, time, scale, childPaddingScale, rotate, point, false);
        return applyEffectDone(canvas, scale);
    }


    @Override
    protected void beforDraw(Canvas canvas, PointF point, float scale, float textScale, RectF rect, long time, SentenceText sentence, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF point, float scale, float textScale, RectF rect, long time, SentenceText sentence, TextPaint paint, TextPaint shadowPaint) {

    }

    /**
     * Decodes all six bitmaps at the same square size on the first call only. List order is fixed,
     * so a given index always maps to the same bitmap.
     */
    private List<Bitmap> decodeNote(int size) {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_blue, size, size));
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_green, size, size));
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_cyan, size, size));
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_purple, size, size));
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_red, size, size));
            bitmaps.add(BitmapUtil.decodeAutoSizeBitmap(R.mipmap.bubble_yellow, size, size));
        }
        return bitmaps;
    }

    /**
     * Recycles each cached bitmap after the base class cleanup. The null check in the loop
     * condition makes this do nothing if no frame was ever drawn. The list itself is kept, so
     * decodeNote will not decode again afterwards.
     */
    @Override
    public void destory() {
        super.destory();
        for (int i = 0; bitmaps != null && i < bitmaps.size(); i++) {
            BitmapUtil.recycleBitmap(bitmaps.get(i));
        }
    }
}
