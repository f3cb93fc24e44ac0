/*
 * Grows each word from nothing to full size while it is sung. For each word, beforeDraw picks the
 * current word, either from the timing cards or from an even split of the sentence. It then scales
 * the canvas about the word's origin. The current word is scaled by its progress and later words
 * are scaled to zero. Earlier words are left at full size. Nothing in this class undoes the scale;
 * afterDraw is empty.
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
 * 从小到大放出
 */
public class DrawEffect4SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    public DrawEffect4SingleWordOnce(Decotator<T> decotator,
                                     Paint shadowPaint) {
        super(decotator, shadowPaint);
    }


    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y,
                                 Paint paint, T sentenceText,
                                 MeasureInfo measureInfo,
                                 MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                                 int index, int lIndex, char[] text, long position,
                                 boolean is, PointF pointF) {
        // With no paint, the word is drawn without any scaling.
        if (paint == null) {
            return true;
        }
        int wordIndex = -1;
        float lineScale = 1.0F;
        // Cards are used only when there are some and there are no more of them than content
        // characters; otherwise the even split applies.
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {

            if (position >= sentenceText.getRowWordCardArray().get(index).startTime && position <= sentenceText.getRowWordCardArray().get(index).endTime) {
                // Example: for a card running from 1000 to 1400 ms, a position of 1100 ms gives
                // scale 0.25.
                lineScale = (position - sentenceText.getRowWordCardArray().get(index).startTime) * 1.0F / (sentenceText.getRowWordCardArray().get(index).endTime - sentenceText.getRowWordCardArray().get(index).startTime);
                wordIndex = index;
            } else if (position > sentenceText.getRowWordCardArray().get(index).endTime) {
                // A word whose window has passed makes wordIndex larger than its own index, so
                // neither scale branch runs and it stays full size.
                wordIndex = index + 1;
            } else {
                if (position < sentenceText.getRowWordCardArray().get(index).startTime) {
                    // Before its card starts, wordIndex is one below the word, so the zero-scale
                    // branch hides it.
                    wordIndex = index - 1;
                }
                lineScale = 0;
            }
        } else {
            final int duration = (int) (sentenceText.getEndTime() - sentenceText.getStartTime());
            int textLength = sentenceText.getContent().length();
            // The step is at least 1 ms. Example: 2000 ms over 4 characters gives 500 ms per word.
            int wordWidth = Math.max(1, (int) ((float) duration * 1.0F / (float) textLength));
            wordIndex = (int) ((position - sentenceText.getStartTime()) / wordWidth);
            // Fraction of the current word's slot. With 500 ms per word at 1200 ms, this is word 2
            // at 200 / 500 = 0.4.
            lineScale = (position - sentenceText.getStartTime()) * 1.0F % wordWidth / wordWidth;
        }
        if (index == wordIndex) {
            // Scaling about (x, y) keeps the word's drawing origin fixed, so the glyph grows
            // outward from that point.
            canvas.scale(lineScale, lineScale, x, y);
        } else if (index > wordIndex) {
            // A zero scale collapses everything drawn afterwards, so words not yet reached are
            // invisible.
            canvas.scale(0, 0, x, y);
        }

        return true;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF,
                       T sentenceText, TextStyleBean styleBean,
                       MeasureInfo measureInfo, long position, float width, float height, float degress, PointF pointF, boolean is) {
        super.onDraw(canvas, paint, rectF, sentenceText, styleBean, measureInfo,
                position, width, height, degress, pointF, is);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float startY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int rowIndex, int index, int lIndex, char[] text, long position) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint,
                             T sentenceText, MeasureInfo measureInfo,
                             MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                             int index, int lIndex, char[] text, long position) {
    }

}
