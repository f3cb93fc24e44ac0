/*
 * Enlarges the word being sung at currentTime. The canvas is scaled about the word's drawing
 * origin from 2x down to 1x as the word's progress goes from 0 to 1, and the word is then drawn
 * with the shadow paint and lumPaint. Other words are drawn at scale 1. The current word and its
 * progress come from the word-card timings, used only when there are cards and no more cards than
 * content characters. Otherwise they come from splitting the measured span evenly over the
 * content. getDrawPath and afterDraw add nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 当前演唱的字随进度由放大缩回原大小
 **/
public class DrawEffect12SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    Paint lumPaint;
    Paint shadowPaint;

    public DrawEffect12SingleWordOnce(Decotator decotator, Paint shadowPaint, Paint lumPaint) {
        super(decotator, shadowPaint);
        this.shadowPaint = shadowPaint;
        this.lumPaint = lumPaint;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean,
                                 MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime, boolean rotateFlip, PointF textPoint) {
        if (paint != null) {
            // i becomes the index of the word sung now and some its progress from 0 to 1; the
            // paint argument only gates the work, since text is drawn with shadowPaint and
            // lumPaint.
            int i = -1;
            float some = 0;
            if ((curLyricBean.getRowWordCardArray()) != null && curLyricBean.getRowWordCardArray().size() > 0 && curLyricBean.getRowWordCardArray().size() <= curLyricBean.getContent().length()) {
                // The card is read at indexTotalWord, so a card must exist for every word position
                // passed in.
                if (currentTime >= curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime && currentTime <= curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    some = (currentTime - (curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime)) * 1f / (curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime - (curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime));
                    i = indexTotalWord;
                } else if (currentTime > curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    i = indexTotalWord + 1;
                } else if (currentTime < curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime) {
                    i = indexTotalWord - 1;
                }
            } else {
                // Example: a span of 3000 ms over 6 characters gives 500 ms each, with a floor of
                // 1. At 1250 ms in, i = 2 and some = 250 / 500 = 0.5.
                int everyTime = (int) (1.0f * (leftMeasureInfo.endTime - leftMeasureInfo.startTime) / curLyricBean.getContent().length());
                if (everyTime == 0) everyTime = 1;
                i = (int) ((currentTime - leftMeasureInfo.startTime) / everyTime);
                some = ((float) (currentTime - leftMeasureInfo.startTime) * 1) % everyTime / everyTime;
            }
            if (indexTotalWord == i ) {
                // The scale is 2 - some: 2x at the word's start, 1.5x halfway, and 1x at its end.
                float scale = 1f - some + 1f;
                canvas.scale(scale, scale, drawLeft, baseLine);
                if (shadowPaint != null) {
                    canvas.drawText(drawText, 0, drawText.length, drawLeft, baseLine, shadowPaint);
                }
                if (lumPaint != null) {
                    canvas.drawText(drawText, 0, drawText.length, drawLeft, baseLine, lumPaint);
                }
            } else {
                // A scale of 1 leaves the canvas unchanged, so other words keep their size.
                canvas.scale(1, 1, drawLeft, baseLine);
                if (shadowPaint != null) {
                    canvas.drawText(drawText, 0, drawText.length, drawLeft, baseLine, shadowPaint);
                }
                if (lumPaint != null) {
                    canvas.drawText(drawText, 0, drawText.length, drawLeft, baseLine, lumPaint);
                }
            }

        }
        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {

    }

}
