/*
 * Draws each character as a short spinning line segment instead of its glyph. getDrawPath builds a
 * segment one character-width long, centred on a point that sweeps right across the sentence's
 * total draw width during the first second after the sentence's start time, and turning two full
 * rotations per second. beforeDraw always returns true and afterDraw does nothing, so the path is
 * this class's only drawing; after that first second getDrawPath returns null.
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
 * 每个字出现方式
 */

public class DrawEffect8SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    private static final long ANIM_IN_INTERVAL = 1000;
    private static final long ANIM_OUT_INTERVAL = 1000;

    private float transYRange = 100f;
    private MeasureInfo measureInfo;

    public DrawEffect8SingleWordOnce(Decotator<T> base, Paint shadowPaint) {
        super(base, shadowPaint);
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress, boolean isAllSentence, PointF selectCenterPoint) {
        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        // Only the upper bound is checked: once more than 1000 ms have passed since
        // measureInfo.startTime, no path is produced.
        if (measureInfo == null || progress - measureInfo.startTime > 1000) {
            return null;
        }
        // Half the measured width of the character is the segment's radius, so the whole segment
        // is as long as the glyph is wide.
        float wordSizeHalf = paint.measureText(drawText, 0, drawText.length) / 2;
        long animTime = 1000;
        // Angle in degrees, counting down from 720 to 0 every 1000 ms, plus 50 degrees per
        // character index; e.g. progress % 1000 = 250 and totalIndex 2 give 0.75 * 720 + 100 =
        // 640.
        float nextProgress = (1f - (float) (progress % animTime) / animTime) * 720f + totalIndex * 50f;

        // 以字宽为直径、绕中心旋转的线段
        double startX = (double) (progress - measureInfo.startTime) / animTime * measureInfo.totalDrawWidth + lineMeasureInfo.lineWidth;
        // The centre's x moves linearly with elapsed time, e.g. 500 ms elapsed, totalDrawWidth 400
        // and lineWidth 100 give startX = 0.5 * 400 + 100 = 300; drawLeft is not used, and the
        // centre's y is drawTop.
        float startYTop = (float) (drawTop + wordSizeHalf * Math.sin(nextProgress * Math.PI / 180));
        float startXTop = (float) (startX + wordSizeHalf * Math.cos(nextProgress * Math.PI / 180));
        // The end point uses the same angle plus 180 degrees, so the two points are opposite ends
        // of a diameter through the centre.
        float endYTop = (float) (drawTop + wordSizeHalf * Math.sin((nextProgress + 180) * Math.PI / 180));
        float endXTop = (float) (startX + wordSizeHalf * Math.cos((nextProgress + 180) * Math.PI / 180));

        Path path = new Path();
        path.reset();
        path.moveTo(startXTop, startYTop);
        path.lineTo(endXTop, endYTop);
        return path;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF deviceRect, T lyricText, TextStyleBean textStyleBean, MeasureInfo sentenceMeasureInfo, long progress, float trueFontSize, float trueWidth, float trueTextPaddingRight, PointF selectCenterPoint, boolean bCanSlide) {
        super.onDraw(canvas, paint, deviceRect, lyricText, textStyleBean, sentenceMeasureInfo, progress, trueFontSize, trueWidth, trueTextPaddingRight, selectCenterPoint, bCanSlide);
    }

}
