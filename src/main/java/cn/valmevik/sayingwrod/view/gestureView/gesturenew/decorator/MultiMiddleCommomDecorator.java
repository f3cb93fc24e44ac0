/*
 * Multi-line centred lyric layout that adds no effect of its own. onDraw forwards to
 * BaseDrawMultiLineMiddleSingleWordOnce unchanged, every hook body is empty, and getDrawPath
 * returns null, so all visible drawing comes from the base class.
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
 * 多行居中模式
 */
public class MultiMiddleCommomDecorator<T extends SentenceText> extends BaseDrawMultiLineMiddleSingleWordOnce<T> {

    /**
     * The decorator is taken as a raw Decotator and passed, together with the shadow paint,
     * straight to the base constructor; nothing is stored here.
     */
    public MultiMiddleCommomDecorator(Decotator decorator, Paint shadowPaint) {
        super(decorator, shadowPaint);
    }

    /**
     * Forwards every argument unchanged, so the result is exactly that of the base onDraw.
     */
    @Override
    public void onDraw(Canvas canvas, Paint textOriginPaint, RectF textLoc, T shaderBean, TextStyleBean styleBean, MeasureInfo measureInfo, long progress, float displayRate,float zoom, float rotateAngle, PointF centerPoint, boolean widthText) {
        super.onDraw(canvas, textOriginPaint, textLoc, shaderBean, styleBean, measureInfo, progress, displayRate,zoom, rotateAngle, centerPoint, widthText);
    }

    /**
     * The sentence-level and line-level start and end hooks are empty, so no per-sentence or
     * per-line state is built for later hooks to use.
     */
    @Override
    protected void drawSentenceCurrentStart(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, long progress, float displayRate, float zoom, TextStyleBean styleBean) {

    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, long progress, float displayRate, float zoom, TextStyleBean styleBean) {

    }

    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, long progress, float displayRate, float zoom, TextStyleBean styleBean) {

    }

    /**
     * The per-character hooks before and after drawing leave canvas and paint as the base class
     * set them. No character is scaled or overdrawn, and isLetterEffectOk is ignored.
     */
    @Override
    protected void beforeDraw(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int currentSentenceIndex, int currentIndex, int currentLineIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean,boolean isLetterEffectOk) {

    }

    @Override
    protected void afterDraw(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int currentSentenceIndex, int currentIndex, int currentLineIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean) {

    }

    @Override
    protected void drawSentenceCurrentEnd(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.SentenceLineMeasureInfo sentenceMeasureInfo, List<MeasureInfo.LineMeasureInfo> displayLineMeasureInfoList, long progress, float displayRate, float zoom, TextStyleBean styleBean) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float bottomY, Paint paint, T shaderBean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentDisplayLineSingleMeasureInfo, int currentSentenceIndex, int currentIndex, int currentLineIndex, char[] currentDrawChar, long progress, float displayRate,float zoom, TextStyleBean styleBean) {
        // Returns null for every character, whatever the arguments.
        return null;
    }
}
