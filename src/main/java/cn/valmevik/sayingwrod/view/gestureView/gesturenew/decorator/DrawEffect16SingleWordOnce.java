/*
 * Animates a lyric line word by word using a glowing copy of the paint and an optional bitmap. The
 * word whose time span contains the current time gets the bitmap centred on it and rising as the
 * span progresses. That word is also scaled up from 1 to 2 times during the first half of its
 * span, then back to 1 while fading out in the second half. Words not yet reached are drawn in
 * place with a red glow under the base text, and words already passed are not drawn. Only
 * beforeDraw draws anything; the line hooks just pass through to the base class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.ArrayList;

public class DrawEffect16SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    private float orginalSize = 0;
    /**
     * Copy of the paint carrying a solid blur filter, used for the glow layer and when drawing the
     * bitmap.
     */
    private Paint maskPaint;
    private float textScale = 1;
    private Bitmap bitmap;
    private float currentTempDrawX = 0;
    private float currentTempDrawY = 0;
    private char[] currentTempDrawText = null;
    private float currentTempTextSize = -1;
    private float currentTempScale = 1;

    private float orignalAlpha = 1;

    private static final String[] flowerColor = {
            "#F55BFE",
            "#48B6FF",
            "#FCFE44",
            "#FF4241",
            "#40FE44",
            "#F78BFB",
            "#3C98D6",
    };

    /**
     * The blur radius is a tenth of the scaled text size; for example, size 40 and scale 1 give 4
     * pixels. The SOLID style keeps the glyph filled and blurs only outside its edge.
     */
    public DrawEffect16SingleWordOnce(Decotator<T> decotator, Paint paint, float scale, Bitmap b) {
        super(decotator, paint);
        maskPaint = new Paint(paint);
        orginalSize = paint.getTextSize();
        maskPaint.setStrokeWidth(maskPaint.getStrokeWidth());
        maskPaint.setMaskFilter(new BlurMaskFilter(orginalSize * scale * 0.1f, BlurMaskFilter.Blur.SOLID));
        textScale = scale;
        this.bitmap = b;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float currentX, float currentY, Paint paint, T textCard, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineWordStartIndex, int wordStartIndex, int measureWordStartIndex, char[] word, long startTime, boolean forward, PointF rotatePointF) {

        if (paint != null) {
            int progressIndex = -1;
            ArrayList<ChildLyricText> arrayList = textCard.getRowWordCardArray();
            float scale = 0;
            // With per-word timing, progressIndex equals this word's index only while the time is
            // inside its span; it is one more after the span and one less before it. Otherwise the
            // sentence time is split evenly over the characters and the index is global.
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
                int time = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.0f / textCard.getContent().length()));
                progressIndex = (int) ((startTime - measureInfo.startTime) / time);
                scale = ((startTime - measureInfo.startTime) * 1.0f) % time / time;
            }

            if (wordStartIndex == progressIndex) {

                // Centre of the word: half its width across, and the baseline moved to the middle
                // of the ascent and descent.
                float x = currentX + maskPaint.measureText(word, 0, word.length) / 2;
                Paint.FontMetrics fontMetrics = maskPaint.getFontMetrics();
                float y = currentY + Math.abs(fontMetrics.descent) - (Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent)) / 2;
                int alpha = paint.getAlpha();

                if (BitmapUtil.isBitmapEnable(bitmap)) {
                    // The bitmap rises by textScale × 100 × scale pixels above the word's centre;
                    // for example, textScale 1 at mid-span gives 50 pixels.
                    float translateX = textScale * 100 * scale;
                    canvas.drawBitmap(bitmap, x - bitmap.getWidth() / 2.0f, y - bitmap.getHeight() / 2.0f - translateX, maskPaint);
                }

                maskPaint.setAlpha(alpha);
                maskPaint.setColor(Color.YELLOW);
                // In the first half the factor goes from 1 to 2, about the word's centre; for
                // example, scale 0.25 gives 1.5.
                if (scale < 0.5) {
                    float num = scale / 0.5f;
                    float scalewidth = 1 + num;
                    canvas.scale(scalewidth, scalewidth, x, y);

                } else {
                    // num 从 1 到 0，缩放从 2 到 1，同时渐隐
                    float num = (1 - scale) / 0.5f;
                    float scalewidth = 1 + num;
                    canvas.scale(scalewidth, scalewidth, x, y);
                    // Alpha comes from num alone, not from the paint's saved alpha; for example,
                    // scale 0.75 gives num 0.5, a factor of 1.5 and alpha 127.
                    maskPaint.setAlpha((int) (255 * num));
                    paint.setAlpha((int) (255 * num));
                }


                canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);
                canvas.drawText(word, 0, word.length, currentX, currentY, paint);
                // Restores the saved alpha on both paints so the next word starts from the
                // caller's opacity.
                paint.setAlpha(alpha);
                maskPaint.setAlpha(alpha);
            } else if (wordStartIndex > progressIndex) {
                maskPaint.setColor(Color.RED);
                canvas.drawText(word, 0, word.length, currentX, currentY, maskPaint);
                canvas.drawText(word, 0, word.length, currentX, currentY, paint);

            }

        }

        return false;
    }


    /**
     * Passes straight to the base class; this effect draws nothing at line end.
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
