/*
 * Draws the measured text of a SentenceText onto a Canvas one glyph at a time. onDraw calls the
 * parent onDraw first and then startDraw. startDraw places the text block around the given center,
 * picks a shader from the text's colour mode, and calls drawSingle once for each measured line,
 * starting at that line's aligned point. drawSingle walks the line, treating an emoji and the char
 * after it as one glyph. For each glyph it runs beforeDraw, beforeDrawWithTimeline (fed by
 * generateArrowTimeline), getDrawPath, afterDraw and afterBehindDraw. The totalIndex field keeps
 * counting across lines, so colour cycling and timeline lookups run through the whole sentence
 * instead of restarting on each line.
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
import cn.valmevik.sayingwrod.view.bean.template.GradientColor;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

public abstract class BaseDrawSingleWordOnce<T extends SentenceText> extends AbstractDecorator<T> {

    /**
     * Optional second paint. When it is set and drawShadow is true, each glyph is drawn with it
     * first, at the same position or on the same path, so the main paint lands on top. Null turns
     * the shadow pass off.
     */
    private Paint shadowPaint;
    /**
     * Running glyph counter shared by all lines; drawSingle increments it and startDraw resets it
     * at the start of each pass, so it keeps counting across the lines of one pass.
     */
    private int totalIndex = 0;

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    public BaseDrawSingleWordOnce(Decotator<T> decotator, Paint shadowPaint) {
        super(decotator);
        this.shadowPaint = shadowPaint;
    }

    /**
     * 当前行绘制开始，能够进行对该行文本进行前期的准备 在beforeDraw方法阶段再进行自定义绘制处理
     *
     * @param measureInfo      当前测量类对象
     * @param lineMeasureInfo  当前行测量类对象
     * @param currentLine      当前第几行
     * @param totalIndex       当前第几个单词
     * @param currentIndex     当前第几个文字
     * @param paint            画笔对象
     * @param canvas           画布
     * @param currentDrawChars 当前绘制文字
     * @param x                绘制起始x坐标
     * @param y                绘制起始y坐标
     * @param sentenceText     文本对象
     * @param currentInProgress   当前播放时进度
     */
    protected void beforeLineDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress) {

    }

    /**
     * 当前单个字即将开始绘制
     *
     * @param measureInfo      当前测量类对象
     * @param lineMeasureInfo  当前行测量类对象
     * @param currentLineIndex 当前第几行
     * @param totalIndex       当前第几个单词
     * @param currentIndex     当前第几个文字
     * @param paint            画笔对象
     * @param canvas           画布
     * @param x                前一个文字绘制后的x坐标
     * @param y                前一个文字绘制后的y坐标
     * @param sentenceText     文本对象
     * @param currentInProgress   当前播放时进度
     */
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress, boolean vertical, PointF center) {
        // The default lets every glyph draw. Returning false suppresses only the draw calls for
        // that glyph: afterDraw, afterBehindDraw and the advance of x or y still run, so later
        // glyphs keep their places.
        return true;
    }

    /**
     * Called for each glyph right after beforeDraw, with the figures from generateArrowTimeline.
     * progressIndex is the glyph the playback has reached, which can be one below or one above
     * totalIndex when playback is before or after this glyph's card. progressIndexPercent is the
     * share of that glyph's time already elapsed, and startTime is when the glyph starts. This
     * hook and beforeDraw must both return true for the glyph to be drawn.
     */
    protected boolean beforeDrawWithTimeline(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress, boolean vertical, PointF center, int progressIndex, float progressIndexPercent, long startTime) {
        return true;
    }

    /**
     * 当前单个字完成绘制后
     *
     * @param measureInfo       当前测量类对象
     * @param lineMeasureInfo   当前行测量类对象
     * @param totalIndex        当前第几个单词
     * @param currentIndex      当前第几个文字
     * @param paint             画笔对象
     * @param canvas            画布
     * @param x                 前一个文字绘制后的x坐标
     * @param y                 前一个文字绘制后的y坐标
     * @param sentenceText      文本对象
     * @param currentInProgress    当前播放时进度
     * @param currentDrawChars      当前绘制文字
     * @param currentLineIndex       当前行
     */
    protected abstract void afterDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress);

    /**
     * 当前绑定行绘制结束
     *
     * @param measureInfo      当前测量类对象
     * @param lineMeasureInfo  当前行测量类对象
     * @param totalIndex       当前第几个单词
     * @param currentIndex     当前第几个文字
     * @param paint            画笔对象
     * @param canvas           画布
     * @param x                最后一个文字绘制后的x坐标
     * @param y                最后一个文字绘制后的y坐标
     * @param sentenceText     文本对象
     * @param currentInProgress   当前播放时进度
     * @param currentDrawChars      当前绘制文字
     * @param currentLineIndex       当前行
     */
    protected void afterLineDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress) {
    }

    /**
     * 当前绘制单词全部结束回调
     *
     * @param measureInfo       当前测量类对象
     * @param lineMeasureInfo   当前行测量类对象
     * @param totalIndex        当前第几个单词
     * @param currentIndex      当前第几个文字
     * @param paint             画笔对象
     * @param canvas            画布
     * @param x                 最后一个文字绘制后的x坐标
     * @param y                 最后一个文字绘制后的y坐标
     * @param sentenceText      文本对象
     * @param currentInProgress    当前播放时进度
     * @param currentDrawChars       当前绘制文字
     * @param currentLine       当前行
     */
    protected void afterBehindDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress) {
    }


    /**
     * A non-null Path makes drawSingle draw the glyph with drawTextOnPath at zero offsets. Null
     * makes it draw with drawText at the running x and y. This is called for every glyph,
     * including ones the before-hooks suppress.
     */
    protected abstract Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, long currentInProgress);

    /**
     * 是否阻碍绘制
     */
    protected boolean blockDraw() {
        // Returning true makes startDraw return at once, before any shader, alpha or totalIndex
        // reset, so this layer draws nothing.
        return false;
    }

    /**
     * 绘制
     *
     * @param sentenceText   文本对象
     * @param paint          画笔对象
     * @param canvas         画布
     * @param baseRectF      布局文本位置信息
     * @param degrees        布局文本旋转角度
     * @param currentInProgress 当前播放时进度
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF baseRectF, T sentenceText, TextStyleBean textPlayBean, MeasureInfo measureInfo, long currentInProgress, float scaleX, float scaleY, float degrees, PointF center, boolean vertical) {
        // Whatever the parent onDraw draws lands beneath this layer's glyphs, because it runs
        // first.
        super.onDraw(canvas, paint, baseRectF, sentenceText, textPlayBean, measureInfo, currentInProgress, scaleX, scaleY, degrees, center, vertical);
        // Zero margins centre the block exactly on center; subclasses can call startDraw with
        // offsets instead.
        startDraw(canvas, paint, baseRectF, sentenceText, textPlayBean, measureInfo, currentInProgress, scaleX, scaleY, degrees, center, vertical, 0, 0);
    }

    protected void startDraw(Canvas canvas, Paint paint, RectF baseRectF, T sentenceText, TextStyleBean textPlayBean, MeasureInfo measureInfo, long currentInProgress, float scaleX, float scaleY, float degrees, PointF center, boolean vertical, float marginLeft, float marginTop) {
        if (blockDraw()) {
            return;
        }
        // Any null argument ends the pass silently: nothing is drawn and totalIndex keeps its
        // previous value.
        if (canvas == null || paint == null || baseRectF == null || sentenceText == null || textPlayBean == null || measureInfo == null || center == null) {
            return;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textAscent = Math.abs(fontMetrics.ascent);
        float textDescent = Math.abs(fontMetrics.descent);
        // x and top are the block's top-left corner: the measured block is centred on center and
        // then shifted by the margins. Example: center (500, 300), drawWidth 400, drawHeight 100
        // and zero margins give x 300 and top 250; with an ascent of 30 the first baseline y is
        // 280.
        float x = center.x - measureInfo.drawWidth / 2.0f + marginLeft;
        float top = center.y - measureInfo.drawHeight / 2.0f + marginTop;
        float y = top + textAscent;

        // Colour mode 1 is a top-to-bottom gradient, 2 is left-to-right, 3 clears the shader so
        // the plain colour is used, and 4 asks DazzlingUtil for a shader. A GradientColor, when
        // present, replaces the text colours in modes 1 and 2 and spans the whole block. The
        // vertical and horizontal branches set the same shaders.
        if (vertical) {
            if (sentenceText.getTextColorOriration() == 1) {
                if (sentenceText.getGradientColor() != null) {
                    GradientColor gradientColor = sentenceText.getGradientColor();
                    Shader shader = gradientColor.getShader(x, y - textAscent, x + measureInfo.drawWidth, y - textAscent + measureInfo.drawHeight);
                    paint.setShader(shader);
                } else {
                    // Without a GradientColor this gradient covers only the first line, from its
                    // ascent to its descent. After each drawSingle it is rebuilt for the next
                    // line.
                    Shader shader = new LinearGradient(x, y - textAscent, x, y + textDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }

            } else if (sentenceText.getTextColorOriration() == 2) {
                if (sentenceText.getGradientColor() != null) {
                    GradientColor gradientColor = sentenceText.getGradientColor();
                    Shader shader = gradientColor.getShader(x, y - textAscent, x + measureInfo.drawWidth, y - textAscent + measureInfo.drawHeight);
                    paint.setShader(shader);
                } else {
                    Shader shader = new LinearGradient(x, y, x + measureInfo.drawWidth, y, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }
            } else if (sentenceText.getTextColorOriration() == 3) {
                paint.setShader(null);
            } else if (sentenceText.getTextColorOriration() == 4) {
                // A null result leaves whatever shader the paint already holds.
                Shader shader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, center.x, center.y, measureInfo.drawWidth, measureInfo.drawHeight);
                if (shader != null) {
                    paint.setShader(shader);
                }
            }
        } else {
            if (sentenceText.getTextColorOriration() == 1) {
                if (sentenceText.getGradientColor() != null) {
                    GradientColor gradientColor = sentenceText.getGradientColor();
                    Shader shader = gradientColor.getShader(x, y - textAscent, x + measureInfo.drawWidth, y - textAscent + measureInfo.drawHeight);
                    paint.setShader(shader);
                } else {
                    Shader shader = new LinearGradient(x, y - textAscent, x, y + textDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }

            } else if (sentenceText.getTextColorOriration() == 2) {
                if (sentenceText.getGradientColor() != null) {
                    GradientColor gradientColor = sentenceText.getGradientColor();
                    Shader shader = gradientColor.getShader(x, y - textAscent, x + measureInfo.drawWidth, y - textAscent + measureInfo.drawHeight);
                    paint.setShader(shader);
                } else {
                    Shader shader = new LinearGradient(x, y, x + measureInfo.drawWidth, y, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                    paint.setShader(shader);
                }
            } else if (sentenceText.getTextColorOriration() == 3) {
                paint.setShader(null);
            } else if (sentenceText.getTextColorOriration() == 4) {
                Shader shader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, center.x, center.y, measureInfo.drawWidth, measureInfo.drawHeight);
                if (shader != null) {
                    paint.setShader(shader);
                }
            }
        }

        // Alpha and the shadow layer are reset so values left on the shared paint by an earlier
        // pass or by a hook do not carry into this pass.
        paint.setAlpha(255);
        paint.clearShadowLayer();
        // Resetting here makes glyph numbering, colour cycling and timeline lookups start from 0
        // for each pass over the sentence.
        totalIndex = 0;
        float newX = x;
        float textY = y;
        // For each line, alignment sets one coordinate (newX for rows, textY for columns). The
        // other coordinate carries on from the previous line's step.
        if (measureInfo.lineMeasureInfos != null) {
            for (int i = 0; i < measureInfo.lineMeasureInfos.size(); i++) {
                //按对齐方式计算每行的起始坐标
                SentenceAlign align = getAlign(sentenceText);
                // In vertical mode each line is a column, and alignment moves it along y. Start
                // puts it at the block top, End makes its lineHeight finish at the block bottom,
                // and anything else centres it on center.y. The ascent is added to turn a top edge
                // into a baseline.
                if (vertical) {
                    if (align == SentenceAlign.Start) {
                        textY = center.y - measureInfo.drawHeight / 2.0f + textAscent;
                    } else if (align == SentenceAlign.End) {
                        textY = center.y + measureInfo.drawHeight / 2.0f - measureInfo.lineMeasureInfos.get(i).lineHeight + textAscent;
                    } else {
                        textY = center.y - measureInfo.lineMeasureInfos.get(i).lineHeight / 2.0f + textAscent;
                    }
                } else {
                    // Start puts the row at the block's left edge, End lines its right end up with
                    // the block's right edge, and anything else centres it. Example: center.x 500,
                    // drawWidth 400 and lineWidth 300 give 300, 400 and 350.
                    if (align == SentenceAlign.Start) {
                        newX = center.x - measureInfo.drawWidth / 2.0f;
                    } else if (align == SentenceAlign.End) {
                        newX = center.x + measureInfo.drawWidth / 2.0f - measureInfo.lineMeasureInfos.get(i).lineWidth;
                    } else {
                        newX = center.x - measureInfo.lineMeasureInfos.get(i).lineWidth / 2.0f;
                    }
                }
                // drawSingle advances the shared totalIndex by the number of glyphs in this line.
                drawSingle(canvas, newX, textY, paint, sentenceText, measureInfo, i, currentInProgress, vertical, center);

                //绘制完成后将渐变色重设
                if (sentenceText.getTextColorOriration() == 1) {
                    if (sentenceText.getGradientColor() != null) {
                        Shader shader = sentenceText.getGradientColor().getShader(x, top, x + measureInfo.drawWidth, top + measureInfo.drawHeight);
                        paint.setShader(shader);
                    } else {
                        // In horizontal mode the next baseline is descent + lineSpace + ascent
                        // lower, matching the step at the end of the loop. In vertical mode the
                        // columns keep textY.
                        float nextLineY = vertical ? textY : textY + textDescent + measureInfo.lineSpace + textAscent;
                        Shader shader = new LinearGradient(newX, nextLineY - textAscent, newX, nextLineY + textDescent, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                    }
                } else if (sentenceText.getTextColorOriration() == 2) {
                    if (sentenceText.getGradientColor() != null) {
                        Shader shader = sentenceText.getGradientColor().getShader(x, top, x + measureInfo.drawWidth, top + measureInfo.drawHeight);
                        paint.setShader(shader);
                    } else {
                        Shader shader = new LinearGradient(newX, textY, newX + measureInfo.drawWidth, textY, sentenceText.getTextColors(), null, Shader.TileMode.CLAMP);
                        paint.setShader(shader);
                    }
                } else if (sentenceText.getTextColorOriration() == 3) {
                    // In mode 3 the shader is cleared only when the style has a colorful bean;
                    // otherwise the paint keeps its current shader.
                    if (sentenceText.getTextStyleBean().getColorfulBean() != null) {
                        paint.setShader(null);
                    }
                }
                // Vertical: the next column moves right by this column's lineWidth plus lineSpace.
                // Horizontal: the next baseline moves down by descent + lineSpace + ascent; for
                // example, ascent 30, descent 8 and lineSpace 10 give 48.
                if (vertical) {
                    newX += measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
                } else {
                    textY += textDescent + measureInfo.lineSpace + textAscent;
                }
            }
        }
    }

    /**
     * Falls back to Center when there is no text or style. startDraw treats that the same as any
     * value other than Start or End.
     */
    protected SentenceAlign getAlign(T sentenceText) {
        if (sentenceText != null && sentenceText.getTextStyleBean() != null) {
            return sentenceText.getTextStyleBean().getAlign();
        }
        return SentenceAlign.Center;
    }

    /**
     * The overloads fill in defaults, drawShadow true and the colours from
     * sentenceText.getTextColors(), and all of them end in the last overload.
     */
    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, int currentLineIndex, long currentInProgress, boolean vertical, PointF center) {
        drawSingle(canvas, x, y, paint, sentenceText, measureInfo, currentLineIndex, currentInProgress, vertical, center, true);
    }

    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, int currentLineIndex, long currentInProgress, boolean vertical, PointF center, boolean drawShadow) {
        // A null sentenceText draws nothing here, because the colours are read from it.
        if (sentenceText != null) {
            drawSingle(canvas, x, y, paint, sentenceText, sentenceText.getTextColors(), measureInfo, currentLineIndex, currentInProgress, vertical, center, drawShadow);
        }
    }

    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, int[] colors, MeasureInfo measureInfo, int currentLineIndex, long currentInProgress, boolean vertical, PointF center) {
        drawSingle(canvas, x, y, paint, sentenceText, colors, measureInfo, currentLineIndex, currentInProgress, vertical, center, true);
    }

    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, int[] colors, MeasureInfo measureInfo, int currentLineIndex, long currentInProgress, boolean vertical, PointF center, boolean drawShadow) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // textH is one line of text, from ascent to descent; it is the per-glyph step in vertical
        // mode.
        float textH = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
        // This lookup runs before the loop's checks, so measureInfo and its lineMeasureInfos must
        // be non-null and currentLineIndex must be in range when this is called.
        MeasureInfo.LineMeasureInfo lineMeasureInfo = measureInfo.lineMeasureInfos.get(currentLineIndex);
        int currentIndex = 0;
        // Runs once per line, before any glyph, with currentIndex 0 and no chars.
        beforeLineDraw(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfo, currentLineIndex, totalIndex, currentIndex, null, currentInProgress);
        int i = 0;
        char[] currentDrawChars = null;
        // The loop stops on an empty lineContent or after its last char. i counts chars, while
        // currentIndex and totalIndex count glyphs.
        while (measureInfo != null && measureInfo.lineMeasureInfos != null && currentLineIndex < measureInfo.lineMeasureInfos.size() && !TextUtils.isEmpty(measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent) && i < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
            char drawChar = measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(i);
            currentDrawChars = null;
            // An emoji char and the char after it form one glyph. An emoji in the last position
            // leaves currentDrawChars null: nothing is drawn and x and y stay put, but i still
            // skips two and both counters still advance.
            boolean isEmoji = isEmojiCharacter(drawChar);
            if (isEmoji) {
                if ((i + 1) < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
                    currentDrawChars = new char[]{drawChar, measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(i + 1)};
                }
            } else {
                currentDrawChars = new char[]{drawChar};
            }
            if (currentDrawChars != null) {
                if (paint.getShader() == null && colors != null && colors.length > 0) {
                    // Colours cycle only when no shader is set. The index is totalIndex. Example:
                    // 3 colours, totalIndex 4 gives 4 % 3 = 1.
                    paint.setColor(colors[totalIndex % colors.length]);
                }
                //保存画布
                canvas.save();
                // The save above and the restore below bracket beforeDraw, the timeline hook, the
                // drawing and afterDraw. Any transform or clip a hook applies therefore affects
                // only this glyph, and afterBehindDraw sees the canvas after restore.
                boolean result = beforeDraw(canvas, x, y, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, currentInProgress, vertical, center);
                // Both hooks run before the glyph is measured and drawn, so a change a hook makes
                // to the paint's size or colour affects this glyph's width and look.
                boolean withTimelineResult = generateArrowTimeline(sentenceText, currentInProgress, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, vertical, center, canvas, x, y, paint);
                // The measured width is used for the horizontal advance even when the glyph is not
                // drawn.
                float currentCharWidth = paint.measureText(currentDrawChars, 0, currentDrawChars.length);
                Path drawPath = getDrawPath(canvas, x, y, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, currentInProgress);
                if (result && withTimelineResult) {
                    //绘制当前文字
                    if (drawPath != null) {
                        // The shadow is drawn first so the main glyph covers it.
                        if (drawShadow && shadowPaint != null) {
                            canvas.drawTextOnPath(currentDrawChars, 0, currentDrawChars.length, drawPath, 0, 0, shadowPaint);
                        }
                        canvas.drawTextOnPath(currentDrawChars, 0, currentDrawChars.length, drawPath, 0, 0, paint);
                    } else {
                        if (drawShadow && shadowPaint != null) {
                            canvas.drawText(currentDrawChars, 0, currentDrawChars.length, x, y, shadowPaint);
                        }
                        canvas.drawText(currentDrawChars, 0, currentDrawChars.length, x, y, paint);
                    }
                }
                // afterDraw gets the position before the advance, which is this glyph's own
                // position.
                afterDraw(canvas, x, y, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, currentInProgress);
                //恢复画布，防止文本有旋转角度
                canvas.restore();
                afterBehindDraw(canvas, x, y, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, currentInProgress);
                // Vertical: step down by textH scaled by 1 + letterSpace; for example, textH 40
                // and letterSpace 0.5 give 60. Horizontal: step right by the measured width, with
                // no letter spacing added.
                if (vertical) {
                    y += textH + textH * sentenceText.getTextStyleBean().getLetterSpace();
                } else {
                    x += currentCharWidth;
                }
            }
            if (isEmoji) {
                i += 2;
            } else {
                i += 1;
            }
            currentIndex++;
            totalIndex++;
        }
        // Receives the position past the last glyph, currentIndex equal to the line's glyph count,
        // and the last glyph's chars. Those chars are null when the line was empty or ended on a
        // lone emoji char.
        afterLineDraw(canvas, x, y, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos.get(currentLineIndex), currentLineIndex, totalIndex, currentIndex, currentDrawChars, currentInProgress);
    }

    /***
     *  对应子文本单词列表生成对应节点和路径
     * @param sentenceText 文本对象
     * @param currentInProgress 当前播放时进度
     * @param measureInfo       当前测量类对象
     * @param lineMeasureInfo   当前行测量类对象
     * @param currentLine       当前第几行
     * @param totalIndex        当前第几个单词
     * @param currentIndex      当前第几个文字
     * @param currentDrawChars  当前绘制文字
     * @param vertical 是否纵向
     */
    private boolean generateArrowTimeline(T sentenceText, long currentInProgress, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int totalIndex, int currentIndex, char[] currentDrawChars, boolean vertical, PointF center, Canvas canvas, float x, float y, Paint paint) {
        int progressIndex = -1;
        float progressIndexPercent = 0;
        long indexStartTime = 0L;
        // Word cards are used only when the list is non-empty, no longer than the content's char
        // count, and has an entry at totalIndex. Otherwise the time is split evenly.
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0 && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length() && sentenceText.getRowWordCardArray().size() > totalIndex) {
            //如果在当前单词的播放时间内
            if (currentInProgress >= sentenceText.getRowWordCardArray().get(totalIndex).startTime && currentInProgress <= sentenceText.getRowWordCardArray().get(totalIndex).endTime) {
                progressIndex = totalIndex;
                indexStartTime = sentenceText.getRowWordCardArray().get(totalIndex).startTime;
                progressIndexPercent = (currentInProgress - sentenceText.getRowWordCardArray().get(totalIndex).startTime) * 1.0f / (sentenceText.getRowWordCardArray().get(totalIndex).endTime - sentenceText.getRowWordCardArray().get(totalIndex).startTime);
            } else if (currentInProgress > sentenceText.getRowWordCardArray().get(totalIndex).endTime) {
                progressIndex = totalIndex + 1;
                indexStartTime = sentenceText.getRowWordCardArray().get(totalIndex).startTime;
                progressIndexPercent = 0;
            } else if (currentInProgress < sentenceText.getRowWordCardArray().get(totalIndex).startTime) {
                progressIndex = totalIndex - 1;
                indexStartTime = sentenceText.getRowWordCardArray().get(totalIndex).startTime;
                progressIndexPercent = 0;
            }
        } else {
            //根据均分算法计算index和percent
            float wordAvgTime = 0;
            // Even split over the content's chars: each char gets (endTime - startTime) / length
            // ms, truncated to an int. Example: 0 to 1000 over 4 chars gives 250; progress 600
            // then gives progressIndex 2 and percent 100 / 250 = 0.4, and glyph 1 starts at 250.
            int wordLength = sentenceText.getContent().length();
            if (wordLength > 0) {
                wordAvgTime = 1.0f * (measureInfo.endTime - measureInfo.startTime) / wordLength;
            }
            int wordAvgTimeInt = (int) wordAvgTime;
            if (wordAvgTimeInt > 0) {
                progressIndex = (int) ((currentInProgress - measureInfo.startTime) / wordAvgTimeInt);
                progressIndexPercent = (currentInProgress - measureInfo.startTime) * 1.0f % wordAvgTimeInt / wordAvgTimeInt;
                //开始绘制每个单词的时间
                indexStartTime = measureInfo.startTime + wordAvgTimeInt * totalIndex;
            } else {
                // A share below 1 ms, or empty content, leaves progressIndex 0, percent 0 and
                // start time 0.
                progressIndex = 0;
            }
        }
        // This result is the second condition drawSingle checks before drawing the glyph.
        return beforeDrawWithTimeline(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfo, currentLine, totalIndex, currentIndex, currentDrawChars, currentInProgress, vertical, center, progressIndex, progressIndexPercent, indexStartTime);
    }
}
