/*
 * Draws a multi-line sentence through BaseDrawMultiLineTopSingleWordOnce without adding any effect
 * of its own. onDraw forwards every argument to the base class, every per-character, per-line and
 * per-sentence hook has an empty body, and getDrawPath supplies null. Any visible result therefore
 * comes from the base class and from the next decorator given to the constructor.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * 多行，单字一次渲染
 */
public class MultiTopCommomDecorator<T extends SentenceText> extends BaseDrawMultiLineTopSingleWordOnce<T> {
    /**
     * Hands the following decorator in the chain and the paint to the base class; nothing is
     * stored here.
     */
    public MultiTopCommomDecorator(Decotator next, Paint mPaint) {
        super(next, mPaint);
    }

    /**
     * Passes canvas, bounds, text, style, measurement, progress, offsets, angle, pivot and the
     * switching flag through unchanged, so this override adds no behaviour of its own.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF r, T mText, TextStyleBean textStyle, MeasureInfo measureInfo, long prgress, float animaOffsetX, float animaOffsetY, float mAngel, PointF mCurrentPivotPoint, boolean mIsTwoSentenceSwitching) {
        super.onDraw(canvas, paint, r, mText, textStyle, measureInfo, prgress, animaOffsetX, animaOffsetY, mAngel, mCurrentPivotPoint, mIsTwoSentenceSwitching);
    }

    /**
     * Per-character hook left empty, so no canvas transform or paint change is applied before a
     * character.
     */
    @Override
    protected void beforeDraw(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int totalWordIndex, int sentenceWordIndex, int lineWordIndex, char[] drawWords, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle, boolean isFinalIndex) {

    }

    /**
     * Left empty, so nothing is drawn or restored after a character.
     */
    @Override
    protected void afterDraw(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int totalWordIndex, int sentenceWordIndex, int lineWordIndex, char[] drawWords, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {

    }

    /**
     * Returns null for every character, so this class supplies no custom outline path.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int totalWordIndex, int sentenceWordIndex, int lineWordIndex, char[] drawWords, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {
        return null;
    }

    /**
     * The sentence-level start hook is empty, so nothing extra is drawn when a sentence begins.
     */
    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> lines, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {

    }

    /**
     * The sentence-level end hook is empty as well.
     */
    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> lines, long prgress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {

    }

    /**
     * The line-level start and end hooks below are empty too, so no decoration is added around
     * lines.
     */
    @Override
    protected void drawCurrentOnStart(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lines, MeasureInfo.LineMeasureInfo curLineMeasureInfo, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {

    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> lines, MeasureInfo.LineMeasureInfo curLineMeasureInfo, long progress, float animaOffsetX, float animaOffsetY, TextStyleBean textStyle) {

    }
}
