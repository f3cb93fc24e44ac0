/*
 * Animates sung lyric text one character at a time; line state is reset, characters are handled,
 * then the current one is painted on top. beforeLineDraw clears the per-line snapshot and resets
 * the paints to the base text size. beforeDraw then finds which character the playback progress
 * has reached and treats each character by its position relative to it. Characters past it get a
 * short staggered pop and are drawn directly. The current character is only recorded, and
 * afterLineDraw paints it enlarged in gray outline and white fill over the finished line.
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

public class DrawEffect18SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Base text size that every character returns to; scaled copies of it give the enlarged
     * current character.
     */
    private float orginalSize = 0;
    private float textScale = 1;
    /**
     * Copy of the shadow paint used only for the enlarged overlay; it exists only when a shadow
     * paint was supplied.
     */
    private Paint maskPaint;
    /**
     * Snapshot of the current character, written in beforeDraw, read in afterLineDraw and cleared
     * in beforeLineDraw.
     */
    private float currentTempDrawX = 0;
    private float currentTempDrawY = 0;
    private char[] currentTempDrawText = null;
    private float currentTempTextSize = -1;
    private float currentTempScale = 1;

    public DrawEffect18SingleWordOnce(Decotator<T> decotator, Paint shadowPaint, float textScale) {
        super(decotator, shadowPaint);
        if (shadowPaint != null) {
            // The overlay keeps the shadow paint's typeface and stroke but drops its shader and
            // shadow layer, so it paints in flat color.
            maskPaint = new Paint(shadowPaint);
            maskPaint.setStrokeWidth(shadowPaint.getStrokeWidth());
            maskPaint.setColor(Color.WHITE);
            maskPaint.setShader(null);
            maskPaint.clearShadowLayer();
        }
        this.textScale = textScale;
        // When no shadow paint is given the size stays 0 and is taken from the text paint later in
        // beforeLineDraw.
        orginalSize = shadowPaint != null ? shadowPaint.getTextSize() : 0;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo
            , int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress, boolean drawVertical, PointF center) {
        if (paint == null) {
            return false;
        }

        float fraction = 0;
        int handleIndex = -1;
        // 找到当前进行到哪个字
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {
            // With per-character timings the current index is inferred from this character's own
            // window: inside it gives the exact fraction, after it points one past, before it
            // points one behind.
            if (progress >= sentenceText.getRowWordCardArray().get(totalCharIndex).startTime && progress <= sentenceText.getRowWordCardArray().get(totalCharIndex).endTime) {
                fraction = (progress - sentenceText.getRowWordCardArray().get(totalCharIndex).startTime) * 1.0f / (sentenceText.getRowWordCardArray().get(totalCharIndex).endTime - sentenceText.getRowWordCardArray().get(totalCharIndex).startTime);
                handleIndex = totalCharIndex;
            } else if (progress > sentenceText.getRowWordCardArray().get(totalCharIndex).endTime) {
                handleIndex = totalCharIndex + 1;
                fraction = 0;
            } else if (progress < sentenceText.getRowWordCardArray().get(totalCharIndex).startTime) {
                handleIndex = totalCharIndex - 1;
                fraction = 0;
            }
        } else {
            // Without per-character timings the line's time is split evenly, at least 1 per
            // character; start 1000, end 3000 and 4 characters give 500, so progress 2250 yields
            // index 2 and fraction 0.5.
            int wordDuration = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.f / sentenceText.getContent().length()));
            handleIndex = (int) ((progress - measureInfo.startTime) / wordDuration);
            fraction = ((progress - measureInfo.startTime) * 1.f % wordDuration) / wordDuration;
        }
        // Characters beyond the current one are drawn here and return false, as does the recorded
        // current character; only characters before it fall through to return true.
        if (totalCharIndex > handleIndex) {

            // Each character's pop starts 70 units after the previous one, measured from the
            // sentence start, and lasts 70 units; f above 1 means the pop is over.
            float f = (progress - (sentenceText.getStartTime() + totalCharIndex * 70)) * 1.f / (70);
            float width = paint.measureText(currentDrawText, 0, currentDrawText.length);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float maxTop = Math.abs(metrics.top);
            float maxBottom = Math.abs(metrics.bottom);
            if (f > 1) {
                if (getShadowPaint() != null) {
                    canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, getShadowPaint());
                }
                canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, paint);
            } else if (f > 0) {
                float centerX = width / 2 + drawX;
                // Vertical midpoint of the glyph box, using the font's top and bottom extents
                // around the baseline, so the pop scales about the glyph's center.
                float centerY = (maxBottom - (maxBottom + maxTop) / 2 + drawY);
                if (f < 0.5) {
                    // Grows to 1.3x at f = 0.5 and shrinks back; f = 0.25 gives 0.25 / 0.5 * 0.3 +
                    // 1 = 1.15.
                    float scaleSize = f / 0.5f * 0.3f + 1;
                    canvas.scale(scaleSize, scaleSize, centerX, centerY);
                } else {
                    float scaleSize = (1 - f) / 0.5f * 0.3f + 1;
                    canvas.scale(scaleSize, scaleSize, centerX, centerY);
                }

                if (getShadowPaint() != null) {
                    canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, getShadowPaint());
                }
                canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, paint);
            } else {

                if (getShadowPaint() != null) {
                    canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, getShadowPaint());
                }
                canvas.drawText(currentDrawText, 0, currentDrawText.length, drawX, drawY, paint);
            }
        } else if (totalCharIndex == handleIndex) {

            // Peaks at 2x at mid-word and is 1x at both ends; fraction 0.25 gives 1.5.
            float scaleSize = 1;
            if (fraction < 0.5f) {
                scaleSize = fraction / 0.5f + 1;
            } else {
                scaleSize = (1 - fraction) / 0.5f + 1;
            }
            // The character is not drawn now; it is recorded so afterLineDraw can paint it on top
            // of the whole line. If several characters reach this branch in one line, only the
            // last one is kept.
            currentTempTextSize = orginalSize * scaleSize;
            currentTempDrawText = currentDrawText;
            currentTempScale = scaleSize;
            currentTempDrawX = drawX;
            currentTempDrawY = drawY;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Returns no path for any character; this effect works through beforeDraw and afterLineDraw
     * instead.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo
            , int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo
            , int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
    }

    @Override
    protected void afterLineDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
        super.afterLineDraw(canvas, drawX, drawY, paint, sentenceText, measureInfo, lineMeasureInfo,
                lineCount, totalCharIndex, currentLineCharIndex, currentDrawText, progress);
        // Runs only when a current character was recorded on this line and the overlay paint
        // exists.
        if (currentTempDrawText != null && maskPaint != null && getShadowPaint() != null && paint != null){
            float width = paint.measureText(currentTempDrawText,0,currentTempDrawText.length);
            float centerX = currentTempDrawX + width / 2;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            // Center of the character's normal-size glyph box, from baseline plus descent up to
            // baseline minus ascent.
            float centerY = (currentTempDrawY + Math.abs(metrics.descent) - (Math.abs(metrics.descent) + Math.abs(metrics.ascent)) / 2);
            maskPaint.setTextSize(currentTempTextSize);
            Paint.FontMetrics maskMetrics = maskPaint.getFontMetrics();
            float tempWidth = maskPaint.measureText(currentTempDrawText, 0, currentTempDrawText.length);

            float x = centerX - tempWidth / 2;
            float tempHeight = (Math.abs(maskMetrics.descent) + Math.abs(maskMetrics.ascent));
            // Picks a baseline so the enlarged glyph's ascent-to-descent box is centered on that
            // same point: centerY + tempHeight / 2 - descent.
            float y = centerY - tempHeight / 2 + tempHeight - Math.abs(maskMetrics.descent);
            // Two passes: a gray fill-and-stroke with its stroke width scaled by the same factor
            // forms an outline, and a white fill drawn over it at the same position leaves only
            // the gray edge showing.
            maskPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            maskPaint.setStrokeWidth(getShadowPaint().getStrokeWidth() * currentTempScale);
            maskPaint.setColor(Color.GRAY);
            maskPaint.setTextSize(orginalSize * currentTempScale);
            canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, x, y, maskPaint);
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(Color.WHITE);
            maskPaint.setTextSize(orginalSize * currentTempScale);
            canvas.drawText(currentTempDrawText, 0, currentTempDrawText.length, x, y, maskPaint);
        }
    }

    @Override
    protected void beforeLineDraw(Canvas canvas, float drawX, float drawY, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                  int lineCount, int totalCharIndex, int currentLineCharIndex, char[] currentDrawText, long progress) {
        super.beforeLineDraw(canvas, drawX, drawY, paint, sentenceText, measureInfo, lineMeasureInfo,
                lineCount, totalCharIndex, currentLineCharIndex, currentDrawText, progress);
        // Cleared before each line so a character recorded on the previous line is not drawn
        // again.
        currentTempDrawText = null;
        currentTempTextSize = 0;
        currentTempDrawX = 0;
        currentTempDrawY = 0;
        if (orginalSize <= 0) {
            orginalSize = paint.getTextSize();
        }
        // Undoes any size change from the last frame so every line starts at the base size.
        paint.setTextSize(orginalSize);
        if (getShadowPaint() != null){
            getShadowPaint().setTextSize(orginalSize);
        }
    }
}
