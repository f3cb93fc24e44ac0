/*
 * Animates a lyric line so words drop into place before they are sung and sink away while sung.
 * Each upcoming word enters from above on a staggered schedule of 100 ms per index, counted from
 * the card's start time. It is drawn with a black glow and a two-colour vertical gradient. The
 * word whose span contains the current time is drawn in white over a highlight glow, moving down
 * by up to one text size as it fades out. Words already passed are not drawn. Only beforeDraw
 * draws; the line hooks pass through to the base class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public class DrawEffect17SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {


    private float orginalSize = 0;
    /**
     * Copy of the paint carrying a solid blur filter, used for the glow layer under each word.
     */
    private Paint maskPaint;

    private float textScale = 1;



    public DrawEffect17SingleWordOnce(Decotator<T> decotator, Paint paint, float textscale) {
        super(decotator, paint);
        maskPaint = new Paint(paint);
        orginalSize = paint.getTextSize();
        maskPaint.setStrokeWidth(maskPaint.getStrokeWidth());
        // The blur radius is a tenth of the scaled text size; for example, size 40 and scale 1
        // give 4 pixels.
        maskPaint.setMaskFilter(new BlurMaskFilter(orginalSize * textscale * 0.1f, BlurMaskFilter.Blur.SOLID));
        textScale = textscale;
    }


    /**
     * Glow and text colours used for the active word.
     */
    private int CHECK_LUM_STRIKE_COLOR
            = Color.parseColor("#FF00E3");
    private int  CHECK_LUM_TEXT_COLOR
            = Color.WHITE;

    /**
     * Glow colour for words that are not yet active.
     */
    private int  UNCHECK_LUM_STRIKE_COLOR
            = Color.BLACK;

    /**
     * Gradient stops for upcoming words, running top to bottom of the glyph box and spread evenly,
     * since no positions are passed.
     */
    private int [] UNCHECK_LUM_TEXT_COLOR
            = new int[]{

            Color.parseColor("#F8E500"),
            Color.parseColor("#6F156A"),

    };


    @Override
    protected boolean beforeDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime, boolean forward, PointF rotatePointF) {

        if (paint != null) {

            int progressIndex = -1;
            float scale = 0;
            // With per-word timing, progressIndex equals this word's index only inside its span,
            // one more after it and one less before it. Otherwise the sentence time is split
            // evenly over the characters, at least 1 ms each, giving a global index.
            if (textCard.getRowWordCardArray() != null && textCard.getRowWordCardArray().size() > 0 && textCard.getRowWordCardArray().size() <= textCard.getContent().length()) {
                if (startTime >= textCard.getRowWordCardArray().get(wordStartIndex).startTime && startTime <= textCard.getRowWordCardArray().get(wordStartIndex).endTime) {
                    progressIndex = wordStartIndex;
                    scale = 1.0f * (startTime - textCard.getRowWordCardArray().get(wordStartIndex).startTime) / (textCard.getRowWordCardArray().get(wordStartIndex).endTime - textCard.getRowWordCardArray().get(wordStartIndex).startTime);
                } else if (startTime > textCard.getRowWordCardArray().get(wordStartIndex).endTime) {
                    progressIndex = wordStartIndex + 1;
                } else if (startTime < textCard.getRowWordCardArray().get(wordStartIndex).startTime) {
                    progressIndex = wordStartIndex - 1;
                }

            } else {
                int time = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.0f / textCard.getContent().length()));
                progressIndex = (int) ((startTime - measureInfo.startTime) / time);
                scale = ((startTime - measureInfo.startTime) * 1.0f) % time / time;
            }


            if (wordStartIndex > progressIndex) {
                // Word i starts dropping at the card start plus 100 × i ms and lands 100 ms later.
                // progress_x is the fraction of that drop; for example, word 3 with card start
                // 1000 at time 1350 gives 0.5.
                float final_offset_up_distance =orginalSize*5;
                long time = 100;
                long duration =  time * (wordStartIndex );//时间轴
                long interval = ( startTime-(textCard.getStartTime() + duration));
                float progress_x = interval * 1.0F  / time;//越变越大
                float scale_l = progress_x;
                Paint.FontMetrics fontMetrics = maskPaint.getFontMetrics();
                float maxy=Math.abs(fontMetrics.top);
                float mayy=Math.abs(fontMetrics.bottom);


                // The gradient spans from the font's top above the baseline to its bottom below
                // it, covering the full glyph height at this word's position.
                LinearGradient linearGradient = new LinearGradient(currentX, currentY - maxy, currentX, currentY+mayy, UNCHECK_LUM_TEXT_COLOR, null, Shader.TileMode.CLAMP);

                // The shader stays on the paint until the active-word branch clears it.
                paint.setShader(linearGradient);
                maskPaint.setColor(UNCHECK_LUM_STRIKE_COLOR);
                // A landed word is drawn in place. A word mid-drop is shifted up by (1 − progress)
                // × 5 text sizes; for example, size 40 at progress 0.5 gives 100 pixels. A word
                // whose entry time has not come (progress ≤ 0) is not drawn.
                if (scale_l > 1) {
                    canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);
                    canvas.drawText(word, 0, word.length, currentX, currentY, paint);
                } else if(scale_l>0) {
                    canvas.translate(0, -1 * (1 - scale_l) * final_offset_up_distance);
                    canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);
                    canvas.drawText(word, 0, word.length, currentX, currentY, paint);
                }

            } else if (wordStartIndex == progressIndex) {

                float textwidth = maskPaint.measureText(word, 0, word.length);

                Paint.FontMetrics fontMetrics = maskPaint.getFontMetrics();



                int alpha = paint.getAlpha();
                maskPaint.setAlpha(alpha);
                maskPaint.setColor(CHECK_LUM_STRIKE_COLOR);
                // Removes the gradient left by upcoming words, so the active word uses the plain
                // text colour.
                paint.setShader(null);
                paint.setColor(CHECK_LUM_TEXT_COLOR);

                // The word moves down by scale × text size and fades linearly; for example, size
                // 40 and scale 0.25 give 10 pixels lower and alpha 191 from 255.
                float y = currentY + orginalSize * scale;
                float x =currentX;
                maskPaint.setAlpha((int) (alpha * (1 - scale)));
                paint.setAlpha((int) (alpha * (1 - scale)));
                canvas.drawText(word, 0, word.length, x, y, maskPaint);
                canvas.drawText(word, 0, word.length, x, y, paint);
                // Restores the saved alpha so the next word starts from the caller's opacity.
                paint.setAlpha(alpha);
                maskPaint.setAlpha(alpha);

            }


        }

        return false;
    }

    /**
     * Passes straight to the base class; nothing is drawn at line end.
     */
    @Override
    protected void afterLineDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {
        super.afterLineDraw(canvas, currentX, currentY, paint, textCard, measureInfo, lineMeasureInfo, lineWordStartIndex, wordStartIndex, measureWordStartIndex, word, startTime);
    }

    /**
     * Passes straight to the base class; no per-line state is kept here.
     */
    @Override
    protected void beforeLineDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime) {
        super.beforeLineDraw(canvas, currentX, currentY, paint, textCard, measureInfo, lineMeasureInfo, lineWordStartIndex, wordStartIndex, measureWordStartIndex, word, startTime);
    }

    /**
     * No per-word work after drawing.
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
