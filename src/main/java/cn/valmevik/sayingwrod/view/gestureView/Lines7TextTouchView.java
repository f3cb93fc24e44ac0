/*
 * Renders a seven-row bitmap for a playback time. The middle row holds the sentence covering msec,
 * or the next one not yet started. Up to three earlier sentences sit above it and up to three
 * later ones below, at two-thirds size with alpha that fades toward the edges. onProgress first
 * scans the inherited sentenceTexts to pick the rows, then sizes a bitmap from the widest row
 * measured at the current text size, and draws each row centred: a shadow pass first, then a
 * gradient-filled text pass. During the first 300 ms of the current sentence, getAnimPercent
 * drives a canvas offset (cacTranY) and a size interpolation (calPointTextSize), so the new line
 * grows while the previous one shrinks.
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
 * Subclass of the subtitle touch behaviour that lays sentences out as a fixed seven-row list, with
 * the current row enlarged and the neighbouring rows faded.
 */
public class Lines7TextTouchView extends BaseSubTextTouchBehavior<SentenceText> {
    /**
     * Size of the bitmap built by the latest onProgress call; both fields start at -1 and are
     * overwritten on every call that gets past the row selection.
     */
    private int width = -1;
    private int height = -1;
    /**
     * Row count with a default of 3, exposed through setLines and getLines.
     */
    private int lines = 3;

    /**
     * Builds the frame for time msec, or returns null when there are no sentences or the computed
     * size is not positive; bigTextSizeOffset is passed on to getTextSize and the paint factories.
     */
    @Override
    public Bitmap onProgress(long msec, long total, float bigTextSizeOffset) {
        if (sentenceTexts == null ||sentenceTexts.size() <= 0) {
            return null;
        }

        SentenceText upThree = null;
        SentenceText upTwo = null;
        SentenceText upOne = null;
        SentenceText currentView = null;
        SentenceText downOne = null;
        SentenceText downTwo = null;
        SentenceText downThree = null;
        int currentTextSize = 0;
        // Walks the sentences in order and stops at the first one that is current, still upcoming,
        // or the last one. A non-empty list therefore always ends the loop through a break.
        for (int index = 0; index < sentenceTexts.size(); index++) {
            long startTime = sentenceTexts.get(index).getStartTime();
            long endTime = sentenceTexts.get(index).getEndTime();
            // A neighbour counts only if it exists and has a start or end time other than zero; a
            // neighbour whose times are both 0 is treated as absent and leaves its row empty.
            int upOneIndex = index - 1;
            boolean upOneOk = upOneIndex >= 0
                    && (sentenceTexts.get(upOneIndex).getEndTime() != 0 || sentenceTexts.get(upOneIndex).getStartTime() != 0);

            int upTwoIndex = index - 2;
            boolean upTwoOk = upTwoIndex >= 0
                    && (sentenceTexts.get(upTwoIndex).getEndTime() != 0 || sentenceTexts.get(upTwoIndex).getStartTime() != 0);

            int upThreeIndex = index - 3;
            boolean upThreeOk = upThreeIndex >= 0
                    && (sentenceTexts.get(upThreeIndex).getEndTime() != 0 || sentenceTexts.get(upThreeIndex).getStartTime() != 0);

            int downOneIndex = index + 1;
            boolean downOneOk = downOneIndex < sentenceTexts.size()
                    && (sentenceTexts.get(downOneIndex).getEndTime() != 0 || sentenceTexts.get(downOneIndex).getStartTime() != 0);

            int downTwoIndex = index + 2;
            boolean downTwoOk = downTwoIndex < sentenceTexts.size()
                    && (sentenceTexts.get(downTwoIndex).getEndTime() != 0 || sentenceTexts.get(downTwoIndex).getStartTime() != 0);

            int downThreeIndex = index + 3;
            boolean downThreeOk = downThreeIndex < sentenceTexts.size()
                    && (sentenceTexts.get(downThreeIndex).getEndTime() != 0 || sentenceTexts.get(downThreeIndex).getStartTime() != 0);

            // Stretches this sentence's range up to the next sentence's start, so pauses between
            // sentences keep the earlier one current. Example: A spans 1000–2000 and B starts at
            // 2500; at msec 2200, A is still picked as current.
            if (downOneOk) {
                endTime = sentenceTexts.get(downOneIndex).getStartTime();
            }
            // The end used here is the stretched one, while the animationOk check further down
            // uses the sentence's own end time.
            if (msec >= startTime && msec <= endTime)  {// 显示时间范围内
                currentView = sentenceTexts.get(index);
                upOne = upOneOk ? sentenceTexts.get(upOneIndex) : null;
                upTwo = upTwoOk ? sentenceTexts.get(upTwoIndex) : null;
                upThree = upThreeOk ? sentenceTexts.get(upThreeIndex) : null;
                downOne = downOneOk ? sentenceTexts.get(downOneIndex) : null;
                downTwo = downTwoOk ? sentenceTexts.get(downTwoIndex) : null;
                downThree = downThreeOk ? sentenceTexts.get(downThreeIndex) : null;
                currentTextSize = getTextSize(currentView, bigTextSizeOffset);
                break;
            } else if (startTime > msec) { // 下一个的显示时间没有到，显示当前
                currentView = sentenceTexts.get(index);
                upOne = upOneOk ? sentenceTexts.get(upOneIndex) : null;
                upTwo = upTwoOk ? sentenceTexts.get(upTwoIndex) : null;
                upThree = upThreeOk ? sentenceTexts.get(upThreeIndex) : null;
                downOne = downOneOk ? sentenceTexts.get(downOneIndex) : null;
                downTwo = downTwoOk ? sentenceTexts.get(downTwoIndex) : null;
                downThree = downThreeOk ? sentenceTexts.get(downThreeIndex) : null;
                currentTextSize = getTextSize(currentView, bigTextSizeOffset);
                break;
            } else {// 当前显示时间已过，检查是否显示下一个
                // Past the last sentence, the rows shift up one slot: index-2 moves to upThree,
                // index-1 to upTwo and the last sentence to upOne, each still subject to its
                // validity flag. The current and lower rows stay empty, and the text size comes
                // from upOne.
                if (index == sentenceTexts.size() - 1) {
                    upThree = upTwoOk ? sentenceTexts.get(upTwoIndex) : null;
                    upTwo = upOneOk ? sentenceTexts.get(upOneIndex) : null;
                    upOne = sentenceTexts.get(index);
                    currentTextSize = getTextSize(upOne, bigTextSizeOffset);
                    break;
                }
            }
        }

        // Once msec is past the last sentence's end, that sentence stays shown in the row above the current one.
        if (currentView == null && upThree == null && upTwo == null && upOne == null && downOne == null && downTwo == null && downThree == null) {// 都为空不显示
            return null;
        }

        // Both paints are built from upOne, which may be null here; size, alpha and shader are
        // then reset for every row before it is drawn.
        TextPaint textPainter = getSubPaint(upOne,bigTextSizeOffset);
        TextPaint shadowPainter = getShadowPaint(upOne, bigTextSizeOffset);

        // Worked numbers with currentTextSize 48: side rows use 32, the padding is 24,
        // currentHeight is 57 (48 + 9.6, truncated) and otherPosHeight is 38 (32 + 6.4).
        int otherPosTextSize = (int) (currentTextSize * 2f / 3f);
        int paddingItemTm = currentTextSize / 2;
        textPainter.setTextSize(currentTextSize);
        int currentHeight = (int) (currentTextSize + currentTextSize / 5f);
        int otherPosHeight = (int) (otherPosTextSize + otherPosTextSize / 5f);// 行间距为字号的五分之一
        // Every row is measured at currentTextSize, the largest size any row reaches, so the
        // bitmap is wide enough even for the row that is growing.
        float upThreeWidth = upThree == null || TextUtils.isEmpty(upThree.getContent()) ? 0 : textPainter.measureText(upThree.getContent());
        float upTwoWidth = upTwo == null || TextUtils.isEmpty(upTwo.getContent()) ? 0 : textPainter.measureText(upTwo.getContent());
        float uponeWidth = upOne == null || TextUtils.isEmpty(upOne.getContent()) ? 0 : textPainter.measureText(upOne.getContent());
        float currentWidth = currentView == null || TextUtils.isEmpty(currentView.getContent()) ? 0 : textPainter.measureText(currentView.getContent());
        float downOneWidth = downOne == null || TextUtils.isEmpty(downOne.getContent()) ? 0 : textPainter.measureText(downOne.getContent());
        float downTwoWidth = downTwo == null || TextUtils.isEmpty(downTwo.getContent()) ? 0 : textPainter.measureText(downTwo.getContent());
        float downThreeWidth = downThree == null || TextUtils.isEmpty(downThree.getContent()) ? 0 : textPainter.measureText(downThree.getContent());
        float maxWidth = Math.max(upThreeWidth, upTwoWidth);
        maxWidth = Math.max(maxWidth, uponeWidth);
        maxWidth = Math.max(maxWidth, currentWidth);
        maxWidth = Math.max(maxWidth, downOneWidth);
        maxWidth = Math.max(maxWidth, downTwoWidth);
        maxWidth = Math.max(maxWidth, downThreeWidth);

        int width = 0;
        int height = 0;
        // Continuing the example, the height is 24*2 + 38*6 + 57 = 333: six side rows, one current
        // row and padding at the top and bottom.
        width = (int)(paddingItemTm*2+maxWidth);
        height = paddingItemTm*2+otherPosHeight*6+currentHeight;

        // Stored before the size check, so even a zero size is recorded; the centring of each row
        // below reads this.width.
        this.width = width;
        this.height = height;

        // A zero currentTextSize makes the padding and row heights zero, so the height is 0 and no
        // bitmap is created.
        if (width  <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        int y = 0;
        // Shifts every row down by 50 × the animation percent while the current sentence is in its
        // first 300 ms, then back to 0. The bitmap keeps its height, so rows near the bottom can
        // fall below its edge during the shift.
        canvas.translate(0, cacTranY(msec, currentView));
        if (upThree != null && !TextUtils.isEmpty(upThree.getContent())) {
            textPainter.setTextSize(otherPosTextSize);
            shadowPainter.setTextSize(otherPosTextSize);
            final float textWidth = textPainter.measureText(upThree.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            // The expression evaluates to 50; across the rows alpha goes 50, 100, 150, 255, 150,
            // 100, 50 from top to bottom.
            textPainter.setAlpha((int) (255 * (50f / 255)));
            shadowPainter.setAlpha((int) (255 * (50f / 255)));
            String content = upThree.getContent();
            // Baseline of the top row: with the example numbers, 32 + 24 = 56.
            y = otherPosTextSize + paddingItemTm;
            canvas.drawText(content, startx, y, shadowPainter);
            // The shadow is drawn first without a shader, then the text on top with a gradient
            // across the text's width in the sentence's colours. The gradient's y endpoints are
            // the same for every row.
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, upThree.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(upThree.getContent(), startx, y, textPainter);
        }

        // Each later row starts from the top of the previous one plus its row height. Example
        // baselines: 94, 132, 186 for the current row, then 227, 265 and 303.
        y = otherPosHeight + paddingItemTm;
        if (upTwo != null && !TextUtils.isEmpty(upTwo.getContent())) {
            textPainter.setTextSize(otherPosTextSize);
            shadowPainter.setTextSize(otherPosTextSize);
            final float textWidth = textPainter.measureText(upTwo.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (100f / 255)));
            shadowPainter.setAlpha((int) (255 * (100f / 255)));
            String content = upTwo.getContent();
            final int textY = y + otherPosTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, upTwo.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(upTwo.getContent(), startx, textY, textPainter);
        }

        y = y + otherPosHeight;
        if (upOne != null && !TextUtils.isEmpty(upOne.getContent())) {
            // 动画
            textPainter.setTextSize(calPointTextSize(msec, currentView, currentTextSize, otherPosTextSize));
            shadowPainter.setTextSize(calPointTextSize(msec,currentView, currentTextSize, otherPosTextSize));
            final float textWidth = textPainter.measureText(upOne.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (150f / 255)));
            shadowPainter.setAlpha((int) (255 * (150f / 255)));
            String content = upOne.getContent();
            final int textY = y + otherPosTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, upOne.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(upOne.getContent(), startx, textY, textPainter);
        }

        y = y + otherPosHeight;
        if (currentView != null && !TextUtils.isEmpty(currentView.getContent())) {
            // Checks the sentence's own, unstretched range. A sentence that is upcoming, or
            // sitting in the pause before the next one, is drawn at the small size instead of
            // growing.
            boolean animationOk = currentView.getStartTime() <= msec && currentView.getEndTime() >= msec;
            // 动画
            textPainter.setTextSize(animationOk ? calPointTextSize(msec, currentView, otherPosTextSize, currentTextSize) : otherPosTextSize);
            shadowPainter.setTextSize(animationOk ?calPointTextSize(msec, currentView,otherPosTextSize, currentTextSize) : otherPosTextSize);
            final float textWidth = textPainter.measureText(currentView.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (255f / 255)));
            shadowPainter.setAlpha((int) (255 * (255f / 255)));
            String content = currentView.getContent();
            // The baseline offset uses the full current size, matching the taller currentHeight
            // slot this row occupies.
            final int textY = y + currentTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, currentView.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(currentView.getContent(), startx, textY, textPainter);
        }

        // The current row advances y by currentHeight instead of otherPosHeight, which makes room
        // for the larger text.
        y = y + currentHeight;
        if (downOne != null && !TextUtils.isEmpty(downOne.getContent())) {
            textPainter.setTextSize(otherPosTextSize);
            shadowPainter.setTextSize(otherPosTextSize);
            final float textWidth = textPainter.measureText(downOne.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (150f / 255)));
            shadowPainter.setAlpha((int) (255 * (150f / 255)));
            String content = downOne.getContent();
            final int textY = y + otherPosTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, downOne.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(downOne.getContent(), startx, textY, textPainter);
        }

        y = y + otherPosHeight;
        if (downTwo != null && !TextUtils.isEmpty(downTwo.getContent())) {
            textPainter.setTextSize(otherPosTextSize);
            shadowPainter.setTextSize(otherPosTextSize);
            final float textWidth = textPainter.measureText(downTwo.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (100f / 255)));
            shadowPainter.setAlpha((int) (255 * (100f / 255)));
            String content = downTwo.getContent();
            final int textY = y + otherPosTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, downTwo.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(downTwo.getContent(), startx, textY, textPainter);
        }

        y = y + otherPosHeight;
        if (downThree != null && !TextUtils.isEmpty(downThree.getContent())) {
            textPainter.setTextSize(otherPosTextSize);
            shadowPainter.setTextSize(otherPosTextSize);
            final float textWidth = textPainter.measureText(downThree.getContent());
            final int startx = (int) (this.width / 2 - textWidth / 2);
            final int endx = (int) (this.width / 2 + textWidth / 2);
            final int realTextHeight = Text2BitmapUtils.getRealTextHeight(textPainter);
            textPainter.setAlpha((int) (255 * (50f / 255)));
            shadowPainter.setAlpha((int) (255 * (50f / 255)));
            String content = downThree.getContent();
            final int textY = y + otherPosTextSize;
            canvas.drawText(content, startx, textY, shadowPainter);
            textPainter.setShader(new LinearGradient(startx, paddingItemTm, endx, realTextHeight, downThree.getTextColors(), null,
                    Shader.TileMode.CLAMP));
            canvas.drawText(downThree.getContent(), startx, textY, textPainter);
        }
        // The bitmap is newly created on each call and belongs to the caller.
        return bitmap;
    }

    /**
     * Converts the animation percent into a pixel offset. It returns 0 outside the animation
     * window and at its very start (percent exactly 1), and 25 at 150 ms in.
     */
    private int cacTranY(long msec, SentenceText view) {
        if (view != null) {
            float duration = getAnimPercent(msec, view);
            if (duration >= 1 || duration <= 0) {
                return 0;
            }
            return (int)(50*duration);
        }
        return 0;
    }

    /**
     * Interpolates linearly from from to to as the percent falls from 1 to 0. Example: from 48, to
     * 32 at 150 ms gives 48 − 0.5 × 16 = 40. With a null view, or outside the 300 ms window, the
     * result is to.
     */
    private int calPointTextSize(long msec, SentenceText view, int from, int to) {
        float duration = getAnimPercent(msec, view);
        float deuat = 1 - duration;
        if (view != null) {
            // Both branches compute the same linear blend; the split only keeps each subtraction
            // non-negative.
            if (from > to) { // 字体变小
                return (int)(from - deuat * (from -to));
            } else if (from < to) { // 字体变大
                return (int)(from + deuat * (to - from));
            } else {
                return to;
            }
        }
        return to;
    }

    /**
     * Returns 1 at the sentence's start, falling toward 0 over 300 ms. It returns 0 before the
     * start, from 300 ms onward, or when view is null.
     */
    private float getAnimPercent(long msec, SentenceText view) {
        int dur = 300;
        if (view != null && (msec - view.getStartTime() < dur && (msec - view.getStartTime() >= 0))) {
                // 动画
                long offTime = msec - view.getStartTime();
                // Example: 75 ms after the start gives 1 − 75/300 = 0.75.
                return 1 - (offTime * 1f / 300);
        }
        return 0;
    }

    /**
     * Draws with a text size offset of 1f.
     */
    @Override
    public Bitmap onProgress(long msec, long total) {
        return onProgress(msec, total, 1f);
    }

    /**
     * Stores the row count; the onProgress methods here do not read it.
     */
    public void setLines(int lines) {
        this.lines = lines;
    }

    public int getLines() {
        return lines;
    }

    /**
     * Does nothing; this view's onProgress draws each row directly onto its own canvas.
     */
    @Override
    protected void afterDraw(Canvas canvas, long msec, SentenceText sentenceText, TextPaint paint,
            TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

    /**
     * Does nothing, like afterDraw.
     */
    @Override
    protected void beforDraw(Canvas canvas, long msec, SentenceText sentenceText, TextPaint paint,
            TextPaint shadowPaint, StaticLayout subsl, StaticLayout shadowsl) {
    }

}
