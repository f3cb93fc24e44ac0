/*
 * Draws each character with a blurred, fixed-colour shadow and three pulsing star bitmaps near the
 * top of the glyph. The constructor sets up the shadow paint. beforeDraw then draws the shadow,
 * the text and the stars itself and returns false, whereas the other effects in this package
 * return true. getDrawPath and afterDraw add nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 每个字出现方式
 */

public class DrawEffectStarSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    private Bitmap bitmap;
    private Paint shadowPaint;

    public DrawEffectStarSingleWordOnce(Decotator<T> base, Paint shadowPaint, float fontsize, Bitmap starBitmap) {
        // The same paint object is passed to super and then changed below, so both see the colour
        // and the blur; it must not be null.
        super(base, shadowPaint);

        bitmap = starBitmap;
        this.shadowPaint = shadowPaint;
        shadowPaint.setColor(Color.parseColor("#c37e00"));
        // The blur radius grows with both factors: fontsize 1.5 and text size 40 give 1.5 * 40 *
        // 0.08 = 4.8.
        shadowPaint.setMaskFilter(new BlurMaskFilter(fontsize * shadowPaint.getTextSize() * 0.08f, BlurMaskFilter.Blur.NORMAL));
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress, boolean isAllSentence, PointF selectCenterPoint) {
        if (paint != null) {
            // The shadow is drawn first so that the glyph is painted over it.
            canvas.drawText(drawText, 0, drawText.length, drawLeft, drawTop, shadowPaint);
            canvas.drawText(drawText, 0, drawText.length, drawLeft, drawTop, paint);
            float fontsize = paint.getTextSize();
            if (bitmap != null) {
                // The stars sit at the top of the glyph box, since ascent is negative, and use
                // different periods and phase offsets so they pulse out of step.
                drawStar(canvas, drawLeft, drawTop + paint.ascent(), progress + 100, bitmap, 500);
                drawStar(canvas, drawLeft + fontsize / 3, drawTop + paint.getFontMetrics().ascent + fontsize / 3, progress + 200, bitmap, 700);
                drawStar(canvas, drawLeft + (fontsize / 4) * 3, drawTop + paint.getFontMetrics().ascent + fontsize / 4, progress + 400, bitmap, 900);
            }
        }
        // Returns false after having drawn the text here.
        return false;
    }

    @Override
    protected void beforeLineDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        super.beforeLineDraw(canvas, drawLeft, drawTop, paint, sentenceText, measureInfo, lineMeasureInfo, lineIndex, totalIndex, subLineIndex, drawText, progress);
    }

    private void drawStar(Canvas c, float drawLeft, float drawTop, long progress, Bitmap bitmap, float animTime) {
        if (BitmapUtil.isBitmapEnable(bitmap)) {
            // Phase within the period, in the range [0, 1).
            float nextPercent = (progress % animTime) / animTime;
            if (nextPercent > 0.5f) {
                // The two halves map phase p to a factor s that rises from 0 to 2 and falls back
                // (s = 4p, then 4(1 - p)), so the star grows from its bitmap size to three times
                // that size and shrinks again; at p = 0.25, s is 1 and the star is twice its size.
                nextPercent = (1 - nextPercent) / 0.5f * 2;
                float width = bitmap.getWidth() * nextPercent + bitmap.getWidth();
                float height = bitmap.getHeight() * nextPercent + bitmap.getHeight();
                // The destination rect is centred on the given point, and the whole bitmap is
                // scaled into it.
                c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) (drawLeft - width / 2), (int) (drawTop - height / 2), (int) (drawLeft + width / 2), (int) (drawTop + height / 2)), null);
            } else {
                nextPercent = nextPercent / 0.5f * 2;
                float width = bitmap.getWidth() * nextPercent + bitmap.getWidth();
                float height = bitmap.getHeight() * nextPercent + bitmap.getHeight();
                c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect((int) (drawLeft - width / 2), (int) (drawTop - height / 2), (int) (drawLeft + width / 2), (int) (drawTop + height / 2)), null);
            }
        }
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {

    }
}
