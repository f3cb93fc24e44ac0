/*
 * Lays out one or more sentences of lines around a pivot and draws them one glyph at a time, with
 * a two-char emoji counting as one glyph, and leaves per-glyph effects to subclass hooks. onDraw
 * styles the main paint and an optional shadow paint for each sentence, picks a shader from the
 * sentence's color orientation, and runs timed effects: the whole block scrolls up while the first
 * sentence fades out, and the last sentence fades in. For each line it calls drawSingle, which
 * wraps every glyph in canvas.save and restore and calls beforeDraw, getDrawPath, afterDraw and
 * afterBehindDraw in that order. The totalIndex field counts glyphs across one sentence's lines.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * Subclasses supply the draw path and the hooks; this base does the layout, the paint styling and
 * the glyph iteration, with T as the sentence data.
 */
public abstract class BaseDrawMultiLineTopSingleWordOnce<T extends SentenceText> extends AbstractDecorator<T> {


    /**
     * Glyph counter shared by onDraw and drawSingle: onDraw sets it to 0 before each sentence and
     * drawSingle adds one per glyph, so it keeps counting from one line to the next. It also grows
     * for a trailing lone emoji char that is skipped without drawing.
     */
    private int totalIndex = 0;

    /**
     * Optional second paint drawn under each glyph; when it is null no shadow pass is made. onDraw
     * restyles this same object for each sentence.
     */
    private Paint shadowPaint =null;

    /**
     * The paint may be null, which turns the shadow pass off.
     */
    public BaseDrawMultiLineTopSingleWordOnce(Decotator decotator,Paint paint) {
        super(decotator);
        shadowPaint = paint;
    }


    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public void setShadowPaint(Paint shadowPaint) {
        this.shadowPaint = shadowPaint;
    }

    /**
     * Draws line currentLineIndex of measureInfos starting at (x, y), the baseline of its first
     * glyph. It moves right by each glyph's measured width, or down by ascent plus descent when
     * isVerty. It draws nothing if the list is null, the index is out of range or the line is
     * empty. withColorIndex restarts at 0 for each line, while totalIndex carries on.
     */
    protected void drawSingle(Canvas canvas, float x, float y,
                              Paint textPaint, T data,
                              int[] mytextcolor,
                              MeasureInfo measureInfo,
                              MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                              List<MeasureInfo.LineMeasureInfo> measureInfos,
                              int currentLineIndex, long progress,
                              boolean isVerty, float scale, float textscale, TextStyleBean globalStyle) {
        // Metrics are read once on entry, so the vertical step stays fixed even if a hook changes
        // the paint's size.
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float TextHeight = Math.abs(fm.ascent);
        float TextDesnder = Math.abs(fm.descent);
        float charLen = 0;
        char[] currentChars = null;
        // The guards sit in the loop condition and are checked on each pass; i moves by 1, or by 2
        // for an emoji.
        for (int i=0,withColorIndex=0;
             measureInfos != null && currentLineIndex < measureInfos.size() &&
             !TextUtils.isEmpty(measureInfos.get(currentLineIndex).lineContent)
             && i < measureInfos.get(currentLineIndex).lineContent.length();) {
            // an emoji occupies two chars and is drawn as one unit
            boolean isEmoji = isEmojiCharacter(measureInfos.get(currentLineIndex).lineContent.charAt(i));
            // Reset on each pass so a skipped lone emoji char does not redraw the previous glyph.
            currentChars = null;
            // An emoji flagged on the last char of a line has no partner, so currentChars stays
            // null. Nothing is drawn and x or y does not move, but i still jumps by 2 and both
            // counters advance.
            if (isEmoji && i+1 < measureInfos.get(currentLineIndex).lineContent.length()) {
                currentChars = new char[]{measureInfos.get(currentLineIndex).lineContent.charAt(i), measureInfos.get(currentLineIndex).lineContent.charAt(i+1)};
            } else if (!isEmoji) {
                currentChars = new char[]{measureInfos.get(currentLineIndex).lineContent.charAt(i)};
            }
            if (currentChars != null) {
                if (textPaint.getShader() == null && mytextcolor != null && mytextcolor.length>0) {
                    // The index is totalIndex, which runs on across the lines of a sentence. With
                    // two colors, glyphs 0,1,2 get colors 0,1,0. Per-glyph colors apply only when
                    // no shader was installed for this sentence.
                    int index = (totalIndex % mytextcolor.length);
                    textPaint.setColor(mytextcolor[index]);
                }
                // Whatever the before and after hooks do to the canvas matrix or clip is undone by
                // the matching restore below, so each glyph starts from the same canvas state.
                canvas.save();

                // True only for the final glyph of the final line in this list; for an emoji the
                // pair must end the line. For a 3-char last line, i = 2 gives 2+1 >= 3.
                boolean isLastChar = currentLineIndex == measureInfos.size()-1 && (isEmoji?i+2>=measureInfos.get(currentLineIndex).lineContent.length():i+1>=measureInfos.get(currentLineIndex).lineContent.length());

                beforeDraw(canvas, x, y, textPaint, data, measureInfo, sentenceLineMeasureInfo, measureInfos.get(currentLineIndex), currentLineIndex, totalIndex, withColorIndex, currentChars, progress, scale, textscale, globalStyle, isLastChar);

                // Measured after beforeDraw, so a paint change made by that hook sets the
                // horizontal advance.
                charLen = textPaint.measureText(currentChars, 0, currentChars.length);
                {


                    // A non-null path makes the glyph follow it with zero offsets; null draws
                    // straight text at (x, y).
                    Path path = getDrawPath(canvas, x, y, textPaint, data, measureInfo, measureInfos.get(currentLineIndex), currentLineIndex, totalIndex, withColorIndex, currentChars, progress, scale, textscale, globalStyle);
                    if (path != null) {
                        // The shadow paint goes first so the main glyph is painted over it.
                        if (shadowPaint != null) {
                            canvas.drawTextOnPath(currentChars, 0, currentChars.length, path, 0.0f, 0.0f, shadowPaint);
                        }
                        canvas.drawTextOnPath(currentChars, 0, currentChars.length, path, 0.0f, 0.0f, textPaint);
                    } else {
                        if (shadowPaint != null) {
                            canvas.drawText(currentChars, 0, currentChars.length, x, y, shadowPaint);
                        }
                        canvas.drawText(currentChars, 0, currentChars.length, x, y, textPaint);
                    }
                }

                afterDraw(canvas, x, y, textPaint, data, measureInfo, sentenceLineMeasureInfo, measureInfos.get(currentLineIndex),  currentLineIndex, totalIndex, withColorIndex, currentChars, progress, scale, textscale, globalStyle);

                canvas.restore();
                // Runs after restore, so it sees the canvas without any transform the earlier
                // hooks applied inside the save.
                afterBehindDraw(canvas, x, y, textPaint, data, measureInfo, measureInfos.get(currentLineIndex), currentLineIndex, totalIndex, withColorIndex, currentChars, progress, scale, textscale, globalStyle);

                // Example: ascent 40 and descent 10 move each vertical glyph down 50; a horizontal
                // glyph 24 wide moves x by 24.
                if (isVerty) {
                    y += TextHeight+TextDesnder;
                } else {
                    x += charLen;
                }
            }
            if (isEmoji) {
                i+=2;
            }else {
                i++;
            }
            // Both counters advance even when nothing was drawn.
            withColorIndex++;
            totalIndex++;
        }
    }



    /**
     * Draws every sentence in measureInfo for the frame at progress. It returns before drawing
     * when a needed argument is null or no sentence is listed. The translate and each alpha layer
     * are matched by restores before return: the translate is popped after all sentences, and each
     * layer at the end of its own sentence.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rect, T data, TextStyleBean globalStyle, MeasureInfo measureInfo, long progress, float scale, float textscale, float rotate, PointF pivot, boolean isVerty) {
        super.onDraw(canvas, paint, rect, data, globalStyle, measureInfo, progress, scale, textscale, rotate,pivot, isVerty);
        if (canvas == null || paint == null || rect == null || data == null || globalStyle == null || measureInfo == null
                || pivot == null) {
            return;
        }
        if (measureInfo != null && measureInfo.sentenceLineMeasureInfos != null && measureInfo.sentenceLineMeasureInfos.size() > 0) {
            // Full opacity and no shadow layer on the main paint each frame; any shadow comes only
            // from shadowPaint.
            paint.setAlpha(255);
            paint.clearShadowLayer();
            float offsetRate = 0;
            int ajustColorRate = 0;
            boolean isAjustStatus = false;
            float lineMessureAjustY = 0;
            boolean isDynamicMove = false;
            boolean isFadeInEffect = false;
            // Both timed effects need at least two sentences; with one sentence the text is drawn
            // without them.
            if (measureInfo.sentenceLineMeasureInfos != null && measureInfo.sentenceLineMeasureInfos.size() > 1) {
                // within 500ms of the next sentence: scroll everything up by the first sentence's height
                if (measureInfo.sentenceLineMeasureInfos.get(1).startTime - progress <= 500) {
                    // Example: the next sentence starts at 3000 and progress is 2800, so
                    // offsetRate = 1 - 200/500 = 0.6.
                    offsetRate = 1.0f-(measureInfo.sentenceLineMeasureInfos.get(1).startTime - progress)*1.0f/500;
                    // Moves up by that fraction of the first sentence's lineHeight plus subSpace;
                    // at 0.6 with 100 and 20 that is -72. The save here is restored after the
                    // sentence loop.
                    lineMessureAjustY = offsetRate*(measureInfo.sentenceLineMeasureInfos.get(0).lineHeight+measureInfo.subSpace)*-1;
                    canvas.save();
                    canvas.translate(0,lineMessureAjustY);

                    isAjustStatus = true;
                }
                // during the first 350ms of the first sentence the last sentence fades in
                if (progress - measureInfo.sentenceLineMeasureInfos.get(0).startTime <= 350 && progress - measureInfo.sentenceLineMeasureInfos.get(0).startTime >= 0 && measureInfo.exceptLineCount <= measureInfo.sentenceLineMeasureInfos.size()) {
                    // Alpha grows from 0 to 255 over 350ms; at 175ms it is (int)(0.5*255) = 127.
                    // The condition also needs exceptLineCount to be no greater than the sentence
                    // count.
                    ajustColorRate = (int)((progress - measureInfo.sentenceLineMeasureInfos.get(0).startTime)*1.0f/350*255);
                    isFadeInEffect = true;
                }
            }

            // Both orientations start at the left edge of the centered draw width with the pivot's
            // y; the line loop then adjusts these values for each line.
            float rectX,rectY;
            if (isVerty) {
                rectX = pivot.x-measureInfo.drawWidth/2.0f;
                rectY = pivot.y;
            }else {
                rectX = pivot.x-measureInfo.drawWidth/2.0f;
                rectY = pivot.y;
            }
            // In horizontal mode rectY carries over between sentences, so each sentence starts
            // below the one before it.
            for (int sentenceIndex =0; sentenceIndex < measureInfo.sentenceLineMeasureInfos.size(); sentenceIndex++) {

                MeasureInfo.SentenceLineMeasureInfo sentenceText = measureInfo.sentenceLineMeasureInfos.get(sentenceIndex);
                // Styled from the same sentence data as the main paint, so both paints draw the
                // same glyph shapes.
                if (shadowPaint != null) {
                    shadowPaint = getShadowPaint(shadowPaint, sentenceText, textscale);
                }
                {
                    // getSubPaint clears the shader, so a shader from the previous sentence never
                    // carries over; the switch below sets a new one when needed.
                    paint = getSubPaint(paint, sentenceText, textscale);
                    Paint.FontMetrics fm = paint.getFontMetrics();
                    float offsetX = 0, offsetY = 0;
                    float TextHeight = Math.abs(fm.ascent);
                    float TextDesnder = Math.abs(fm.descent);
                    if (isVerty) {
                        offsetX = TextHeight;
                    } else {
                        offsetY = TextHeight;
                    }
                    // Picks the shader from the sentence's color orientation: 1 runs top to
                    // bottom, 2 runs left to right, 3 uses none, and other values defer to the
                    // data's orientation. In cases 1 and 2 the data's own gradient wins when
                    // present. Bounds use rectX and rectY as they stand before this sentence's
                    // line loop. A LinearGradient built from the color array needs at least two
                    // colors.
                    switch (sentenceText.textColorOritation) {
                        case 1:
                            if (data.getGradientColor() != null) {
                                paint.setShader(data.getGradientColor().getShader(rectX, rectY - TextHeight, rectX + measureInfo.drawWidth, rectY + TextDesnder));
                            } else {
                                if (isVerty) {
                                    paint.setShader(new LinearGradient(rectX, rectY - TextHeight, rectX, rectY + TextDesnder,
                                            sentenceText.textColor, null, Shader.TileMode.CLAMP));
                                } else {
                                    paint.setShader(new LinearGradient(rectX, rectY, rectX, rectY + sentenceText.lineHeight, sentenceText.textColor, null, Shader.TileMode.CLAMP));
                                }
                            }
                            break;
                        case 2:
                            if (data.getGradientColor() != null) {
                                paint.setShader(data.getGradientColor().getShader(rectX, rectY - TextHeight, rectX + measureInfo.drawWidth, rectY + TextDesnder));
                            } else {
                                if (isVerty) {
                                    paint.setShader(new LinearGradient(rectX, rectY, rectX + sentenceText.lineWidth, rectY,
                                            sentenceText.textColor, null, Shader.TileMode.CLAMP));
                                } else {
                                    // Spans only this sentence's lineWidth centered on the pivot,
                                    // so the full color range fits the line.
                                    paint.setShader(new LinearGradient(pivot.x - sentenceText.lineWidth / 2.0f, rectY,
                                            pivot.x + sentenceText.lineWidth / 2.0f, rectY
                                            , sentenceText.textColor, null, Shader.TileMode.CLAMP));
                                }
                            }
                            break;
                        case 3:
                            paint.setShader(null);
                            break;
                        // Orientation 4 on the data asks DazzlingUtil for a shader over the draw
                        // area centered on the pivot; if it returns null the paint stays without a
                        // shader and per-glyph colors apply.
                        default:
                            if (data.getTextColorOriration() == 4) {
                                Shader t = DazzlingUtil.getInstance().getDazzlingShader(data, pivot.x, pivot.y + measureInfo.drawHeight / 2.0f, measureInfo.drawWidth, measureInfo.drawHeight);
                                if (t != null) {
                                    paint.setShader(t);
                                }
                            }
                            break;
                    }
                    // Restarts glyph counting so color cycling and the totalIndex passed to the
                    // hooks begin at 0 for each sentence.
                    totalIndex = 0;
                    // Reference comparison: only the sentence object held as currentSentenceInfo
                    // gets the start and end hooks. The start hook runs before the alpha layers,
                    // so its output is not faded.
                    if (measureInfo.sentenceLineMeasureInfos.get(sentenceIndex) == measureInfo.currentSentenceInfo) {
                        drawSentenceCurrentStart(canvas, rectX, rectY, paint, data, measureInfo, measureInfo.sentenceLineMeasureInfos.get(sentenceIndex), measureInfo.sentenceLineMeasureInfos.get(sentenceIndex).lineMeasureInfos, progress, scale, textscale, globalStyle);
                    }
                    isDynamicMove = false;

                    // the first sentence fades out while scrolling away
                    if (sentenceIndex == 0 && isAjustStatus) {
                        isDynamicMove = true;
                        // Offscreen layer whose alpha falls as the scroll advances: at offsetRate
                        // 0.6 it is (int)(0.4*255) = 102.
                        canvas.saveLayerAlpha(0,0,canvas.getWidth(),canvas.getHeight(),(int)((1-offsetRate)*255));
                    }
                    boolean isDynamicAlpha = false;
                    // Both effects need at least two sentences, so this layer never lands on the
                    // same sentence as the one above, and the two restores below stay paired with
                    // their saves.
                    if (sentenceIndex == measureInfo.sentenceLineMeasureInfos.size() - 1 && isFadeInEffect) {
                            isDynamicAlpha = true;
                            canvas.saveLayerAlpha(0,0,canvas.getWidth(),canvas.getHeight(),ajustColorRate);
                        }

                        // Horizontal: each line is centered on pivot.x, and rectY moves down by
                        // the ascent to the baseline before drawing, then by the descent plus
                        // lineSpace after. Vertical: each line is a column centered on pivot.y,
                        // and rectX moves right by lineWidth plus lineSpace after each column.
                        for (int i = 0; sentenceText.lineMeasureInfos != null && i < sentenceText.lineMeasureInfos.size(); i++) {
                            if (isVerty) {
                                // Example: lineHeight 300, pivot.y 500 and ascent 40 give a first
                                // baseline at 390.
                                rectY = pivot.y - sentenceText.lineMeasureInfos.get(i).lineHeight / 2.0f + offsetX;
                            } else {
                                rectX = pivot.x - sentenceText.lineMeasureInfos.get(i).lineWidth / 2.0f;
                                rectY += offsetY;
                            }
                            // Line hooks run only for the first sentence, on its first and last
                            // lines; a one-line sentence gets both on the same line.
                            if (i == 0 && sentenceIndex == 0) {
                                drawCurrentOnStart(canvas, rectX, rectY, paint, data, measureInfo, sentenceText.lineMeasureInfos, sentenceText.lineMeasureInfos.get(i), progress, scale, textscale, globalStyle);
                            }
                            drawSingle(canvas, rectX, rectY, paint, data, sentenceText.textColor, measureInfo, sentenceText,sentenceText.lineMeasureInfos, i, progress, isVerty, scale, textscale, globalStyle);
                            if (i == sentenceText.lineMeasureInfos.size() - 1 && sentenceIndex == 0) {
                                drawCurrentOnEnd(canvas, rectX, rectY, paint, data, measureInfo, sentenceText.lineMeasureInfos, sentenceText.lineMeasureInfos.get(i), progress, scale, textscale, globalStyle);
                            }
                            if (isVerty) {
                                rectX += sentenceText.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
                            } else {
                                rectY += TextDesnder + measureInfo.lineSpace;
                            }
                        }
                    if (isDynamicMove) {
                        canvas.restore();
                    }
                    if (isDynamicAlpha) {
                        canvas.restore();
                    }
                    // Runs after the layers are restored, with rectX and rectY already advanced
                    // past the last line.
                    if (measureInfo.sentenceLineMeasureInfos.get(sentenceIndex) == measureInfo.currentSentenceInfo) {
                        drawSentenceCurrentEnd(canvas, rectX, rectY, paint, data, measureInfo, measureInfo.sentenceLineMeasureInfos.get(sentenceIndex), measureInfo.sentenceLineMeasureInfos.get(sentenceIndex).lineMeasureInfos, progress, scale, textscale, globalStyle);

                    }
                }
                // No gap follows the last sentence. In vertical mode the next line recomputes
                // rectY, so this gap only shifts horizontal layouts.
                if (sentenceIndex < measureInfo.sentenceLineMeasureInfos.size()-1) {
                    rectY += measureInfo.subSpace;
                }
            }
            // Pops the translate saved when the scroll began.
            if (isAjustStatus) {
                canvas.restore();
            }

        }
    }


    /**
     * Restyles the given paint in place with the sentence's typeface, size and style, then returns
     * it; a null sentence leaves it unchanged.
     */
    protected Paint getShadowPaint(Paint paint,  MeasureInfo.SentenceLineMeasureInfo sentenceText, float scale) {
        if (sentenceText != null) {
            paint.setTypeface(sentenceText.typeface);
            paint.setTextSize(sentenceText.textSize);
            setShadowPaint(paint, sentenceText.styleBean, sentenceText.letterSpace, scale);
        }
        return paint;
    }

    /**
     * Same as getShadowPaint but for the main text: the base color is textColor[0], so the array
     * needs at least one element, and the shader is cleared even when the sentence is null.
     */
    protected Paint getSubPaint(Paint paint,  MeasureInfo.SentenceLineMeasureInfo sentenceText, float scale) {
        if (sentenceText != null) {
            paint.setTypeface(sentenceText.typeface);
            paint.setTextSize(sentenceText.textSize);
            paint.setColor(sentenceText.textColor[0]);
            setPaint(paint, sentenceText.styleBean, sentenceText.letterSpace, scale);
        }
        paint.setShader(null);
        return paint;
    }



    /**
     * Shadow paint styling. Unlike setPaint, it sets the color to the style's stroke color in
     * every branch except plain hollow, where the color stays as it was. It adds a shadow layer of
     * radius 7 offset by 4, 4 when the style asks for one. A null style changes nothing.
     */
    private void setShadowPaint(Paint paint, TextStyleBean spanBean, float letterSpace, float scale) {
        if (spanBean != null) {
            if (spanBean.isItalic()) {
                paint.setTextSkewX(-0.25f);
            }else {
                paint.setTextSkewX(0.0f);
            }
            if (spanBean.isUnderline()) {
                paint.setUnderlineText(true);
            }else {
                paint.setUnderlineText(false);
            }
            // Hollow alone strokes a 1px outline; hollow with contour widens the stroke to the
            // level-2 width plus the width at the style's own level.
            if (spanBean.isHollow()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(1);
                if (spanBean.isContour()) {
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, scale) + TextStyleBean.getStrokeWidthByLevel(spanBean.getStrokeWidth(), scale));
                    paint.setColor(spanBean.getStrokeColor());
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setStrokeJoin(Paint.Join.ROUND);
                }
            }else if (spanBean.isContour()) {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(spanBean.getStrokeWidth(), scale));
                paint.setColor(spanBean.getStrokeColor());
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeJoin(Paint.Join.ROUND);
            }else {
                // Neither hollow nor contour: a filled glyph in the stroke color.
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(spanBean.getStrokeColor());
            }
            if (spanBean.isShadow()) {
                paint.setShadowLayer(7, 4,4,spanBean.getProjectionColor());
            }else {
                paint.clearShadowLayer();
            }
            if (spanBean.isBold()) {
                paint.setFakeBoldText(true);
            }else{
                paint.setFakeBoldText(false);
            }
            paint.setLetterSpacing(letterSpace);
        }
    }

    /**
     * Main text styling. Italic skew, underline, fake bold and letter spacing match the shadow
     * paint, but this method never sets a color or a shadow layer. Hollow strokes at the level-2
     * width; otherwise the glyph is a plain fill. Round caps and joins are set in all cases. A
     * null style changes nothing.
     */
    protected void setPaint(Paint paint, TextStyleBean spanBean, float letterSpace, float scale) {
        if (spanBean != null) {
            if (spanBean.isItalic()) {
                paint.setTextSkewX(-0.25f);
            }else {
                paint.setTextSkewX(0.0f);
            }
            if (spanBean.isUnderline()) {
                paint.setUnderlineText(true);
            }else {
                paint.setUnderlineText(false);
            }
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            if (spanBean.isHollow()) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(TextStyleBean.getStrokeWidthByLevel(2, scale));
            }else {
                paint.setStyle(Paint.Style.FILL);
                paint.setStrokeWidth(0);
            }
            if (spanBean.isBold()) {
                paint.setFakeBoldText(true);
            }else{
                paint.setFakeBoldText(false);
            }
            paint.setLetterSpacing(letterSpace);
        }
    }





    /**
     * Returns the path a glyph follows, or null to draw it straight at (x, y). Called for each
     * glyph after beforeDraw, inside the glyph's save.
     */
    protected abstract Path getDrawPath( Canvas canvas, float x, float y,
                                         Paint textPaint, T data,
                                         MeasureInfo measureInfo,
                                         MeasureInfo.LineMeasureInfo measureInfo2,
                                         int currentIndex, int totalIndex, int withcolorcurrentIndex,
                                         char[] currentChars, long progress, float scale, float textscale, TextStyleBean globalStyle);

    /**
     * Called for each glyph right after canvas.save and before the glyph's width is measured;
     * canvas changes are undone after afterDraw. isLast marks the final glyph of the sentence's
     * last line.
     */
    protected abstract void beforeDraw( Canvas canvas, float x, float y,
                                        Paint textPaint, T data,
                                        MeasureInfo measureInfo,
                                       MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                                        MeasureInfo.LineMeasureInfo measureInfo2,
                                        int currentIndex, int totalIndex, int withcolorcurrentIndex,
                                        char[] currentChars, long progress, float scale, float textscale, TextStyleBean globalStyle, boolean isLast);

    /**
     * Called for each glyph after it is drawn, still inside its save.
     */
    protected abstract void afterDraw(  Canvas canvas, float x, float y,
                                        Paint textPaint, T data,
                                        MeasureInfo measureInfo,
                                        MeasureInfo.SentenceLineMeasureInfo sentenceLineMeasureInfo,
                                        MeasureInfo.LineMeasureInfo measureInfo2,
                                     int currentIndex, int totalIndex, int withcolorcurrentIndex,
                                     char[] currentChars, long progress, float scale,  float textscale, TextStyleBean globalStyle);


    /**
     * Called for each glyph after the restore, so it draws without the transforms the earlier
     * hooks applied. Empty by default.
     */
    protected void afterBehindDraw(  Canvas canvas, float x, float y,
                                        Paint textPaint, T data,
                                        MeasureInfo measureInfo,
                                     MeasureInfo.LineMeasureInfo measureInfo2,
                                     int currentIndex, int totalIndex, int withcolorcurrentIndex,
                                     char[] currentChars, long progress, float scale,  float textscale, TextStyleBean globalStyle) {
    }

    /**
     * Called only for the first sentence, before its first line is drawn, inside any fade layer.
     */
    protected abstract void drawCurrentOnStart(  Canvas canvas, float x, float y,
                                                 Paint textPaint, T data,
                                                 MeasureInfo measureInfo,
                                                 List<MeasureInfo.LineMeasureInfo> measureInfos,
                                                 MeasureInfo.LineMeasureInfo currentLineMeasureInfo,
                                     long progress, float scale,  float textscale, TextStyleBean globalStyle);

    /**
     * Called only for the first sentence, after its last line, with x and y where that line
     * started.
     */
    protected abstract void drawCurrentOnEnd(  Canvas canvas, float x, float y,
                                               Paint textPaint, T data,
                                               MeasureInfo measureInfo,
                                               List<MeasureInfo.LineMeasureInfo> measureInfos,
                                               MeasureInfo.LineMeasureInfo currentLineMeasureInfo,
                                   long progress, float scale,  float textscale, TextStyleBean globalStyle);

    /**
     * Called for the sentence that equals currentSentenceInfo, before its lines and outside the
     * fade layers, with x and y at the sentence's start.
     */
    protected abstract void drawSentenceCurrentStart(  Canvas canvas, float x, float y,
                                                       Paint textPaint, T data,
                                                       MeasureInfo measureInfo,
                                                       MeasureInfo.SentenceLineMeasureInfo currentSentenceInfo,
                                                       List<MeasureInfo.LineMeasureInfo> measureInfos,
                                                       long progress, float scale,  float textscale, TextStyleBean globalStyle);

    /**
     * Called for that same sentence after its lines, with x and y advanced past its last line.
     */
    protected abstract void drawSentenceCurrentEnd(  Canvas canvas, float x, float y,
                                                     Paint textPaint, T data,
                                                     MeasureInfo measureInfo,
                                                     MeasureInfo.SentenceLineMeasureInfo currentSentenceInfo,
                                                     List<MeasureInfo.LineMeasureInfo> measureInfos,
                                                     long progress, float scale,  float textscale, TextStyleBean globalStyle);

}
