/*
 * Draws a lyric sentence one character at a time, squashing and recoloring the character currently
 * being sung, and flies a note bitmap over the text along a chain of quadratic Bezier arcs. onDraw
 * picks the color shader or per-character colors, fills the lead-in row of points and walks every
 * line through drawSingle. drawSingle calls beforeDraw, draws the shadow and the text, then calls
 * afterDraw for each character. beforeDraw decides from the progress whether the character is
 * pressed, records its anchor row in points and can move currentProgressX; afterDraw redraws a
 * pressed character in pressColor. The call order matters, because beforeDraw for character k+1
 * finishes the note position begun at character k; drawNote then samples the arcs at
 * currentProgressX.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 歌词打点
 */
public class DrawMusicDecorator<T extends SentenceText> extends AbstractDecorator<T> {

    private boolean isPhantomSwitch; //用于判断 是否进行音符的残影效果
    private Bitmap bitmapToDraw; //用于传入音符图标
    /**
     * Rows are anchors along the note's flight. Row 0 is a lead-in point left of the text, row k+1
     * belongs to character k, and the last row trails past the text. Columns hold the running x
     * used to find a segment, the drawn center x, the glyph top y and the raised control y.
     */
    private float[][] points; //图标通过连接的点进行绘制
    private static final float NOTE_PHANTOM_OFFSET = 0.14F; //残影的偏移量
    private Paint shadowPaint; //文字阴影Paint
    /**
     * Per-character colors for orientation 3; character k takes colors[k % length], so with 3
     * colors the character at index 4 takes colors[1].
     */
    private int[] colors = null;
    private float fontDescent = 0.0F;
    private float fontAscent = 0.0F;
    /**
     * Running x of the characters measured so far, in widths plus letter spacing; it is only ever
     * increased, at the end of beforeDraw.
     */
    private float totalX = 0.0F;
    private float totalStartX = 0.0F;
    /**
     * X along the running axis where the note is drawn; drawNote skips drawing while it is zero or
     * negative.
     */
    private float currentProgressX = 0.0F;
    /**
     * Carries the pressed character's width and percent to the next character's beforeDraw, which
     * turns them into currentProgressX.
     */
    private boolean isPreviewInCurrent = false;
    private float isPreviewInCurrentWidth = 0.0F;
    private float isPreviewInCurrentPercent = 0.0F;
    private Paint pressPaint;
    private boolean currentPress = false;
    /**
     * Height of the control points above the glyph tops, set once per onDraw from the bitmap
     * height or a default.
     */
    private float baseControlYOffset = 0.0F;
    private int pressColor;
    /**
     * Index of the current character across all lines; reset in onDraw and advanced by drawSingle
     * for every slot it walks.
     */
    private int totalIndex;
    private static final int defaultLastWidth = 100; //最后一个文字的宽度按照默认的宽度进行绘制
    /**
     * The shadow paint passed here is drawn under every character and is compared by identity in
     * beforeDraw.
     */
    public DrawMusicDecorator(Decotator<T> pre, Bitmap b, boolean isPhantomSwitch, int pressColor, Paint shadowPaint) {
        super(pre);
        this.isPhantomSwitch = isPhantomSwitch;
        this.bitmapToDraw = b;
        this.pressColor = pressColor;
        this.shadowPaint = shadowPaint;
    }

    protected void beforeDraw(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                              MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentLine,
                              int currentLineIndex, int totalCharIndex, int currentLineCharIndex, char[] wChar,
                              long currentProgress, float textSize, boolean isLastChar) {
        // Cleared for every character so that afterDraw only redraws the character that this call
        // marks as pressed.
        currentPress = false;
        // Nothing is recorded until onDraw has allocated points and the progress is past the
        // sentence start, so before the sentence starts the note stays where currentProgressX
        // already is.
        if (points != null && wChar != null && wChar.length > 0 && paint != null && currentProgress > sentenceText.getStartTime()) {
            //计算当前字的绘制百分比和当前打点的index
            float percent;
            int index;
            float extraYoffset = 0.0F;
            // Per-character timing is used only when the line has child lyric entries, no more of
            // them than the sentence has characters, and the line index is in range; otherwise the
            // sentence time is split evenly.
            if (currentLine.childLyricTexts != null && currentLine.childLyricTexts.size() > 0
                    && currentLine.childLyricTexts.size() <= sentenceText.getContent().length()
                    && currentLineCharIndex >= 0 && currentLineCharIndex < currentLine.childLyricTexts.size()) {
                // A character counts as pressed only while the progress lies inside its own start
                // and end; setting index to totalCharIndex makes isPress true below.
                if (currentProgress >= currentLine.childLyricTexts.get(currentLineCharIndex).startTime
                        && currentProgress <= currentLine.childLyricTexts.get(currentLineCharIndex).endTime) {
                    index = totalCharIndex;
                    long cStartTime = currentLine.childLyricTexts.get(currentLineCharIndex).startTime;
                    long cEndTime = currentLine.childLyricTexts.get(currentLineCharIndex).endTime;
                    // Fraction of the character's own time that has passed; a zero or negative
                    // span counts as finished, giving 1.
                    percent = cEndTime > cStartTime ? (currentProgress - cStartTime) * 1.0F / (cEndTime - cStartTime) : 1.0F;
                    extraYoffset = getExtraYoffset(currentLine.childLyricTexts.get(currentLineCharIndex));
                } else {
                    // Outside its time window the character is drawn unscaled, since percent 1
                    // gives scaleY 1.
                    index = -1;
                    percent = 1.0F;
                }
            } else {
                // Even split of the sentence duration, at least 1 ms per character: a 0 to 3000 ms
                // sentence with wordCount 6 gives 500 ms each.
                int everyCWTime = Math.max(1, (int) ((sentenceText.getEndTime() - sentenceText.getStartTime()) * 1.0F / measureInfo.wordCount));
                index = (int) ((currentProgress - sentenceText.getStartTime()) / everyCWTime);
                // Continuing that example, progress 1250 gives index 2 and percent 250/500 = 0.5,
                // so the third character is pressed halfway.
                percent = ((currentProgress - sentenceText.getStartTime()) * 1.0F % everyCWTime) / everyCWTime;
            }
            //以下会根据逐渐变化绘制圆点的位置
            boolean isPress = index == totalCharIndex; //当前的词是不是需要点的地方
            // scaleY runs from 0.5 at the start of a press to 1 at its end; percent 0.5 gives
            // 0.75.
            float scaleY = 0.5F + percent * 0.5F;
            // When the shadow paint itself is passed in, only the squash is applied; no anchor is
            // recorded and totalX does not move.
            if (paint == shadowPaint) { //是阴影就直接绘制 缩放
                if (isPress) {
                    canvas.scale(1.0F, scaleY, startX, baseLineY + fontDescent);
                }
            } else {
                //已经点的词 能需要点的地方都需要绘制贝塞尔曲线中的点
                float charWidth = paint.measureText(wChar, 0, wChar.length);
                // Running-axis x of the character center; calBezirtPrePoints2 compares
                // currentProgressX with this column to choose a segment.
                points[totalCharIndex + 1][0] = totalX + charWidth / 2 + totalStartX;
                // Center x where the character is actually drawn; it becomes the x of the curve
                // end points.
                points[totalCharIndex + 1][1] = startX + charWidth / 2;
                points[totalCharIndex + 1][2] = baseLineY - fontAscent;
                // Control height rises above the glyph top by the base offset plus the extra
                // offset for long characters.
                points[totalCharIndex + 1][3] = baseLineY - fontAscent - baseControlYOffset - extraYoffset;

                if (colors != null && colors.length > 0) {
                    paint.setColor(colors[totalCharIndex % colors.length]);
                }
                // The previous character was pressed, so the note is placed between its center and
                // this character's center.
                if (isPreviewInCurrent) { //判断是否进行对于音符的百分比绘制
                    // totalStartX + totalX is this character's start, and subtracting the previous
                    // width and spacing gives the previous start. Example: previous width 40
                    // starting at 100, this width 60, spacing 0, percent 0.5 gives 140 - 40 + 20 +
                    // 0.5*(20 + 30) = 145, halfway between centers 120 and 170.
                    currentProgressX = totalStartX + totalX - isPreviewInCurrentWidth - paint.getLetterSpacing()
                            + isPreviewInCurrentWidth * 0.5F + isPreviewInCurrentPercent * (isPreviewInCurrentWidth * 0.5F + charWidth * 0.5F + paint.getLetterSpacing());
                    isPreviewInCurrent = false;
                }

                if (isPress) {
                    isPreviewInCurrent = true;
                    isPreviewInCurrentWidth = charWidth;
                    isPreviewInCurrentPercent = percent;
                    // The last character has no next character to finish the interpolation, so the
                    // note moves from its center over defaultLastWidth * textSize; center 300,
                    // textSize 1 and percent 0.5 give 350.
                    if (isLastChar) {
                        // 如果是最后一个,第一个点为整行结束后正常展示的
                        currentProgressX = totalStartX + totalX + charWidth * 0.5F + percent * (defaultLastWidth * textSize);
                    }
                    // The squash pivots on the glyph bottom, so the character shrinks downward
                    // toward its baseline area; drawSingle saved the canvas before this call and
                    // restores it after afterDraw.
                    canvas.scale(1.0F, scaleY, startX, baseLineY + fontDescent);
                    currentPress = true;
                }
                // Advances the running axis past this character and its letter spacing for the
                // next anchor.
                totalX = totalX + charWidth + paint.getLetterSpacing();
            }
        }
    }

    /**
     * Raises the arc above a character whose time is longer than 500 ms. Since power is then above
     * 1, the result is baseControlYOffset itself; 800 ms gives power 1.6 and an offset of
     * baseControlYOffset, while 500 ms or less gives 0.
     */
    private float getExtraYoffset(ChildLyricText childLyricText) {
        float extraYoffset = 0.0F;
        if (childLyricText != null && (childLyricText.endTime - childLyricText.startTime) > 500) {
            float power = (childLyricText.endTime - childLyricText.startTime) * 1.0F / 500;
            extraYoffset = Math.max(0, Math.min(baseControlYOffset, baseControlYOffset * power));
        }
        return extraYoffset;
    }

    /**
     * Runs while the canvas still holds the squash from beforeDraw, so the redrawn pressed
     * character is squashed in the same way.
     */
    protected void afterDraw(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentLine,
                             int currentLineIndex, int totalCharIndex, int currentLineCharIndex, char[] wChar,
                             long currentProgress, boolean isLastChar) {
        if (currentPress) {
            // Built once from the first paint seen, without its shader, so it keeps that paint's
            // typeface and size on later frames.
            if (pressPaint == null) {
                pressPaint = new Paint(paint);
                pressPaint.setShader(null);
                pressPaint.setColor(pressColor);
            }
            canvas.drawText(wChar, 0, wChar.length, startX, baseLineY, pressPaint);
        }
    }

    @Override
    public void    onDraw(Canvas canvas, Paint paint, RectF rectArea, T sentenceText, TextStyleBean textStyleBean,
                          MeasureInfo measureInfo, long currentProgress, float zhuanzhishu,
                          float textSize, float rotate, PointF centerPoint, boolean isVertical) {
        // The chained decorator draws first; this decorator then draws its own text and note on
        // top.
        super.onDraw(canvas, paint, rectArea, sentenceText, textStyleBean, measureInfo, currentProgress,
                zhuanzhishu, textSize, rotate, centerPoint, isVertical);
        if (canvas == null || paint == null || rectArea==null || sentenceText == null || textStyleBean==null || measureInfo==null || centerPoint == null) {
            return;
        }
        // Arc height is twice the bitmap height scaled by textSize, so a 40 px note at textSize
        // 1.5 gives 120; without a bitmap it is 100 * textSize.
        this.baseControlYOffset = bitmapToDraw != null ? bitmapToDraw.getHeight() * 2.0F * textSize : 100.0F * textSize;
        //构建绘制音符的点
        points = new float[measureInfo.wordCount + 2][4];
        float tempX = 0.0F;
        float tempY = 0.0F;
        // Top-left corner of the text block, taken from its center and the measured size.
        float startX = centerPoint.x - (measureInfo.drawWidth / 2.0F);
        float baseLineY = centerPoint.y - (measureInfo.drawHeight / 2.0F);
        //字的高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        this.fontAscent = Math.abs(fm.ascent);
        this.fontDescent = Math.abs(fm.descent);
        Shader shader = null;
        tempX = startX;
        // tempY becomes the first baseline: the block top plus the ascent.
        tempY = baseLineY + this.fontAscent;
        totalStartX = startX;
        // The lead-in point sits 0.14 * 5 = 0.7 bitmap widths left of the text, 70 px for a 100 px
        // note, or 200 px without a usable bitmap. Its control point is raised an extra 100 so the
        // first arc climbs high.
        if (BitmapUtil.isBitmapEnable(bitmapToDraw)) {
            points[0][0] = tempX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5.0F;
            points[0][1] = tempX - bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET * 5.0F;
            points[0][2] = tempY - this.fontAscent;
            points[0][3] = tempY - this.fontAscent - baseControlYOffset - 100.0F;
        } else {
            points[0][0] = tempX - 200.0F;
            points[0][1] = tempX - 200.0F;
            points[0][2] = tempY - this.fontAscent;
            points[0][3] = tempY - this.fontAscent - baseControlYOffset - 100.0F;
        }
        //获取字的颜色Shader
        if (isVertical) {
            // 根据颜色方向计算Shader
            if (sentenceText.getTextColorOriration() == 1) {
                shader = new LinearGradient(tempX, tempY - this.fontAscent, tempX, tempY + this.fontDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
            } else if (sentenceText.getTextColorOriration() == 2) {
                shader = new LinearGradient(tempX, tempY, tempX + measureInfo.drawWidth, tempY, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
            } else if (sentenceText.getTextColorOriration() == 3) {
                // 竖排多色时不设置Shader
            } else if (sentenceText.getTextColorOriration() == 4) {
                shader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, centerPoint.x, centerPoint.y, measureInfo.drawWidth, measureInfo.drawHeight);
            } else {
                shader = null;
            }
        } else {
            // 根据颜色方向计算Shader
            if (sentenceText.getTextColorOriration() == 1) {
                shader = new LinearGradient(startX, tempY - this.fontAscent, startX, tempY + this.fontDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
            } else if (sentenceText.getTextColorOriration() == 2) {
                shader = new LinearGradient(startX, tempY, startX + measureInfo.drawWidth, tempY, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
            } else if (sentenceText.getTextColorOriration() == 3) {
                paint.setShader(null);
                this.colors = sentenceText.getTextColors();
            } else if (sentenceText.getTextColorOriration() == 4) {
                shader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, centerPoint.x, centerPoint.y, measureInfo.drawWidth, measureInfo.drawHeight);
            } else {
                shader = null;
            }
        }
        // Orientation 3 and unknown orientations leave shader null, which keeps whatever shader
        // the paint already carries except where it was cleared above.
        if (shader != null) {
            paint.setShader(shader);
        }
        // Full opacity and no shadow layer on the main paint, so the separate shadowPaint alone
        // produces the shadow.
        paint.setAlpha(255);
        // 清除阴影层
        paint.clearShadowLayer();
        // totalIndex numbers characters across every line, so it is reset only here, before the
        // first line.
        totalIndex = 0;
        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
            // In vertical layout each line is a column, and alignment moves its starting y; in
            // horizontal layout alignment moves each line's starting x.
            if (isVertical) {
                if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                    tempY = centerPoint.y - measureInfo.drawHeight / 2.0F + fontAscent;
                } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                    tempY = centerPoint.y + measureInfo.drawHeight / 2.0F - measureInfo.lineMeasureInfos.get(i).lineHeight + fontAscent;
                } else {
                    tempY = centerPoint.y - measureInfo.lineMeasureInfos.get(i).lineHeight / 2.0F + fontAscent;
                }
            } else {
                if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                    tempX = centerPoint.x - measureInfo.drawWidth / 2.0F;
                } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                    tempX = centerPoint.x + measureInfo.drawWidth / 2.0F - measureInfo.lineMeasureInfos.get(i).lineWidth;
                } else {
                    tempX = centerPoint.x - measureInfo.lineMeasureInfos.get(i).lineWidth / 2.0F;
                }
            }
            // drawSingle fills the anchor rows for this line and can move currentProgressX through
            // beforeDraw.
            drawSingle(canvas, tempX, tempY, paint, sentenceText, measureInfo, i, currentProgress, isVertical, textSize);
            // Gradients are rebuilt after each line so that the next line gets its own band:
            // orientation 1 spans one line height at the next baseline, orientation 2 spans the
            // block width.
            if (sentenceText.getTextColorOriration() == 1) {
                float nextY = isVertical ? tempY : tempY + fontDescent + measureInfo.lineSpace + fontAscent;
                paint.setShader(new LinearGradient(tempX, nextY - fontAscent, tempX, nextY + fontDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
            } else if (sentenceText.getTextColorOriration() == 2) {
                paint.setShader(new LinearGradient(tempX, tempY, tempX + measureInfo.drawWidth, tempY, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
            } else if (sentenceText.getTextColorOriration() == 3 && sentenceText.getTextStyleBean().getColorfulBean() != null) {
                paint.setShader(null);
            }
            // Columns advance by line width plus line spacing; rows advance by descent, line
            // spacing and ascent.
            if (isVertical) {
                tempX = tempX + measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
            } else {
                tempY = tempY + fontDescent + measureInfo.lineSpace + fontAscent;
            }
        }

        //最后一个点将会设置在文本右侧
        if (points.length >= 2) {
            points[points.length - 1][0] = points[points.length - 2][0] + 100.0F * textSize;
            points[points.length - 1][1] = points[points.length - 2][1] + 100.0F * textSize;
            points[points.length - 1][2] = points[points.length - 2][2] - baseControlYOffset;
            points[points.length - 1][3] = points[points.length - 2][2] - baseControlYOffset;
        }
        // The note is drawn after all text so it sits above the characters.
        drawNote(canvas, currentProgressX, points);
    }

    /**
     * 字符的单个绘制
     */
    protected void drawSingle(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                              MeasureInfo measureInfo, int currentLineIndex, long currentProgress,
                              boolean isVertical, float textSize) {
        //文字高度
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Full glyph height, used to step down one character in vertical layout.
        float wHeight = Math.abs(fm.descent) + Math.abs(fm.ascent);
        int lineIndex = 0;
        char[] codePoints = null;
        //遍历进行绘制singLineText
        int i = 0;
        // Walks the line content by character index; an empty line, or a line index outside the
        // list, draws nothing.
        while (measureInfo != null && measureInfo.lineMeasureInfos != null && currentLineIndex < measureInfo.lineMeasureInfos.size()
                && !TextUtils.isEmpty(measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent)
                && lineIndex < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
            boolean isEmoji = false;
            char chr = measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex);
            // 如果是emoji，需要记录两个字
            isEmoji = isEmojiCharacter(chr);
            codePoints = null;
            // An emoji takes two chars of the content; a lone emoji char at the end of the line
            // gets no codePoints, so it is skipped but still advances the counters.
            if (isEmoji) {
                if (lineIndex + 1 < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
                    char chr2 = measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex + 1);
                    codePoints = new char[]{chr, chr2};
                }
            } else {
                codePoints = new char[]{chr};
            }
            if (codePoints != null) {
                //绘制字符
                canvas.save();
                boolean isLastChar = false;
                // Only the last line can contain the last character, and it is last when its one
                // or two chars reach the end of the content.
                if (currentLineIndex == measureInfo.lineMeasureInfos.size() - 1) {
                    int length = 1;
                    if (isEmoji) length = 2;
                    if (lineIndex + length >= measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
                        isLastChar = true;
                    }
                }
                // totalIndex is passed as the character index across the sentence, and i as the
                // index within this line.
                beforeDraw(canvas, startX, baseLineY, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex),
                        currentLineIndex, totalIndex, i, codePoints, currentProgress, textSize, isLastChar);
                // 绘制文字
                float textWidth = paint.measureText(codePoints, 0, codePoints.length);
                Path path = getDrawPath(canvas, startX, baseLineY, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex),
                        currentLineIndex, totalIndex, i, codePoints, currentProgress);
                // Shadow is drawn before the main text so the text lies on top; a non-null path
                // from getDrawPath switches both to drawTextOnPath.
                if (path != null) {
                    if (shadowPaint != null) {
                        canvas.drawTextOnPath(codePoints, 0, codePoints.length, path, 0.0F, 0.0F, shadowPaint);
                    }
                    canvas.drawTextOnPath(codePoints, 0, codePoints.length, path, 0.0F, 0.0F, paint);
                } else {
                    if (shadowPaint != null) {
                        canvas.drawText(codePoints, 0, codePoints.length, startX, baseLineY, shadowPaint);
                    }
                    canvas.drawText(codePoints, 0, codePoints.length, startX, baseLineY, paint);
                }
                afterDraw(canvas, startX, baseLineY, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex),
                        currentLineIndex, totalIndex, i, codePoints, currentProgress, isLastChar);

                // Undoes the squash from beforeDraw so the next character starts unscaled.
                canvas.restore();
                // Vertical steps add letterSpace as a fraction of the glyph height; horizontal
                // steps use the width measured with the paint.
                if (isVertical) {
                    baseLineY = baseLineY + wHeight + sentenceText.getTextStyleBean().getLetterSpace() * wHeight;
                } else {
                    // 计算下一个文字绘制的坐标
                    startX = startX + textWidth;
                }
            }
            // Counters advance even when nothing was drawn, so totalIndex and i stay aligned with
            // the slots counted in wordCount.
            if (isEmoji) {
                lineIndex = lineIndex + 2;
            } else {
                lineIndex++;
            }
            i++;
            totalIndex++;
        }
    }

    /**
     * Returns null, so drawSingle uses plain drawText unless a subclass overrides this to return a
     * path.
     */
    protected Path getDrawPath(Canvas canvas, float startX, float baseLineY, Paint paint, T sentenceText,
                               MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo currentLine,
                               int currentLineIndex, int totalCharIndex, int currentLineCharIndex, char[] wChar,
                               long currentProgress) {
        return null;
    }

    /**
     * 绘制音符及其残影
     */
    private void drawNote(Canvas canvas, float axisX, float points[][]) {
        if (this.bitmapToDraw == null) {
            return;
        }
        // Zero or negative means no position has been computed yet, and nothing is drawn.
        if (axisX <= 0.0f) {
            return;
        }
        if(points == null || points.length == 0){
            return;
        }
        /*-------------------------1.首先绘制音符---------------------------*/
        PointF point = calBezirtPrePoints2(points, axisX);
        // A null point means axisX lies at or past the last anchor, and no note is drawn.
        if(point!=null) {
            // Shifts the bitmap so its bottom center sits on the curve point.
            point.x = point.x - bitmapToDraw.getWidth() / 2.0F;
            point.y = point.y - bitmapToDraw.getHeight();
            // The note turns one degree per pixel of travel along the axis; axisX 400 gives 40
            // degrees.
            final float degress = axisX % 360;
            Matrix matrix = new Matrix();
            matrix.postTranslate(point.x, point.y);
            matrix.postRotate(degress, point.x + bitmapToDraw.getWidth() / 2f, point.y + bitmapToDraw.getHeight() / 2f);
            canvas.drawBitmap(bitmapToDraw, matrix, null);
            // Five fading copies trail behind, each 0.14 bitmap widths further back on the axis;
            // all share the leading note's rotation.
            if (isPhantomSwitch) {
                //设置画笔
                Paint paint = new Paint();

                // A 100 px note puts the copies 14, 28, 42, 56 and 70 px behind axisX.
                float musicAxisX1 = (axisX - (bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET));
                float musicAxisX2 = (musicAxisX1 - (bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET));
                float musicAxisX3 = (musicAxisX2 - (bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET));
                float musicAxisX4 = (musicAxisX3 - (bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET));
                float musicAxisX5 = (musicAxisX4 - (bitmapToDraw.getWidth() * NOTE_PHANTOM_OFFSET));

                Matrix matrix2 = new Matrix();

                PointF point2 = calBezirtPrePoints2(points, musicAxisX1);
                if (point2 != null) {
                    point2.x = point2.x - bitmapToDraw.getWidth() / 2.0F;
                    point2.y = point2.y - bitmapToDraw.getHeight();
                    // Alpha falls 130, 90, 60, 40, 20 from the nearest copy to the farthest.
                    paint.setAlpha(130);
                    matrix2.postTranslate(point2.x, point2.y);
                    matrix2.postRotate(degress, point2.x + bitmapToDraw.getWidth() / 2f, point2.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix2, paint);
                }

                point2 = calBezirtPrePoints2(points, musicAxisX2);
                if (point2 != null) {
                    point2.x = point2.x - bitmapToDraw.getWidth() / 2.0F;
                    point2.y = point2.y - bitmapToDraw.getHeight();
                    paint.setAlpha(90);
                    matrix2.reset();
                    matrix2.postTranslate(point2.x, point2.y);
                    matrix2.postRotate(degress, point2.x + bitmapToDraw.getWidth() / 2f, point2.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix2, paint);
                }

                point2 = calBezirtPrePoints2(points, musicAxisX3);
                if (point2 != null) {
                    point2.x = point2.x - bitmapToDraw.getWidth() / 2.0F;
                    point2.y = point2.y - bitmapToDraw.getHeight();
                    paint.setAlpha(60);
                    matrix2.reset();
                    matrix2.postTranslate(point2.x, point2.y);
                    matrix2.postRotate(degress, point2.x + bitmapToDraw.getWidth() / 2f, point2.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix2, paint);
                }

                point2 = calBezirtPrePoints2(points, musicAxisX4);
                if (point2 != null) {
                    point2.x = point2.x - bitmapToDraw.getWidth() / 2.0F;
                    point2.y = point2.y - bitmapToDraw.getHeight();
                    paint.setAlpha(40);
                    matrix2.reset();
                    matrix2.postTranslate(point2.x, point2.y);
                    matrix2.postRotate(degress, point2.x + bitmapToDraw.getWidth() / 2f, point2.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix2, paint);
                }

                point2 = calBezirtPrePoints2(points, musicAxisX5);
                if (point2 != null) {
                    point2.x = point2.x - bitmapToDraw.getWidth() / 2.0F;
                    point2.y = point2.y - bitmapToDraw.getHeight();
                    paint.setAlpha(20);
                    matrix2.reset();
                    matrix2.postTranslate(point2.x, point2.y);
                    matrix2.postRotate(degress, point2.x + bitmapToDraw.getWidth() / 2f, point2.y + bitmapToDraw.getHeight() / 2f);
                    canvas.drawBitmap(bitmapToDraw, matrix2, paint);
                }
            }
        }
    }



    /**
     * Finds the first anchor whose running x exceeds axisX and evaluates the quadratic arc from
     * the previous anchor to it.
     */
    private PointF calBezirtPrePoints2(float[][] points, float axisX) {
        PointF point0 = new PointF();
        PointF point1 = new PointF();
        PointF point2 = new PointF();
        float StartX = 0.0F;
        boolean flag = false;
        float t = 0.0F;
        for(int i=1;i<points.length;i++){
            float startAxis_x = points[i][0];
            float startAxis_y = points[i][1];
            float prePointAxis_y = points[i - 1][1];
            StartX = points[i - 1][0];
            float startControl_y = points[i][2];
            // The first segment starts at row 1's top y rather than the lead-in row's, so the arc
            // begins level with the text.
            if (i - 1 > 0){
               startControl_y = points[i-1][2];
            }
            float overControl_y = points[i][3];
            if(axisX<startAxis_x){
                flag = true;
                float preControl_y = points[i-1][3];
                point0.set(prePointAxis_y, startControl_y);
                point1.set(startAxis_y, points[i][2]);
                // The control point sits midway between the two drawn x values, at the previous
                // row's raised y.
                point2.set((Math.max(startAxis_y, prePointAxis_y) - Math.min(startAxis_y, prePointAxis_y)) / 2 + Math.min(startAxis_y, prePointAxis_y), preControl_y);
                // t is how far axisX has moved between the two running x values; with 100 and 160,
                // axisX 130 gives t = 0.5. For that example, starting at (110, 50) and ending at
                // (170, 50), the control point is (140, 20).
                t = (axisX - StartX) / (startAxis_x - StartX);
                break;
            }
        }
        // Passes the start, control and end points to calBezier in that order; returns null when
        // no anchor lies beyond axisX.
        return flag?MathUtils.calBezier(t, point0, point2, point1):null;
    }
}
