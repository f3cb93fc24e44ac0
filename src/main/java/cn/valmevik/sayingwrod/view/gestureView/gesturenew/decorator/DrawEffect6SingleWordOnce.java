/*
 * Brings each word in on its own delayed schedule, with short-lived characters falling into its
 * place before it settles. Each word's delay comes from ANIM_START, cycling by index, and its
 * animation lasts ANIM_RANGE. While animating, beforeDraw draws the shadow and up to three random
 * characters. These slide down from five line heights above, and their alpha rises. Once a word's
 * animation ends, the shadow and paint are set fully opaque. Before it starts, the paint is set
 * fully transparent.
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

import java.util.Random;

/**
 * 甩出单个字效果
 */
public class DrawEffect6SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Delay in milliseconds after the line starts, chosen by word index modulo 7. Word 1 waits
     * 1200 ms, and word 7 wraps back to a delay of 0.
     */
    private static final long ANIM_START[] = new long[]{0, 1200, 300, 500, 150, 600, 900};
    /**
     * Each word animates for 1000 ms from its own delayed start.
     */
    private static final long ANIM_RANGE = 1000;
    /**
     * Kept here, and null is passed to the base constructor, so shadow drawing happens only in
     * this class's beforeDraw.
     */
    private Paint shadowPaint;

    public DrawEffect6SingleWordOnce(Decotator<T> decotator, Paint shadowPaint) {
        super(decotator, null);
        this.shadowPaint = shadowPaint;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint,
                                 T sentenceText, MeasureInfo measureInfo,
                                 MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                                 int index, int lIndex, char[] text, long position,
                                 boolean isRightToLift, PointF pointF) {
        // If any input is missing, the word is drawn with the paint unchanged.
        if (paint == null || sentenceText == null || measureInfo == null
                || lineMeasureInfo == null) {
            return true;
        }
        long start = ANIM_START[index % ANIM_START.length];
        // Time since this word's own start, negative before its delay. Example: word 2 at 800 ms
        // into the line gives 500 ms, so scale is 0.5.
        long rows = position - (start + measureInfo.startTime);
        float scale = rows * 1.0F / (float) ANIM_RANGE;
        if (scale > 0.0F && scale < 1.0F) {
            int al = (int) (255 * scale);
            int la = al > 255 ? 255 : (al < 0 ? 0 : al);
            if (shadowPaint != null) {
                shadowPaint.setAlpha(la);
                canvas.drawText(text, 0, text.length, x, y, shadowPaint);
            }
            // 随机取一个汉字作为飞入的残影
            Random r = new Random();
            // One of 100 consecutive character codes starting at 19968.
            char preIndex = (char) (19968 + (r.nextInt(100)));
            paint.setAlpha(al);
            // Drawn above the word and descending. At scale 0.5 with a 40 px line height, it is
            // 100 px above and lands at scale 1.
            canvas.drawText(String.valueOf(preIndex), x, y - (1.0f - scale) * lineMeasureInfo.lineHeight * 5, paint);

            // The second falling character lags 400 ms. At 500 ms elapsed, its scale is 0.1.
            rows = (rows - 400L);
            scale = rows * 1.0F / (float) ANIM_RANGE;
            if (scale > 0.0F && scale < 1.0F) {
                int alpha = (int) (scale * 255);
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
                canvas.drawText(String.valueOf(preIndex), x, y - (1.0f - scale) * lineMeasureInfo.lineHeight * 5, paint);
            }

            char nextIndex = (char) (19968 + (r.nextInt(100)));
            // Recomputed from the position because rows was reduced above. The third character
            // lags 800 ms, so in the example it is not drawn yet.
            rows = position - (start + measureInfo.startTime);
            rows = (rows - 800L);
            scale = rows * 1.0F / (float) ANIM_RANGE;
            if (scale > 0.0F && scale < 1.0F) {
                int alpha = (int) (scale * 255);
                if (alpha > 255) {
                    alpha = 255;
                } else if (alpha < 0) {
                    alpha = 0;
                }
                paint.setAlpha(alpha);
                canvas.drawText(String.valueOf(nextIndex), x, y - (1.0f - scale) * lineMeasureInfo.lineHeight * 5, paint);
            }
            // Resets alpha to the main progress value, so the word drawn after this hook is not
            // left at a falling character's alpha.
            paint.setAlpha(la);
        } else if (scale >= 1.0F) {
            // After the animation, the shadow is drawn at full alpha and the paint alpha is set
            // to full as well.
            if (shadowPaint != null) {
                shadowPaint.setAlpha(255);
                canvas.drawText(text, 0, text.length, x, y, shadowPaint);
            }
            paint.setAlpha(255);
        } else {
            // Before its delay has passed, the word's paint is fully transparent and nothing else
            // is drawn.
            paint.setAlpha(0);
        }

        return true;
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint,
                             T sentenceText, MeasureInfo measureInfo,
                             MeasureInfo.LineMeasureInfo lineMeasureInfo, int row,
                             int index, int lIndex, char[] text, long position) {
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

}
