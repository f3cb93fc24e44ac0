/*
 * Draws the current subtitle sentence with a rotate-in single-word effect, using left and right
 * coordinate algorithms held for the object's lifetime. drawHorizontal measures the text with
 * enlarged paints and builds a padded rectangle around drawPoint. It sets the canvas transform
 * through applyEffect, then stacks decorators (mask, background, the rotate-in word drawer, an
 * optional indicator), draws through the outermost and calls applyEffectDone. Vertical layout goes
 * to drawHorizontal, and a font set through setExtraDownloadFile is loaded lazily and cached until
 * the path changes.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSpeakOutRotateInSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeSpeakOutSplitLeftAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.FakeSpeakOutSplitRightAlgorithm;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class EffectSpeakOutRotateInTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * Both algorithm instances are created once and passed to every new decorator, so any state
     * they keep carries across frames.
     */
    private ICoordAlgorithm leftCoordAlgorithm = new FakeSpeakOutSplitLeftAlgorithm();
    private ICoordAlgorithm rightCoordAlgorithm = new FakeSpeakOutSplitRightAlgorithm();
    private Typeface typeface;
    private String extraFile;

    /**
     * Returning false also keeps drawHorizontal from adding the underline decorator.
     */
    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
    }


    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        if (sentenceText != null) {

            float drawWidth = getDrawWidth(canvas.getWidth());
            // Passed to the word decorator as cirwidth: 10% of the canvas width, e.g. 108 px on a
            // 1080-wide canvas.
            float cirwidth = canvas.getWidth() * 0.1f;
            TextPaint textPaint = getSubPaint(sentenceText, drawWidth, textscale);
            // The width given to getLineCount is 55% of the full one-line text width at the
            // enlarged size, e.g. 1000 px of text gives 550.
            float fakeWidth = textPaint.measureText(sentenceText.getContent(), 0, sentenceText.getContent().length()) * 0.55f;
            MeasureInfo textbounds = getLineCount(sentenceText, fakeWidth, textPaint, false, textscale);
            // right and top hold the top and right edges. Left and the top edge take their padding
            // here, and the right and bottom edges take theirs in the applyEffect call, so the
            // rectangle grows by one padding on every side.
            float left = drawPoint.x - textbounds.drawWidth / 2 - getHorizantolPadding(textscale);
            float right = drawPoint.y - textbounds.drawHeight / 2 - getVerticalPadding(textscale);
            float top = drawPoint.x + textbounds.drawWidth / 2;
            float bottom = drawPoint.y + textbounds.drawHeight / 2;
            applyEffect(left, right, top + getHorizantolPadding(textscale), bottom + getVerticalPadding(textscale), sentenceText, progress, canvas, drawPoint, scale, degree);
            // Index of the sentence in getDatas, or 0 when the list is null or lacks it; passed to
            // the word decorator.
            int pos = 0;
            if (getDatas() != null && getDatas().contains(sentenceText)) {
                pos = getDatas().indexOf(sentenceText);
            }
            // Each decorator wraps the one built before it, with the mask decorator innermost;
            // onDraw is called only on the outermost.
            Decotator<SentenceText> decotator = new DrawMaskDecorator<>(null, getBgPaint(0));
            decotator = new DrawBackGroundDecorator<>(decotator, getBgPaint(0));
            // Here the shadow paint always gets the luminous treatment for the current progress.
            decotator = new DrawSpeakOutRotateInSingleWordOnce<>(decotator, applyLuminousPaint(textscale, getShadowPaint(sentenceText, drawWidth, textscale), progress), leftCoordAlgorithm, rightCoordAlgorithm, cirwidth, pos, textscale,isFrameShow());
            if (isShowIndicator()) {//是否显示指示器
                decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(progress), getTextStyle().getIndicatorBean());
            }
            if (expandAnimatedUnderline()) {
                decotator = new DrawAnimatedUnderlineDecorator<>(decotator);
            }
            decotator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), textbounds, progress, scale, textscale, degree, drawPoint, false);
            return applyEffectDone(canvas, scale);
        } else {
            return null;
        }
    }


    @Override
    public void setExtraDownloadFile(String extraFile) {
        super.setExtraDownloadFile(extraFile);
        // Clearing the cached typeface makes getExtraType load the font from the new path.
        this.extraFile = extraFile;
        this.typeface = null;
    }

    /**
     * Creates the font only when the file exists and none is cached; exceptions are swallowed and
     * the cached value, possibly null, is returned.
     */
    private Typeface getExtraType() {
        try {
            boolean fileExists = FileUtil.isFileExists(extraFile);
            if (fileExists && typeface == null) {
                typeface = Typeface.createFromFile(extraFile);
            }
        } catch (Exception e) {
        }
        return typeface;
    }

    /**
     * Swaps in the loaded font and scales the text by 1.6, while the shadow paint uses 1.5; e.g. a
     * 50 px base gives 80 px text and 75 px shadow.
     */
    @Override
    protected TextPaint getSubPaint(SentenceText sentenceText, float drawwidth, float textscale) {
        TextPaint bounds = super.getSubPaint(sentenceText, drawwidth, textscale);
        if (bounds != null) {
            Typeface typeface = getExtraType();
            if (typeface != null) {
                bounds.setTypeface(typeface);
            }
            bounds.setTextSize(bounds.getTextSize() * 1.6f);
        }
        return bounds;
    }



    @Override
    protected TextPaint getShadowPaint(SentenceText sentenceText, float drawwidth, float textscale) {
        TextPaint paint = super.getShadowPaint(sentenceText, drawwidth, textscale);
        if (paint != null) {
            Typeface typeface = getExtraType();
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            paint.setTextSize(paint.getTextSize() * 1.5f);
        }
        return paint;
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

    /**
     * Vertical and double-line layouts are switched off for this effect.
     */
    @Override
    public boolean expandVertical() {
        return false;
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }
}
