/*
 * Draws a sentence with a bubble effect driven by a dismiss algorithm and a translate-in
 * coordinate algorithm, using one path for horizontal and vertical layouts. drawVertical forwards
 * to drawHorizontal. drawHorizontal measures from the canvas width, registers the padded bounds
 * with applyEffect, wraps DrawBubble2WordOnce in a decorator chain and closes with
 * applyEffectDone. The interpolator, both algorithms and traceOffset are created once and shared
 * by every frame. The bubble drawables are loaded on the first draw and kept for the object's
 * lifetime.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.App;
import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBubble2WordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.BubbleDimissAlgorithm2;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.BubbleTranInAlgorithm2;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.ArrayList;
import java.util.List;

public class EffectBubble2TouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * A one-cycle CycleInterpolator follows a single sine period: as input goes from 0 to 1,
     * output rises to 1, falls to -1 and returns to 0, instead of ramping steadily.
     */
    private final Interpolator interpolator = new CycleInterpolator(1.0f);

    private final ICoordAlgorithm bubbleDismissAlgorithm = new BubbleDimissAlgorithm2();
    private final ICoordAlgorithm transInAlgorithm = new BubbleTranInAlgorithm2();
    private List<Drawable> bitmaps;
    /**
     * Handed unchanged to the word decorator on every frame; the other bubble effect passes
     * (0.433, 0.463) here instead.
     */
    private PointF traceOffset = new PointF(1, 1);

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {
        return drawHorizontal(canvas,sentence,point,scale,childPaddingScale,rotate,time,useTime,isInView);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentence, PointF point, float scale, float childPaddingScale, float rotate, long time, long useTime, boolean isInView) {

        // A null sentence draws nothing and returns null, so neither applyEffect nor
        // applyEffectDone runs for that frame.
        if (sentence == null) return null;

        float textWidth = this.getDrawWidth(canvas.getWidth());

        TextPaint paint = this.getSubPaint(sentence, textWidth, childPaddingScale);
        MeasureInfo modInfo = getLineCount(sentence, textWidth, paint, false, childPaddingScale);
        // Padding is subtracted from the start corner here and added to the end corner only in the
        // applyEffect call, so the effect box is padded on every side.
        float startX = point.x - modInfo.drawWidth / 2 - getHorizantolPadding(childPaddingScale);
        float startY = point.y - modInfo.drawHeight / 2 - getVerticalPadding(childPaddingScale);
        float endX = point.x + modInfo.drawWidth / 2;
        float endY = point.y + modInfo.drawHeight / 2;

        this.applyEffect(startX, startY, endX + getHorizantolPadding(childPaddingScale), endY + getVerticalPadding(childPaddingScale), sentence, time, canvas, point, scale, rotate);

        // A new chain is built on every frame, starting from a mask decorator with no inner
        // decorator. Background, the bubble word drawer, an optional indicator and an optional
        // underline are layered on top, and only the outermost is invoked.
        Decotator deco = new DrawMaskDecorator<SentenceText>(null, getBgPaint(0));
        deco = new DrawBackGroundDecorator<SentenceText>(deco, getBgPaint(0));
        // decodeNote receives 100 × childPaddingScale, but that size is not used when loading the
        // drawables.
        deco = new DrawBubble2WordOnce<SentenceText>(deco, interpolator, bubbleDismissAlgorithm, transInAlgorithm, this.decodeNote((int) (100 * childPaddingScale)), traceOffset, getShadowPaint(sentence, textWidth, childPaddingScale),childPaddingScale);
        if (isShowIndicator()) {
            deco = new DrawIndicatorDecorator<SentenceText>(deco, this.getPointCount(time), getTextStyle().getIndicatorBean());
        }

        // expandAnimatedUnderline is not overridden in this class, so the inherited answer decides
        // whether the underline becomes the outermost layer.
        if (expandAnimatedUnderline()) {
            deco = new DrawAnimatedUnderlineDecorator<SentenceText>(deco);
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
     * The list is filled only on the first call and the size argument is never read. It holds ten
     * drawables, with bubble2_2 in both of the first two slots, so indices 0 and 1 show the same
     * image.
     */
    private List<Drawable> decodeNote(int size) {
        if (bitmaps == null) {
            bitmaps = new ArrayList<>();
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_2));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_2));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_3));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_4));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_5));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_6));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_7));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_8));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_9));
            bitmaps.add(App.instance.getDrawable(R.mipmap.bubble2_10));
        }
        return bitmaps;
    }

    /**
     * Defers entirely to the base class; the cached drawable list stays in place.
     */
    @Override
    public void destory() {
        super.destory();
    }
}
