/*
 * Draws a coloured highlight that fades out, over the word being sung and the word before it, on
 * top of the text the base class draws. beforeDraw always lets drawing go ahead, and getDrawPath
 * supplies no path. All the work is in afterDraw. It finds the current word index at the playback
 * position, from the per-word timing cards or by splitting the sentence duration evenly across its
 * characters. It then redraws that word, or the word before it, with luPaint in a cycling colour
 * whose alpha falls as progress rises.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 逐字彩色高亮渐隐效果
 */
public class DrawEffect2SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * The caller supplies this paint and every highlight reuses it. afterDraw overwrites its
     * colour and alpha on each call, so values set beforehand do not survive a draw.
     */
    private Paint luPaint;

    /**
     * Highlight palette: word n takes entry n modulo 4, so colours repeat every four words, and
     * word 5 takes the same colour as word 1.
     */
    private static final String COLORS[] = {
            "#F08281",
            "#F9F076",
            "#C1FB82",
            "#C46FD5"
    };

    public DrawEffect2SingleWordOnce(Decotator<T> decotator,
                                     Paint shadowPaint, Paint luPaint) {
        super(decotator, shadowPaint);
        this.luPaint = luPaint;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF,
                       T sentenceText, TextStyleBean styleBean,
                       MeasureInfo measureInfo, long position, float width,
                       float height, float degress, PointF pointF, boolean is) {
        // Only delegates; this effect keeps no per-frame state to prepare before the base class
        // runs.
        super.onDraw(canvas, paint, rectF, sentenceText, styleBean, measureInfo,
                position, width, height, degress, pointF, is);
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float startX, float startY,
                                 Paint paint, T sentenceText,
                                 MeasureInfo measureInfo,
                                 MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int rowIndex, int index, int lIndex, char[] text,
                                 long position, boolean isLeftToRight, PointF pointF) {
        // Returning true lets the normal text be drawn; the highlight is layered over it later in
        // afterDraw.
        return true;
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
        // An empty character run or a missing sentence gets no highlight.
        if (text != null && text.length > 0 && sentenceText != null) {
            final int duration = (int) (sentenceText.getEndTime() - sentenceText.getStartTime());
            int textLength = sentenceText.getContent().length();
            int wordDuration = 0;
            // 当前字的进度
            float ratio = 0.0F;
            // 上一个字的渐隐进度
            float preRatio = 0.0F;
            int wordIndex = -1;

            // Timing cards are used only when there are some and there are no more of them than
            // content characters; otherwise the even split below applies.
            if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {
                // If the position lies outside this card's window, wordIndex stays -1 and neither
                // drawing branch below matches.
                if (position >= sentenceText.getRowWordCardArray().get(index).startTime && position <= sentenceText.getRowWordCardArray().get(index).endTime) {
                    float wordRatio = (position - sentenceText.getRowWordCardArray().get(index).startTime) * 1.0f / (sentenceText.getRowWordCardArray().get(index).endTime - sentenceText.getRowWordCardArray().get(index).startTime);
                    ratio = wordRatio;
                    wordIndex = index;
                    if(index > 0){
                        preRatio = (position - sentenceText.getRowWordCardArray().get(index).startTime) * 1.0f / (sentenceText.getRowWordCardArray().get(index).endTime - sentenceText.getRowWordCardArray().get(index).startTime);
                    }
                }
            }else{
                // Example: a 2000 ms sentence with 8 characters gives 250 ms per word. Below 1 ms
                // per character the integer cast gives 0, and the method returns without drawing.
                wordDuration = (int) ((float) duration * 1.0f / (float) textLength);
                if (wordDuration == 0) {
                    return;
                }
                // With 250 ms per word, a position 600 ms after the start gives word index 2 and a
                // progress of 100 / 250 = 0.4.
                wordIndex = (int) ((position - sentenceText.getStartTime()) / wordDuration);
                float wordRatio = (position - sentenceText.getStartTime()) * 1.0f % wordDuration / wordDuration;
                ratio = wordRatio;
                if(wordIndex > 0){
                    // The previous word fades over two word durations, measured from its own
                    // start. At 600 ms: (600 - 250) / 500 = 0.7, so its alpha is about 76.
                    preRatio = (position - (wordIndex - 1) * wordDuration - sentenceText.getStartTime()) * 1.0f / (wordDuration * 2.0f);
                }
            }

            // The previous word keeps the palette entry of its own index, so its colour does not
            // change while it fades. Its alpha is clamped to 0..255.
            if (index == wordIndex - 1) {
                int al = (int) ((1.0f - preRatio) * 255);
                int la = al > 255 ? 255 : Math.max(al, 0);
                int cIndex = (wordIndex - 1) % COLORS.length;
                int color = Color.parseColor(COLORS[cIndex]);
                luPaint.setColor(color);
                luPaint.setAlpha(la);
                canvas.drawText(text, 0, text.length, x, y, luPaint);
            } else if (index == wordIndex) {
                int cIndex = (wordIndex) % COLORS.length;
                int color = Color.parseColor(COLORS[cIndex]);
                luPaint.setColor(color);
                int alpha = (int) ((1.0f - ratio) * 255);
                int la = alpha > 255 ? 255 : Math.max(alpha, 0);
                luPaint.setAlpha(la);
                canvas.drawText(text, 0, text.length, x, y, luPaint);
            }
        }
    }

}
