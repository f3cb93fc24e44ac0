/*
 * Draws each character with no effect of its own: beforeDraw returns true for every character,
 * getDrawPath gives no path, afterDraw does nothing, and onDraw passes every argument straight to
 * the base class, so the output is whatever BaseDrawSingleWordOnce draws.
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

/**
 * Draw character by one character
 * 按字打印
 *
 * @param <T> your data type
 */
public class DrawSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    public DrawSingleWordOnce(Decotator<T> decotator, Paint strokPaint) {
        super(decotator, strokPaint);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                               MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex,
                               int indexInLine, int totalDrawNum, char[] chars, long endTime) {
        // No custom path; characters are not traced along a Path here.
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint,
                                 T source, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int lineIndex, int indexInLine, int totalDrawNum,
                                 char[] drawChars, long endTime, boolean canvas270Degree,
                                 PointF canvasCenterPoint) {
        // Unconditional true; the fly decorator returns false when it has drawn a character
        // itself, while this one never draws one.
        return true;
    }


    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                             int lineIndex, int indexInLine, int totalDrawNum, char[] chars,
                             long endTime) {

    }


    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF, T source,
                       TextStyleBean textStyle, MeasureInfo measureInfo, long endTime,
                       float paddingLeft, float canvasScaleX, float radian,
                       PointF canvasCenterPoint, boolean canvasVertical) {
        // A plain pass-through, unlike the fly decorator's override, which stores the canvas scale
        // before delegating.
        super.onDraw(canvas, paint, rectF, source, textStyle, measureInfo, endTime,
                paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical);
    }
}
