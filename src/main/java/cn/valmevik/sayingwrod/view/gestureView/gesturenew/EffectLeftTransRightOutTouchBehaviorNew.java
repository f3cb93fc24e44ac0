/*
 * Renders a subtitle sentence with a transition effect that moves in from the left and out to the
 * right, decorated with flower and heart bitmaps and three groups of particles. Every draw entry
 * point (double lines, multiple lines and horizontal) funnels into drawVertical. drawVertical
 * measures the text as a single row and builds a mask, then a background, then a word decorator,
 * plus an optional indicator. The Camera, Matrix, paints, particle position algorithms and cached
 * bitmaps live on this object and are handed to each frame's decorator. destory recycles both
 * bitmaps.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.R;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawLeftTransRightOutSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class EffectLeftTransRightOutTouchBehaviorNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> {

    /**
     * These instances persist across frames and are passed to every per-frame decorator, so any
     * state the decorator leaves on them carries into the next frame.
     */
    private Camera camera = new Camera();
    private Matrix matrix = new Matrix();
    private Paint specialPaint = new Paint();
    private Paint maskPaint = new Paint();
    private Bitmap flower;
    private Bitmap heart;
    private ICoordAlgorithm tranInAlgorithm = new ParticleAlgorithm();
    private ICoordAlgorithm particelSmall = new ParticleAlgorithm2();
    private ICoordAlgorithm particelTop = new ParticleAlgorithm3();


    public EffectLeftTransRightOutTouchBehaviorNew() {
        super();
        // The mask paint's color is set only once, here in the constructor.
        maskPaint.setColor(Color.WHITE);
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float rawScale, float degreePre, RectF rf2, long currentMill, SentenceText lyrictText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float rawScale, float degreePre, RectF rf2, long currentMill, SentenceText lyrictText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    @Override
    public RectF drawVertical(Canvas canvas, T sentenceText, PointF pointF, float rawScale, float textScale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // The canvas height, not its width, is used as the available width. forceSingleRow is
        // true, so the text is measured as one row. sentenceText is not null-checked on this path.
        float width = getDrawWidth(canvas.getHeight());
        TextPaint textPaint = getSubPaint(sentenceText, width, textScale);
        MeasureInfo textMeasureInfo = getLineCount(sentenceText, width, textPaint, true, textScale);
        float startX = pointF.x - textMeasureInfo.drawWidth / 2 - getHorizantolPadding(textScale);
        float startY = pointF.y - textMeasureInfo.drawHeight / 2 - getVerticalPadding(textScale);
        float endX = pointF.x + textMeasureInfo.drawWidth / 2 + getHorizantolPadding(textScale);
        float endy = pointF.y + textMeasureInfo.drawHeight / 2 + getVerticalPadding(textScale);
        applyEffect(startX, startY, endX, endy, sentenceText, currentMill, canvas, pointF, rawScale, degreePre);
        DrawMaskDecorator drawMaskDecorator = new DrawMaskDecorator<SentenceText>(null, getBgPaint(Color.TRANSPARENT));
        DrawBackGroundDecorator backGroundDecorator = new DrawBackGroundDecorator<T>(drawMaskDecorator, getBgPaint(Color.TRANSPARENT));
        // The word decorator gets the shadow paint with a luminous treatment applied for
        // currentMill, the flower bitmap at 60 and the heart at 40 (both scaled by textScale), the
        // shared camera, matrix and paints, and the three particle algorithms.
        Decotator drawResultDecotator = new DrawLeftTransRightOutSingleWordOnce(backGroundDecorator,
                applyLuminousPaint(textScale, getShadowPaint(sentenceText, width, textScale), currentMill),
                decodeFlower((int) (60 * textScale)), decodeHeart((int) (40 * textScale)), camera, matrix, specialPaint, maskPaint, tranInAlgorithm, particelSmall, particelTop);
        if (isShowIndicator()) {
            drawResultDecotator = new DrawIndicatorDecorator(drawResultDecotator, getPointCount(currentMill), getTextStyle().getIndicatorBean());
        }
        drawResultDecotator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), textMeasureInfo, currentMill, rawScale, textScale, degreePre, pointF, expandVertical());
        return applyEffectDone(canvas, rawScale);
    }

    /**
     * The bitmap is decoded only when the cached one is not usable, so the size matters only at
     * decode time. For example, textScale 1.5 decodes a 90 px flower, and later scale changes
     * reuse it at that size.
     */
    private Bitmap decodeFlower(int size) {
        if (!BitmapUtil.isBitmapEnable(flower)) {
            flower = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_sub_effect_flower_white, size, size);
        }
        return flower;
    }

    private Bitmap decodeHeart(int size) {
        if (!BitmapUtil.isBitmapEnable(heart)) {
            heart = BitmapUtil.decodeAutoSizeBitmap(R.mipmap.icon_effect_heart, size, size);
        }
        return heart;
    }

    @Override
    public boolean expandVertical() {
        return true;
    }

    @Override
    public boolean expandMultiFocus() {
        return false;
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
    public boolean expandMultiLine() {
        return false;
    }

    @Override
    public boolean expandSingleLine() {
        return false;
    }

    @Override
    public boolean needLimiteCenter() {
        return false;
    }

    /**
     * Maps a particle index to one of six fixed points, all to the left of the center and scaled
     * by rawScale. The position depends only on the index, center and scale; the start point, time
     * and duration are not used.
     */
    public static class ParticleAlgorithm implements ICoordAlgorithm {
        @Override
        public PointF calCoordinate(int indexInGroup, float startX, float startY, float centerX, float centerY, long currentMill, int durationMill, float rawScale) {
            // Index 0, and any remainder not matched below, take the fallback point. For example,
            // index 7 gives 7 % 6 = 1, so with center (100,100) and rawScale 2 the point is
            // (60,150). A negative index leaves a negative remainder, which also lands on the
            // fallback.
            int index = indexInGroup %6;
            if (index == 1) {
                return new PointF(centerX - 20 * rawScale, centerY + 25 * rawScale);
            } else if (index == 2) {
                return new PointF(centerX - 70 * rawScale, centerY + 12 * rawScale);
            } else if (index == 3) {
                return new PointF(centerX - 55 * rawScale, centerY + -50 * rawScale);
            } else if (index == 4) {
                return new PointF(centerX - 100 * rawScale, centerY + 30 * rawScale);
            } else if (index == 5) {
                return new PointF(centerX - 44 * rawScale, centerY + -80 * rawScale);
            }
            return new PointF(centerX - 90 * rawScale, centerY + -43 * rawScale);
        }

        @Override
        public int getAlgorithmSize() {
            return 6;
        }
    }

    /**
     * Cycles through four points close to the center, with index % 4 choosing the point. Remainder
     * 0 gives the farthest point, 90 units to the left.
     */
    public static class ParticleAlgorithm2 implements ICoordAlgorithm {
        @Override
        public PointF calCoordinate(int indexInGroup, float startX, float startY, float centerX, float centerY, long currentMill, int durationMill, float rawScale) {
            int index = indexInGroup %4;
            if (index == 1) {
                return new PointF(centerX - 12 * rawScale, centerY + 25 * rawScale);
            } else if (index == 2) {
                return new PointF(centerX - 23 * rawScale, centerY + 23 * rawScale);
            } else if (index == 3) {
                return new PointF(centerX - 15 * rawScale, centerY + -15 * rawScale);
            }
            return new PointF(centerX - 90 * rawScale, centerY + -21 * rawScale);
        }

        @Override
        public int getAlgorithmSize() {
            return 6;
        }
    }

    /**
     * Cycles through four points, with index % 4 choosing the point; every one lies to the left of
     * and above the center, at offsets scaled by rawScale.
     */
    public static class ParticleAlgorithm3 implements ICoordAlgorithm {
        @Override
        public PointF calCoordinate(int indexInGroup, float startX, float startY, float centerX, float centerY, long currentMill, int durationMill, float rawScale) {
            int index = indexInGroup %4;
            if (index == 1) {
                return new PointF(centerX - 120 * rawScale, centerY + -12 * rawScale);
            } else if (index == 2) {
                return new PointF(centerX - 80 * rawScale, centerY + -45 * rawScale);
            } else if (index == 3) {
                return new PointF(centerX - 99 * rawScale, centerY + -34 * rawScale);
            }
            return new PointF(centerX - 86 * rawScale, centerY + -56 * rawScale);
        }

        @Override
        public int getAlgorithmSize() {
            return 6;
        }
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }


    @Override
    public RectF drawDoubleLines(Canvas canvas, T sentenceText, PointF pointF, float rawScale, float textScale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // Double-line drawing goes through drawHorizontal, which in turn calls drawVertical, so it
        // renders the same single-row layout.
        return drawHorizontal(canvas, sentenceText, pointF, rawScale, textScale, degreePre, currentMill, startMill, forExport);
    }

    @Override
    public RectF drawMultiLines(Canvas canvas, T sentenceText, PointF pointF, float rawScale, float textScale, float degreePre, long currentMill, long startMill, boolean forExport) {
        return drawHorizontal(canvas, sentenceText, pointF, rawScale, textScale, degreePre, currentMill, startMill, forExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, T sentenceText, PointF pointF, float rawScale, float textScale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // Horizontal drawing is delegated to drawVertical, which holds the only real drawing code
        // in this behavior.
        return drawVertical(canvas, sentenceText, pointF, rawScale, textScale, degreePre, currentMill, startMill, forExport);
    }

    @Override
    public void destory() {
        super.destory();
        // After the base cleanup, both cached bitmaps are recycled.
        BitmapUtil.recycleBitmap(flower);
        BitmapUtil.recycleBitmap(heart);
    }
}
