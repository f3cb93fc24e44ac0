/*
 * Animates a lyric line word by word. The word whose time span contains the current time is drawn
 * starting at twice its size and shrinking to its normal size. Every other word of the line is
 * drawn at the original size in four layers: a shadow, the base text, a red stroke and a white
 * fill. beforeLineDraw resets the deferred-word state and both paints' text size. beforeDraw then
 * either draws a word or, for the active word, only records its position, text and scale.
 * afterLineDraw draws that recorded word centred on its normal-size slot, so the enlarged glyph
 * lies over its neighbours instead of under them.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.ArrayList;

/**
 * 逐字，当前字从两倍大小缩小到原大小
 */

public class DrawEffect15SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {


    /**
     * Text size of the paint at construction; non-active words are drawn at this size, and the
     * active word's size is a multiple of it.
     */
    private float orginalSize = 0;
    /**
     * Separate copy of the paint for the coloured stroke and fill layers, so changing its style,
     * colour and size leaves the caller's paint untouched.
     */
    private Paint maskPaint;

    private float textScale = 1;

    /**
     * Deferred draw of the active word: set in beforeDraw, used in afterLineDraw and cleared in
     * beforeLineDraw; a null text means no word of the current line is active.
     */
    private float currentTempDrawX = 0;
    private float currentTempDrawY = 0;
    private char[] currentTempDrawText = null;
    private float currentTempTextSize = -1;
    private float currentTempScale = 1;

    public DrawEffect15SingleWordOnce(Decotator<T> decotator, Paint paint, float textscale) {
        super(decotator, paint);
        if (paint != null) {
            maskPaint = new Paint(paint);
            maskPaint.setStrokeWidth(paint.getStrokeWidth());
        }
        textScale = textscale;
        orginalSize = paint.getTextSize();
    }


    /**
     * Returns false on every path, after working out how far playback has reached relative to this
     * word and then either drawing the word or deferring it.
     */
    @Override
    protected boolean beforeDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime, boolean forward, PointF rotatePointF) {

        if (paint != null) {

            ArrayList<ChildLyricText> arrayList = textCard.getRowWordCardArray();
            int progressIndex = -1;
            float scale = 0;
            // With per-word timing, progressIndex is judged only against this word: its own index
            // while the time is inside its span, one more once the span has passed, and one less
            // before it starts. scale is the elapsed fraction of the span; for example, a span of
            // 1000 to 1400 at time 1100 gives 0.25.
            if (arrayList != null && textCard.getRowWordCardArray().size() > 0 && textCard.getRowWordCardArray().size() <= textCard.getContent().length()) {
                if (startTime >= textCard.getRowWordCardArray().get(wordStartIndex).startTime && startTime <= textCard.getRowWordCardArray().get(wordStartIndex).endTime) {
                    progressIndex = wordStartIndex;
                    scale = 1.0f * (startTime - textCard.getRowWordCardArray().get(wordStartIndex).startTime) / (textCard.getRowWordCardArray().get(wordStartIndex).endTime - textCard.getRowWordCardArray().get(wordStartIndex).startTime);
                } else if (startTime > textCard.getRowWordCardArray().get(wordStartIndex).endTime) {
                    progressIndex = wordStartIndex + 1;
                } else if (startTime < textCard.getRowWordCardArray().get(wordStartIndex).startTime) {
                    progressIndex = wordStartIndex - 1;
                }

            } else {
                // Without usable timing, the sentence duration is split evenly over its
                // characters, at least 1 ms each. For example, 0 to 1000 over 4 characters gives
                // 250, so time 600 yields index 2 and scale 100 / 250 = 0.4.
                int time = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.0f / textCard.getContent().length()));
                progressIndex = (int) ((startTime - measureInfo.startTime) / time);
                scale = ((startTime - measureInfo.startTime) * 1.0f) % time / time;
            }


            if (wordStartIndex == progressIndex) {
                // s runs from 2 at the start of the span to 1 at its end; for example, scale 0.25
                // gives 1.75, stored as 1.75 times the original size.
                float s = 1.0f - scale + 1;

                currentTempDrawX = currentX;
                currentTempDrawY = currentY;
                currentTempDrawText=word;
                currentTempTextSize=  orginalSize * s;
                currentTempScale=s;


            } else {
                // Any word that is not active is drawn here right away, since only the active word
                // needs deferring.
                if (getShadowPaint() != null) {
                    getShadowPaint().setTextSize(orginalSize);
                    canvas.drawText(word, 0, word.length, currentX, currentY, getShadowPaint());
                }
                if (paint != null) {
                    paint.setTextSize(orginalSize);
                    canvas.drawText(word, 0, word.length, currentX, currentY, paint);
                }

                maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The outline width follows the shadow paint when there is one, otherwise the base
                // paint.
                maskPaint.setStrokeWidth(getShadowPaint() != null ? getShadowPaint().getStrokeWidth() : paint.getStrokeWidth());
                maskPaint.setColor(Color.RED);
                maskPaint.setTextSize(orginalSize);
                canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);
                maskPaint.setStyle(Paint.Style.FILL);
                maskPaint.setColor(Color.WHITE);
                maskPaint.setTextSize(orginalSize);
                canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);

            }


        }

        return false;
    }

    @Override
    protected void afterLineDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {
        super.afterLineDraw(canvas, currentX, currentY, paint, textCard, measureInfo, lineMeasureInfo, lineWordStartIndex, wordStartIndex, measureWordStartIndex, word, startTime);

        // Draws only if beforeDraw stored an active word during this line, and only when the
        // shadow paint exists as well.
        if(currentTempDrawText!=null){
            if (maskPaint != null && getShadowPaint() != null && paint != null) {
                // x and y are the centre of the word at normal size; the paint was set to the
                // original size by beforeLineDraw or beforeDraw, so this width is the unscaled
                // one.
                float textwidth = paint.measureText(currentTempDrawText, 0, currentTempDrawText.length);
                float x = textwidth / 2 + currentTempDrawX;
                Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                float y = currentTempDrawY + Math.abs(fontMetrics.descent) - (Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent)) / 2;
                maskPaint.setTextSize(currentTempTextSize);
                Paint.FontMetrics fontMetrics1 = maskPaint.getFontMetrics();
                float textwidth1 = maskPaint.measureText(currentTempDrawText, 0, currentTempDrawText.length);
                // Keeps the scaled word's centre on that point: x1 backs off half the scaled
                // width, and y1 is the baseline that puts half the scaled ascent plus descent
                // above y and half below.
                float x1 = x - textwidth1 / 2;
                float h = (Math.abs(fontMetrics1.descent) + Math.abs(fontMetrics1.ascent));
                float y1 = y - h / 2 + h - Math.abs(fontMetrics1.descent);
                maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                // The stroke width grows by the same factor as the text, so the outline keeps its
                // proportion to the glyph.
                maskPaint.setStrokeWidth(getShadowPaint().getStrokeWidth()*currentTempScale);
                maskPaint.setColor(Color.RED);
                maskPaint.setTextSize(orginalSize*currentTempScale);

                canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, x1, y1, maskPaint);
                maskPaint.setStyle(Paint.Style.FILL);
                maskPaint.setColor(Color.BLUE);
                maskPaint.setTextSize(orginalSize*currentTempScale);
                canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, x1, y1, maskPaint);
            }
        }


    }

    @Override
    protected void beforeLineDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {
        super.beforeLineDraw(canvas, currentX, currentY, paint, textCard, measureInfo, lineMeasureInfo, lineWordStartIndex, wordStartIndex, measureWordStartIndex, word, startTime);

        // Clears the deferred word so one from the previous line is not redrawn, and puts the
        // paints back to the original size, because beforeDraw changes their text size.
        currentTempDrawText=null;
        currentTempTextSize=0;
        currentTempDrawX = 0;
        currentTempDrawY = 0;
        paint.setTextSize(orginalSize);
        if (getShadowPaint() != null) {
            getShadowPaint().setTextSize(orginalSize);
        }
    }

    /**
     * No per-word work after drawing; all drawing happens in beforeDraw and afterLineDraw.
     */
    @Override
    protected void afterDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {

    }

    /**
     * No path is supplied; the words are drawn directly with drawText.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {
        return null;
    }
}
