/*
 * Overlays coloured copies on words. Each word already sung gets a copy in a fixed colour chosen
 * from its index, drawn at the original size and nudged up and left. The word being sung gets a
 * blurred copy that shrinks from 3x to 1x as its progress goes from 0 to 1. afterDraw computes
 * each word's state, draws the sung copies, and stores the current word's text, size, colour and
 * position. afterLineDraw then draws the stored word centred over the original glyph, after the
 * rest of the line. beforeLineDraw clears the stored word. This needs the calls to run in that
 * order, once per line.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 已唱过的字覆盖彩色，当前字放大后随进度缩回
 **/
public class DrawEffect14SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Colours are parsed by word index modulo 7, so the colours repeat every seven words.
     */
    private static final String[] maskColors = {"#F55BFE", "#48B6FF", "#FCFE44", "#FF4241", "#40FE44", "#F78BFB", "#3C98D6"};
    private Paint maskPaint;
    private float textScale = 1;
    /**
     * The text size of the constructor's paint; it is the base for every size used here.
     */
    private float orginalSize = 0f;

    private float doneTextOffset = 0;//彩色字相对原字的偏移

    /**
     * The pending current word: filled by afterDraw, drawn by afterLineDraw, and cleared by
     * beforeLineDraw.
     */
    private float currentTempDrawX = 0;
    private float currentTempDrawY = 0;
    private char[] currentTempDrawText = null;
    private float currentTempTextSize = -1;
    private int currentTempTextColor = -1;

    public DrawEffect14SingleWordOnce(Decotator<T> decotator, Paint paint, float text_scale) {
        super(decotator, paint);
        textScale = text_scale;
        orginalSize = paint.getTextSize();
        // maskPaint is a separate Paint, so changing its colour, size or mask filter does not
        // alter the paint passed in.
        maskPaint = new Paint(paint);
        maskPaint.clearShadowLayer();
        maskPaint.setStyle(Paint.Style.FILL);
        // Example: size 40 at scale 1 gives an offset of 2.4 px, applied up and to the left.
        doneTextOffset = orginalSize * 0.06f * text_scale;


    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        if (paint != null) {
            int i = -1;
            float some = 0;
            if ((curLyricBean.getRowWordCardArray()) != null
                    && curLyricBean.getRowWordCardArray().size() > 0
                    && curLyricBean.getRowWordCardArray().size() <= curLyricBean.getContent().length()) {
                // Inside the card's window some is the word's progress; past the end i points one
                // ahead, which marks the word as sung.
                if (currentTime >= curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime
                        && currentTime <= curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    some = (currentTime - (curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime)) * 1f / (curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime - (curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime));
                    i = indexTotalWord;
                } else if (currentTime > curLyricBean.getRowWordCardArray().get(indexTotalWord).endTime) {
                    i = indexTotalWord + 1;
                } else if (currentTime < curLyricBean.getRowWordCardArray().get(indexTotalWord).startTime) {
                    i = indexTotalWord - 1;
                }
            } else {
                // Even split with a floor of 1 ms. Example: 3000 ms over 6 characters gives 500 ms
                // each; at 1250 ms in, i = 2 and some = 0.5.
                int everyTime = Math.max(1, (int) (1.0f * (leftMeasureInfo.endTime - leftMeasureInfo.startTime) / curLyricBean.getContent().length()));
                i = (int) ((currentTime - leftMeasureInfo.startTime) / everyTime);
                some = ((float) (currentTime - leftMeasureInfo.startTime) * 1) % everyTime / everyTime;
            }

            // Words before i count as sung and get their coloured copy at the original size.
            if (indexTotalWord < i) {
                if (maskPaint != null) {
                    int index = indexTotalWord % maskColors.length;
                    String color = maskColors[index];
                    maskPaint.setColor(Color.parseColor(color));
                    maskPaint.setStyle(Paint.Style.FILL);
                    maskPaint.setTextSize(orginalSize);
                    canvas.drawText(drawText, 0, drawText.length, drawLeft - doneTextOffset, baseLine - doneTextOffset, maskPaint);
                }
            } else if (indexTotalWord == i) {
                currentTempDrawText = drawText;
                //先保存起来，当整个行绘制结束后，再绘制
                currentTempTextSize = orginalSize * (2f - some * 2f + 1f);
                int index = indexTotalWord % maskColors.length;
                String color = maskColors[index];
                currentTempTextColor = Color.parseColor(color);
                currentTempDrawX = drawLeft;
                currentTempDrawY = baseLine;
            }
        }
    }

    @Override
    protected void afterLineDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        super.afterLineDraw(canvas, drawLeft, baseLine, paint, curLyricBean, measureInfo, lineInfo, line, indexTotalWord, indexInWord, drawText, currentTime);
        //绘制文字放大的
        if (maskPaint != null && currentTempDrawText != null) {
            maskPaint.setStyle(Paint.Style.FILL);
            // A SOLID blur with radius 0.2 × size × textScale, for example 8 px for size 40 at
            // scale 1.
            maskPaint.setMaskFilter(new BlurMaskFilter(orginalSize * 0.2f * textScale, BlurMaskFilter.Blur.SOLID));
            if (paint != null) {
                //先用文字的中心点，加上文字的高度，求得当下放大文字的位置

                //获取文字的中心点
                float midX = currentTempDrawX + paint.measureText(currentTempDrawText, 0, currentTempDrawText.length) / 2;
                Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
                //加上文字基线到bottom的距离
                float lineDrawTextMidY = currentTempDrawY + Math.abs(fontMetrics1.descent);
                //在减去上一段文字高度的1/2(高度就是ascent+descent,然后对半)
                lineDrawTextMidY -= ((Math.abs(fontMetrics1.descent) + Math.abs(fontMetrics1.ascent)) / 2);

                maskPaint.setTextSize(currentTempTextSize);
                Paint.FontMetrics fontMetrics = maskPaint.getFontMetrics();
                float x = midX - maskPaint.measureText(currentTempDrawText, 0, currentTempDrawText.length) / 2;
                float textHeight = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
                // The baseline is the centre + h/2 - descent, which centres the enlarged glyph's
                // ascent-to-descent box on the original centre. Example: ascent -30 and descent 10
                // give h 40, so y = centre + 10.
                float y = lineDrawTextMidY - textHeight / 2 + textHeight - Math.abs(fontMetrics.descent);

                maskPaint.setColor(currentTempTextColor);
                canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, x - doneTextOffset, y - doneTextOffset, maskPaint);
            } else {
                // Without a paint to measure with, the enlarged word is drawn at the stored origin
                // and is not centred.
                maskPaint.setTextSize(currentTempTextSize);
                maskPaint.setColor(currentTempTextColor);
                canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, currentTempDrawX - doneTextOffset, currentTempDrawY - doneTextOffset, maskPaint);
            }
        }
    }

    @Override
    protected void beforeLineDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        super.beforeLineDraw(canvas, drawLeft, baseLine, paint, curLyricBean, measureInfo, lineInfo, line, indexTotalWord, indexInWord, drawText, currentTime);
        // Clearing the pending word means a line with no current word draws no enlarged copy.
        currentTempDrawText = null;
        currentTempTextSize = 0;
        currentTempTextColor = -1;
        currentTempDrawX = 0;
        currentTempDrawY = 0;
        // Replaces the blur set by afterLineDraw before this line's sung copies are drawn in
        // afterDraw.
        maskPaint.setMaskFilter(new MaskFilter());
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime, boolean rotateFlip, PointF textPoint) {
        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float baseLine, Paint paint, T curLyricBean, MeasureInfo leftMeasureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int line, int indexTotalWord, int indexInWord, char[] drawText, long currentTime) {
        return null;
    }
}
