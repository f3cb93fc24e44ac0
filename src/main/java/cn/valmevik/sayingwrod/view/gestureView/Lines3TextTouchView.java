/*
 * Renders a three-row lyric strip into a new bitmap for one playback position: the sentence before
 * the chosen one, the active or upcoming sentence, and the one after, each centred horizontally.
 * drawHorizontal picks the rows from the inherited sentenceTexts list and sizes the bitmap from
 * their widths at the full text size. It then draws each row as a shadow pass under a
 * gradient-filled pass. During the chosen sentence's first 300 ms, getAnimPercent drives both a
 * downward slide of the whole strip and a size swap in which the row above shrinks and the middle
 * row grows. drawVertical returns the same image.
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
public class Lines3TextTouchView extends BaseSubTextTouchBehavior<SentenceText> {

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
        return onProgress(progress, duration, 1f);
    }

    @Override
    public Bitmap drawVertical(long progress, long duration, float rate) {
        return drawHorizontal(progress, duration, rate);
    }

    @Override
    public Bitmap drawHorizontal(long progress, long duration, float rate) {
        // An empty list also ends in a null return below, since the loop then assigns no row.
        if (null == sentenceTexts) {
            return null;
        }
        SentenceText sc = null, prevSc = null, nextSc = null;
        int textSize = 0;
        // Stops at the first sentence that is active at progress or has not started yet; a
        // neighbour whose start and end are both 0 counts as absent. Example: with sentences
        // 0-2000 and 2500-4000 and progress 2200, index 0 is picked, because its end is stretched
        // to 2500.
        for (int i = 0; i < sentenceTexts.size(); i++) {
            long startTime = sentenceTexts.get(i).getStartTime();
            long endTime = sentenceTexts.get(i).getEndTime();
            boolean hasPrevious = false;
            boolean hasNext = false;
            int previous = i - 1;
            if (previous >= 0) {
                SentenceText sc2 = sentenceTexts.get(previous);
                hasPrevious = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }
            int next = i + 1;
            if (next < sentenceTexts.size()) {
                SentenceText sc2 = sentenceTexts.get(next);
                hasNext = !(sc2.getEndTime() == 0 && sc2.getStartTime() == 0);
            }

            if (hasNext) {
                endTime = sentenceTexts.get(next).getStartTime();
            }
            if (progress >= startTime && progress <= endTime) {
                sc = sentenceTexts.get(i);
                prevSc = hasPrevious ? sentenceTexts.get(previous) : null;
                nextSc = hasNext ? sentenceTexts.get(next) : null;
                textSize = getTextSize(sc, rate);
                break;
            } else if (startTime > progress) {
                sc = sentenceTexts.get(i);
                prevSc = hasPrevious ? sentenceTexts.get(previous) : null;
                nextSc = hasNext ? sentenceTexts.get(next) : null;
                textSize = getTextSize(sc, rate);
                break;
            } else if (i == (sentenceTexts.size() - 1)) {
                prevSc = sentenceTexts.get(i);
                nextSc = null;
                textSize = getTextSize(prevSc, rate);
                break;
            }
        }
        //noinspection ConstantConditions
        if (sc == null && prevSc == null && nextSc == null) {
            return null;
        }
        // The same two paints are reused for every row, so each row sets its own size, alpha and
        // shader before drawing.
        TextPaint subPaint = getSubPaint(prevSc, rate);
        TextPaint shadowPaint = getShadowPaint(prevSc, rate);

        // With textSize 30, offset2 is 20 and padding 15, the rows are 36 and 24 high, and the
        // bitmap height is 24*2 + 36 + 30 = 114.
        int offset2 = (int) (textSize * 2f / 3);
        int padingTop = textSize / 2;
        subPaint.setTextSize(textSize);

        int lineHeight = (int) (textSize + textSize / 5f);
        int lineHeight2 = (int) (offset2 + offset2 / 5f);
        // Widths are measured at the full size so that whichever row is enlarged still fits.
        float w1 = null != prevSc && !TextUtils.isEmpty(prevSc.getContent()) ? subPaint
                .measureText(prevSc.getContent()) : 0;
        float w2 = null != sc && !TextUtils.isEmpty(sc.getContent()) ? subPaint.measureText(sc.getContent())
                : 0;
        float w3 = null != nextSc && !TextUtils.isEmpty(nextSc.getContent())
                ? subPaint.measureText(nextSc.getContent()) : 0;
        float w = Math.max(w1, w2);
        w = Math.max(w, w3);
        width = (int) (w + padingTop * 2);
        height = lineHeight2 * 2 + lineHeight + padingTop * 2;
        // A textSize of 0 gives a height of 0, and Bitmap.createBitmap throws on non-positive
        // sizes, so null is returned instead.
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            float traY = cacTranY(progress, sc);

            canvas.translate(0, traY);

            int top = padingTop;

            if (null != prevSc && !TextUtils.isEmpty(prevSc.getContent())) {
                // Shrinks from textSize to offset2 over the middle sentence's first 300 ms; 150 ms
                // in, with sizes 30 and 20, it gives 25.
                subPaint.setTextSize(calPointTextSize(progress, sc, textSize, offset2));
                shadowPaint.setTextSize(calPointTextSize(progress, sc, textSize, offset2));
                float textW = subPaint.measureText(prevSc.getContent());
                float textStartX = width / 2 - textW / 2;      //居中
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                Text2BitmapUtils.getRealTextHeight(subPaint);

                subPaint.setAlpha(150);
                shadowPaint.setAlpha(150);
                canvas.drawText(prevSc.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                // Colours are spread evenly from the text's left edge to its right, and CLAMP
                // repeats the end colours beyond them; LinearGradient needs at least two colours
                // from getTextColors.
                subPaint.setShader(new LinearGradient((int) textStartX, top, shaderEndX, tmpTop + lineHeight2, prevSc.getTextColors(), null,
                        Shader.TileMode.CLAMP));

                canvas.drawText(prevSc.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            top += lineHeight2;

            if (null != sc && !TextUtils.isEmpty(sc.getContent())) {
                // Tested against the sentence's own end, not the stretched one, so an upcoming
                // line, or one in a pause before the next, stays at offset2.
                boolean isNow = sc.getStartTime() <= progress && sc.getEndTime() >= progress;
                subPaint.setTextSize(isNow ? calPointTextSize(progress, sc, offset2, textSize) : offset2);
                shadowPaint.setTextSize(isNow ? calPointTextSize(progress, sc, offset2, textSize) : offset2);
                float textW = subPaint.measureText(sc.getContent());
                float textStartX = width / 2 - textW / 2;
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(255);
                shadowPaint.setAlpha(255);

                canvas.drawText(sc.getContent(), (int) textStartX, tmpTop + textSize, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, tmpTop, shaderEndX, tmpTop + lineHeight, sc.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(sc.getContent(), (int) textStartX, tmpTop + textSize, subPaint);
            }
            top += lineHeight;

            if (null != nextSc && !TextUtils.isEmpty(nextSc.getContent())) {
                subPaint.setTextSize(offset2);
                shadowPaint.setTextSize(offset2);
                float textW = subPaint.measureText(nextSc.getContent());
                float textStartX = width / 2 - textW / 2;
                float shaderEndX = (int) (width / 2 + textW / 2);
                int tmpTop = top;
                Text2BitmapUtils.getRealTextHeight(subPaint);
                subPaint.setAlpha(150);
                shadowPaint.setAlpha(150);

                canvas.drawText(nextSc.getContent(), (int) textStartX, tmpTop + offset2, shadowPaint);
                subPaint.setShader(new LinearGradient((int) textStartX, tmpTop, shaderEndX, tmpTop + lineHeight2, nextSc.getTextColors(), null,
                        Shader.TileMode.CLAMP));
                canvas.drawText(nextSc.getContent(), (int) textStartX, tmpTop + offset2, subPaint);
            }
            return bitmap;
        }
        return null;
    }

    /**
     * Slides the strip down by up to 50 px in step with the percent; at exactly the start time the
     * percent is 1 and the offset is 0. Example: 75 ms in gives 0.75 and 37 px.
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
     * Moves from fontSize to targetFontSize as c rises from 0 at sc's start to 1 at 300 ms;
     * outside that window, or with a null sc, the target is returned. Example: going from 20 to
     * 30, 60 ms in, c is 0.2 and the result is 22.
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
     * Returns 1 at the start time, falling linearly toward 0 at 300 ms; it returns 0 before the
     * start, from 300 ms on, and for null.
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
