/*
 * Concrete form of BaseDrawDoubleLineSingleWordOnce that adds nothing of its own: every hook it
 * overrides has an empty body, and getDrawPath returns null. What gets drawn is decided wholly by
 * the parent class and the decorator it is built with.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

public class CommDrawDoubleSingleOnce<T extends SentenceText> extends BaseDrawDoubleLineSingleWordOnce<T> {

    /**
     * Passes the wrapped decorator and the optional shadow paint straight to the parent.
     */
    public CommDrawDoubleSingleOnce(Decotator<T> decotator, Paint shadowPaint) {
        super(decotator, shadowPaint);
    }

    /**
     * These hooks take a TextStyleBean and a text scale, and this beforeDraw returns nothing and
     * takes a draw flag. They belong to the parent's hook set, not to BaseDrawSingleWordOnce's.
     */
    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, SentenceText sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress, TextStyleBean textPlayBean, float textScale) {

    }

    @Override
    protected void beforeDraw(Canvas canvas, float x, float y, Paint paint, SentenceText sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress, TextStyleBean textPlayBean, float textScale, boolean draw) {

    }


    @Override
    protected void drawCurrentOnEnd(Canvas canvas, float x, float y, Paint linePaint, SentenceText sentenceText, MeasureInfo measureInfo, List doubleLineInfos, MeasureInfo.LineMeasureInfo lineMeasureInfo, long currentInProgress, TextStyleBean textPlayBean, float textScale) {

    }

    @Override
    protected void drawCurrentOnStart(Canvas canvas, float x, float y, Paint linePaint, SentenceText sentenceText, MeasureInfo measureInfo, List doubleLineInfos, MeasureInfo.LineMeasureInfo lineMeasureInfo, long currentInProgress, TextStyleBean textPlayBean) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, SentenceText sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress, TextStyleBean textPlayBean, float textScale) {
        // No path is supplied for any glyph.
        return null;
    }
}
