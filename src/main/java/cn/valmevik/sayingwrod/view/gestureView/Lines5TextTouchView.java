/*
 * Renders a five-row lyric strip into a new bitmap for one playback position: two sentences before
 * the chosen one, the chosen active or upcoming sentence, and two after, each centred
 * horizontally. The three-argument onProgress selects the rows from the inherited sentenceTexts
 * list and sizes the bitmap from all five widths at the full text size. It then draws every row
 * shadow-first and then with a gradient fill. Opacity steps from 100 on the outer rows to 150 on
 * the inner neighbours and 255 in the middle. During the middle sentence's first 300 ms the strip
 * slides down, while the row just above it shrinks and the middle row grows.
 */
package cn.valmevik.sayingwrod.view.gestureView;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.view.bean.SentenceText;

/**
 * 绘制歌词条
 */
public class Lines5TextTouchView extends BaseSubTextTouchBehavior<SentenceText> {

    /**
     * Size of the bitmap from the latest onProgress call, written before the positive-size check;
     * -1 before the first call.
     */
    private int width = -1;
    private int height = -1;
    private int lines = 3;

    @Override
    protected void beforDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint,
            TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    @Override
    protected void afterDraw(Canvas canvas, long progress, SentenceText sentenceText, TextPaint paint,
            TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    @Override
    public Bitmap onProgress(long progress, long duration) {
        // Delegates with rate 1f to the overload below, which builds the bitmap.
        return onProgress(progress, duration, 1f);
    }


    @Override
    public Bitmap onProgress(long progress, long duration, float rate) {
        if (null == sentenceTexts) {
            return null;
        }
        SentenceText sc = null, prevSc = null, nextSc = null, prevSc2 = null, nextSc2 = null;
        int textSize = 0;
        // Stops at the first sentence that is active at progress, with its end stretched to the
        // next start, or that has not yet started. Each of the four neighbours is tested on its
        // own for non-zero times, so an outer neighbour can be present while the inner one is
        // absent.
        for (int i = 0; i < sentenceTexts.size(); i++) {
            long startTime = sentenceTexts.get(i).getStartTime();
            long endTime = sentenceTexts.get(i).getEndTime();
            boolean hasPrevious = false, hasPrevious2 = false;
            boolean hasNext = false, hasNext2 = false;
            int previous = i - 1;
            if (previous >= 0) {
                SentenceText sc2 = sentenceTexts.get(previous);
                hasPrevious = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }

            int previous2 = i - 2;
            if (previous2 >= 0) {
                SentenceText sc2 = sentenceTexts.get(previous2);
                hasPrevious2 = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }

            int next = i + 1;
            if (next < sentenceTexts.size()) {
                SentenceText sc2 = sentenceTexts.get(next);
                hasNext = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }

            int next2 = i + 2;
            if (next2 < sentenceTexts.size()) {
                SentenceText sc2 = sentenceTexts.get(next2);
                hasNext2 = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }

            // Stretching closes pauses: with sentences 1000-3000 and 3500-5000, progress 3200
            // still selects the first sentence.
            if (hasNext) {
                endTime = sentenceTexts.get(next).getStartTime();
            }
            if (progress >= startTime && progress <= endTime) {
                sc = sentenceTexts.get(i);
                prevSc2 = hasPrevious2 ? sentenceTexts.get(previous2) : null;
                prevSc = hasPrevious ? sentenceTexts.get(previous) : null;
                nextSc = hasNext ? sentenceTexts.get(next) : null;
                nextSc2 = hasNext2 ? sentenceTexts.get(next2) : null;
                textSize = getTextSize(sc, rate);
                break;
            } else if (startTime > progress) {
                sc = sentenceTexts.get(i);
                prevSc2 = hasPrevious2 ? sentenceTexts.get(previous2) : null;
                prevSc = hasPrevious ? sentenceTexts.get(previous) : null;
                nextSc = hasNext ? sentenceTexts.get(next) : null;
                nextSc2 = hasNext2 ? sentenceTexts.get(next2) : null;
                textSize = getTextSize(sc, rate);
                break;
            } else if (i == (sentenceTexts.size() - 1)) {
                prevSc2 = hasPrevious ? sentenceTexts.get(previous) : null;
                prevSc = sentenceTexts.get(i);
                nextSc = null;
                nextSc2 = null;
                textSize = getTextSize(prevSc, rate);
                break;
            }
        }
        //noinspection ConstantConditions
        if (sc == null && prevSc2 == null && prevSc == null && nextSc == null && nextSc2 == null) {
            return null;
        }
        // Both paints are shared by all five rows, and each block resets size, alpha and shader.
        TextPaint subPaint = getSubPaint(prevSc, rate);
        TextPaint shadowPaint = getShadowPaint(prevSc, rate);

        // With textSize 30, offset2 is 20, padding 15, currentlineHeight 36 and subLineHeight 24.
        // The height is then 24*4 + 36 + 30 = 162, and the width is the widest row at size 30 plus
        // 30.
        int offset2 = (int) (textSize * 2f / 3);
        int padingTop = textSize / 2;
        subPaint.setTextSize(textSize);

        int currentlineHeight = (int) (textSize + textSize / 5f);
        int subLineHeight = (int) (offset2 + offset2 / 5f);
        // All five widths use the full size, so any row drawn at that size still fits.
        float prevSc2Width = null != prevSc2 && !TextUtils.isEmpty(prevSc2.getContent()) ? subPaint
                .measureText(prevSc2.getContent()) : 0;

        float prevScWidth = null != prevSc && !TextUtils.isEmpty(prevSc.getContent()) ? subPaint
                .measureText(prevSc.getContent()) : 0;
        float scWidth = null != sc && !TextUtils.isEmpty(sc.getContent()) ? subPaint.measureText(sc.getContent())
                : 0;

        float nextScWidth = null != nextSc && !TextUtils.isEmpty(nextSc.getContent())
                ? subPaint.measureText(nextSc.getContent()) : 0;
        float nextSc2Width = null != nextSc2 && !TextUtils.isEmpty(nextSc2.getContent()) ? subPaint
                .measureText(nextSc2.getContent()) : 0;

        float w = Math.max(prevSc2Width, prevScWidth);
        w = Math.max(w, scWidth);
        w = Math.max(w, nextScWidth);
        w = Math.max(w, nextSc2Width);

        width = (int) (w + padingTop * 2);
        height = subLineHeight * 4 + currentlineHeight + padingTop * 2;
        // Height is 0 when textSize is 0; createBitmap rejects that, hence the null return.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // One translation moves all five rows down together.
            float traY = cacTranY(progress, sc);

            canvas.translate(0, traY);

            // top advances by a row height after each block whether or not that row was drawn, so
            // an empty row leaves a blank slot and the other rows keep their places.
            int top = padingTop;

            if (null != prevSc2 && !TextUtils.isEmpty(prevSc2.getContent())) {
                subPaint.setTextSize(offset2);
                shadowPaint.setTextSize(offset2);
                float textW = subPaint.measureText(prevSc2.getContent());
                float textStartX = width / 2 - textW / 2;      //居中
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                float textH = Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(100);
                shadowPaint.setAlpha(100);
                canvas.drawText(prevSc2.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                // For every row the gradient runs from y padingTop to the measured text height,
                // not from the row's own top, with colours spread evenly along the text and CLAMP
                // holding the end colours; getTextColors must give at least two colours.
                subPaint.setShader(new LinearGradient((int) textStartX, padingTop, shaderEndX, textH, prevSc2.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(prevSc2.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            top += subLineHeight;

            if (null != prevSc && !TextUtils.isEmpty(prevSc.getContent())) {
                // The row above the middle shrinks from textSize to offset2 over the middle
                // sentence's first 300 ms; with sizes 30 and 20, at 240 ms in, c is 0.8 and the
                // size is 22.
                subPaint.setTextSize(calPointTextSize(progress, sc, textSize, offset2));
                shadowPaint.setTextSize(calPointTextSize(progress, sc, textSize, offset2));
                float textW = subPaint.measureText(prevSc.getContent());
                float textStartX = width / 2 - textW / 2;      //居中
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                float textH = Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(150);
                shadowPaint.setAlpha(150);
                canvas.drawText(prevSc.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, padingTop, shaderEndX, textH, prevSc.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(prevSc.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            top += subLineHeight;

            if (null != sc && !TextUtils.isEmpty(sc.getContent())) {
                // Uses the sentence's own end, so the middle row stays at offset2 without growing
                // before the sentence starts or in a pause before the next line.
                boolean isNow = sc.getStartTime() <= progress && sc.getEndTime() >= progress;
                subPaint.setTextSize(isNow ? calPointTextSize(progress, sc, offset2, textSize) : offset2);
                shadowPaint.setTextSize(isNow ? calPointTextSize(progress, sc, offset2, textSize) : offset2);
                float textW = subPaint.measureText(sc.getContent());
                float textStartX = width / 2 - textW / 2;
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                float textH = Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(255);
                shadowPaint.setAlpha(255);
                // The baseline sits a full textSize below the row top, while the side rows use
                // offset2.
                canvas.drawText(sc.getContent(), (int) textStartX, tmpTop + textSize, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, padingTop, shaderEndX, textH, sc.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(sc.getContent(), (int) textStartX, tmpTop + textSize, subPaint);
            }
            top += currentlineHeight;

            if (null != nextSc && !TextUtils.isEmpty(nextSc.getContent())) {
                // The row below the middle always uses the small size at alpha 150.
                subPaint.setTextSize(offset2);
                shadowPaint.setTextSize(offset2);
                float textW = subPaint.measureText(nextSc.getContent());
                float textStartX = width / 2 - textW / 2;
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                float textH = Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(150);
                shadowPaint.setAlpha(150);
                canvas.drawText(nextSc.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, padingTop, shaderEndX, textH, nextSc.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(nextSc.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            top += subLineHeight;

            if (null != nextSc2 && !TextUtils.isEmpty(nextSc2.getContent())) {
                // The bottom row uses the small size and alpha 100, matching the top row.
                subPaint.setTextSize(offset2);
                shadowPaint.setTextSize(offset2);
                float textW = subPaint.measureText(nextSc2.getContent());
                float textStartX = width / 2 - textW / 2;
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                float textH = Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(100);
                shadowPaint.setAlpha(100);
                canvas.drawText(nextSc2.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, padingTop, shaderEndX, textH, nextSc2.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(nextSc2.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * The offset falls from near 50 px to 0 over the first 300 ms of sc. It is 0 at exactly the
     * start time, from 300 ms on, and for null; 150 ms in gives 25 px.
     */
    private int cacTranY(long progress, SentenceText sc) {
        if (sc != null) {
            float animpercent = getAnimPercent(progress, sc);
            if (animpercent < 1 && animpercent > 0) {
                return (int) (50 * animpercent);
            }
        }
        return 0;
    }

    /**
     * Returns fontSize at sc's start and targetFontSize from 300 ms on or for a null sc, changing
     * linearly in between; going from 20 toward 30, at 150 ms it gives 25.
     */
    private int calPointTextSize(long progress, SentenceText sc, int fontSize, int targetFontSize) {
        float animpercent = getAnimPercent(progress, sc);
        float c = 1 - animpercent;
        if (sc != null) {
            if (fontSize > targetFontSize) {
                targetFontSize = (int) (fontSize - c * (fontSize - targetFontSize));
            } else if (fontSize < targetFontSize) {
                targetFontSize = (int) (fontSize + c * (targetFontSize - fontSize));
            }
        }
        return targetFontSize;
    }

    /**
     * Falls linearly from 1 at the start time toward 0 at 300 ms later, and is 0 otherwise; 90 ms
     * in gives 0.7.
     */
    private float getAnimPercent(long progress, SentenceText sc) {
        if (sc != null && progress - sc.getStartTime() < 300 && progress - sc.getStartTime() >= 0) {
            return 1 - (progress - sc.getStartTime()) * 1f / 300;
        }
        return 0;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

}
