/*
 * Draws one or two groups of text lines character by character around a center point, either as
 * horizontal rows or as vertical columns, on top of whatever the wrapped decorator drew first.
 * onDraw chooses a paint shader from the sentence's color mode, walks the lines of the first group
 * and, when the measure reports double-line text, walks a second group placed after an extra gap
 * and aligned to the far edge of the box. For each line, drawSingle splits the content into single
 * chars or two-char surrogate pairs and runs a fixed sequence per glyph: beforeDraw, getDrawPath,
 * the shadow then the text, afterDraw, canvas restore, afterBehindDraw. The totalIndex field
 * counts glyphs within a group, and onDraw resets it before each group, so drawSingle depends on
 * being called in line order from onDraw.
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
 * 双行文字逐字绘制的基类
 * 支持横排和竖排，每个字符单独绘制，子类可在绘制前后处理。
 */
public abstract class BaseDrawDoubleLineSingleWordOnce<T extends SentenceText> extends AbstractDecorator<T> {

    /**
     * Running glyph counter for the group being drawn. drawSingle increments it once per char or
     * pair, including a trailing lone surrogate that is skipped, and passes it to every hook. It
     * is an instance field, so its value carries from one line to the next until onDraw resets it.
     */
    private int totalIndex = 0;

    /**
     * When non-null, every glyph is drawn twice with the same text and position, first with this
     * paint and then with the main paint, so the text sits on top of its shadow.
     */
    private Paint shadowPaint = null;  // 阴影画笔

    public BaseDrawDoubleLineSingleWordOnce(Decotator<T> decotator, Paint shadowPaint) {
        super(decotator);
        this.shadowPaint = shadowPaint;
    }

    public Paint getShadowPaint() {
        return shadowPaint;
    }

    /**
     * 横排画第一组中的一行
     */
    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo,
                              int i, long progress, TextStyleBean textStyleBean, float textSize) {
        // Horizontal shortcut for the first group: vertical is fixed to false, so x advances by
        // the glyph width rather than y by the line height.
        drawSingleOne(canvas, x, y, paint, sentenceText, measureInfo, i, progress, false, textStyleBean, textSize);
    }

    /**
     * 画一号行
     */
    protected void drawSingleOne(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, int i,
                                 long progress, boolean vertical, TextStyleBean textStyleBean, float textSize) {
        // Only sentenceText is checked here. measureInfo is dereferenced directly, so a caller
        // must pass a non-null one, as onDraw does after its own null checks.
        if (sentenceText != null) {
            drawSingle(canvas, x, y, paint, sentenceText, sentenceText.getTextColors(), measureInfo, measureInfo.lineMeasureInfos,
                    i, progress, vertical, textStyleBean, textSize);
        }
    }

    /**
     * 画两号行
     */
    protected void drawSingleTwo(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo,
                                 int i, long progress, boolean vertical, TextStyleBean textStyleBean, float textSize) {
        // Returns without drawing when the second group's line list is absent, so single-line
        // measures can go through this method safely.
        if (sentenceText != null && measureInfo != null && measureInfo.lineTwoMeasureInfos != null) {
            drawSingle(canvas, x, y, paint, sentenceText, sentenceText.getTextColors(), measureInfo, measureInfo.lineTwoMeasureInfos,
                    i, progress, vertical, textStyleBean, textSize);
        }
    }

    /**
     * 逐个字符画出第i行
     */
    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T sentenceText, int[] textColors, MeasureInfo measureInfo,
                              List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, int i, long progress, boolean vertical,
                              TextStyleBean textStyleBean, float textSize) {
        // chars holds the glyph for the current step: one char, a surrogate pair, or null when a
        // surrogate is the last char of the line and cannot form a pair.
        char[] chars = null;  // 字符
        int textIndex = 0; // text的index
        int indexNum = 0; // 当前记录是第几个字符

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full glyph height used as the step between chars in a vertical column; for example,
        // ascent -40 and descent 10 give a step of 50.
        float measure = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);

        // The bounds and emptiness checks run again on every pass, so an out-of-range i or an
        // empty line simply draws nothing instead of throwing.
        while (lineMeasureInfos != null && i < lineMeasureInfos.size() && !TextUtils.isEmpty(lineMeasureInfos.get(i).lineContent) &&
                textIndex < lineMeasureInfos.get(i).lineContent.length()) {
            char textStr = lineMeasureInfos.get(i).lineContent.charAt(textIndex);
            chars = null;
            // 当前字符串是emoji
            boolean isEmoji = isEmojiCharacter(textStr);
            if (isEmoji) {
                // A surrogate at the last index has no partner, so chars stays null and that
                // position is skipped. The counters still advance, so the indices given to later
                // hooks do not shift.
                if ((textIndex + 1) < lineMeasureInfos.get(i).lineContent.length()) {
                    chars = new char[]{textStr, lineMeasureInfos.get(i).lineContent.charAt(textIndex + 1)};
                }
            } else {
                chars = new char[]{textStr};
            }
            if (chars != null) {
                // Per-char colors apply only when no shader is set, as in color mode 3. The index
                // is 2*totalIndex+indexNum; in the first line both counters start at 0, so with 4
                // colors the glyphs use colors 0, 3, 2, 1, 0, and so on.
                if (paint.getShader() == null && textColors != null && textColors.length > 0) {
                    paint.setColor(textColors[(this.totalIndex + this.totalIndex + indexNum) % textColors.length]);
                }
                // The save/restore pair brackets beforeDraw, the drawing and afterDraw, so any
                // canvas transform a hook applies for one glyph is undone before the next glyph.
                canvas.save();
                // True only for the final glyph of the last line in this list. For example, a last
                // line "ab" gives 1+1>=2 at textIndex 1, and a surrogate pair at index 0 of a
                // two-char line gives 0+2>=2.
                boolean isEnd = i == lineMeasureInfos.size() - 1 && (isEmoji ? 2 : 1) + textIndex >= lineMeasureInfos.get(i).lineContent.length();
                beforeDraw(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfos.get(i), i, this.totalIndex, indexNum,
                        chars, progress, textStyleBean, textSize, isEnd);
                // Measured after beforeDraw, so any change a hook makes to the paint's text size
                // or typeface also changes the advance to the next glyph.
                float characterWidth = paint.measureText(chars, 0, chars.length);

                Path drawPath = getDrawPath(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfos.get(i), i, this.totalIndex,
                        indexNum, chars, progress, textStyleBean, textSize);
                // A non-null path from the subclass places the glyph along that path with zero
                // offsets. Otherwise the glyph is drawn with its baseline at (x, y).
                if (drawPath != null) {
                    if (shadowPaint != null) {
                        canvas.drawTextOnPath(chars, 0, chars.length, drawPath, 0, 0, shadowPaint);
                    }
                    canvas.drawTextOnPath(chars, 0, chars.length, drawPath, 0, 0, paint);
                } else {
                    if (shadowPaint != null) {
                        canvas.drawText(chars, 0, chars.length, x, y, shadowPaint);
                    }
                    canvas.drawText(chars, 0, chars.length, x, y, paint);
                }

                afterDraw(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfos.get(i), i, this.totalIndex, indexNum,
                        chars, progress, textStyleBean, textSize);
                canvas.restore();

                // Runs after restore, so this hook draws in the canvas state that was in effect
                // before the glyph's transforms.
                afterBehindDraw(canvas, x, y, paint, sentenceText, measureInfo, lineMeasureInfos.get(i), i, this.totalIndex, indexNum,
                        chars, progress, textStyleBean, textSize);

                if (vertical) {
                    y += measure;
                } else {
                    // Horizontal advance is the glyph width plus the paint's letter-spacing value.
                    // Skipped positions do not move x or y.
                    x += characterWidth + paint.getLetterSpacing();
                }
            }

            // Step past both halves of a surrogate pair, or past the single char.
            if (isEmoji) {
                textIndex += 2;
            } else {
                textIndex++;
            }
            indexNum++;
            this.totalIndex++;
        }
    }


    /**
     * Draws the inner decorator first and then returns without drawing its own text if any
     * required argument is null.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF marginRect, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo,
                       long progress, float rotationAngle, float textSize, float offsetX, PointF points, boolean isVertical) {
        super.onDraw(canvas, paint, marginRect, sentenceText, textStyleBean, measureInfo, progress, rotationAngle, textSize, offsetX, points, isVertical);
        if (canvas != null && paint != null && marginRect != null && sentenceText != null && textStyleBean != null &&
                measureInfo != null && points != null) {

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float ascent = Math.abs(fontMetrics.ascent);
            float descent = Math.abs(fontMetrics.descent);

            // Top-left of a box centered on points. For example, center (500, 300) with a 200x100
            // box gives x=400 and y=250; with ascent 40 the first baseline lineY is 290.
            float x = points.x - measureInfo.drawWidth / 2; // 左上角横坐标
            float y = points.y - measureInfo.drawHeight / 2; // 左上角纵坐标
            float lineY = y + ascent;  // 当前行基线纵坐标

            // Both branches set the same initial shader. Mode 1 is a vertical gradient over one
            // line's height, mode 2 is a horizontal gradient across the box width, mode 3 clears
            // the shader so per-char colors apply, and mode 4 uses DazzlingUtil's shader. A null
            // shader from DazzlingUtil, or any other mode value, leaves the paint's current shader
            // in place.
            if (isVertical) {
                if (sentenceText.getTextColorOriration() == 1) {
                    if (sentenceText.getGradientColor() != null) {
                        paint.setShader(sentenceText.getGradientColor().getShader(x, lineY - ascent, x + measureInfo.drawWidth, lineY + descent));
                    } else {
                        paint.setShader(new LinearGradient(x, lineY - ascent, x, lineY + descent,
                                sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                    }
                } else if (sentenceText.getTextColorOriration() == 2) {
                    if (sentenceText.getGradientColor() != null) {
                        paint.setShader(sentenceText.getGradientColor().getShader(x, lineY - ascent, x + measureInfo.drawWidth, lineY + descent));
                    } else {
                        paint.setShader(new LinearGradient(x, lineY, x + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                null, Shader.TileMode.CLAMP));
                    }
                } else if (sentenceText.getTextColorOriration() == 3) {
                    // 多彩
                    paint.setShader(null);
                } else if (sentenceText.getTextColorOriration() == 4) {
                    Shader dazzlingShader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, points.x, points.y, measureInfo.drawWidth, measureInfo.drawHeight);
                    if (dazzlingShader != null) {
                        paint.setShader(dazzlingShader);
                    }
                }
            } else {
                if (sentenceText.getTextColorOriration() == 1) {
                    if (sentenceText.getGradientColor() != null) {
                        paint.setShader(sentenceText.getGradientColor().getShader(x, lineY - ascent, x + measureInfo.drawWidth, lineY + descent));
                    } else {
                        paint.setShader(new LinearGradient(x, lineY - ascent, x, lineY + descent,
                                sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                    }
                } else if (sentenceText.getTextColorOriration() == 2) {
                    if (sentenceText.getGradientColor() != null) {
                        paint.setShader(sentenceText.getGradientColor().getShader(x, lineY - ascent, x + measureInfo.drawWidth, lineY + descent));
                    } else {
                        paint.setShader(new LinearGradient(x, lineY, x + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                null, Shader.TileMode.CLAMP));
                    }
                } else if (sentenceText.getTextColorOriration() == 3) {
                    // 多彩
                    paint.setShader(null);
                } else if (sentenceText.getTextColorOriration() == 4) {
                    Shader dazzlingShader = DazzlingUtil.getInstance().getDazzlingShader(sentenceText, points.x, points.y, measureInfo.drawWidth, measureInfo.drawHeight);
                    if (dazzlingShader != null) {
                        paint.setShader(dazzlingShader);
                    }
                }
            }
            // Forces full opacity and removes any shadow layer already on the paint before the
            // glyphs are drawn.
            paint.setAlpha(255);
            paint.clearShadowLayer();

            // The first group's color indices start from zero.
            totalIndex = 0;
            float temp = x;  // 当前行起始横坐标
            for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
                // Each vertical column restarts at the top baseline, and each horizontal row
                // restarts at the left edge of the box.
                if (isVertical) {
                    lineY = points.y - measureInfo.drawHeight / 2 + ascent;
                } else {
                    temp = points.x - measureInfo.drawWidth / 2;
                }
                // The start hook runs once, before the first line of whichever group currentIsOne
                // selects; here it is the first group.
                if (i == 0 && measureInfo.currentIsOne) {
                    drawCurrentOnStart(canvas, temp, lineY, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos,
                            measureInfo.lineMeasureInfos.get(i), progress, textStyleBean);
                }

                drawSingleOne(canvas, temp, lineY, paint, sentenceText, measureInfo, i, progress, isVertical, textStyleBean, textSize);

                // After each line, the shader is set again for the next line. With a GradientColor
                // it spans the whole box; otherwise the band moves with the current position. Mode
                // 4 is not reapplied, so the dazzling shader stays on the paint.
                if (isVertical) {
                    if (sentenceText.getTextColorOriration() == 1) {
                        if (sentenceText.getGradientColor() != null) {
                            paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                        } else {
                            paint.setShader(new LinearGradient(temp, lineY - ascent, temp, lineY + descent,
                                    sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                        }

                    } else if (sentenceText.getTextColorOriration() == 2) {
                        if (sentenceText.getGradientColor() != null) {
                            paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                        } else {
                            paint.setShader(new LinearGradient(temp, lineY, temp + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                    null, Shader.TileMode.CLAMP));
                        }
                    } else if (sentenceText.getTextColorOriration() == 3) {
                        // 多彩
                        if (sentenceText.getTextStyleBean().getColorfulBean() != null) {
                            paint.setShader(null);
                        }
                    }
                } else {
                    if (sentenceText.getTextColorOriration() == 1) {
                        if (sentenceText.getGradientColor() != null) {
                            paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                        } else {
                            // Baseline of the next row: with ascent 40, descent 10, lineSpace 5
                            // and lineY 100 this gives 155, so the gradient spans 115 to 165.
                            float nextLineY = lineY + descent + measureInfo.lineSpace + ascent;
                            paint.setShader(new LinearGradient(temp, nextLineY - ascent, temp, nextLineY + descent,
                                    sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                        }
                    } else if (sentenceText.getTextColorOriration() == 2) {
                        if (sentenceText.getGradientColor() != null) {
                            paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                        } else {
                            paint.setShader(new LinearGradient(temp, lineY, temp + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                    null, Shader.TileMode.CLAMP));
                        }
                    } else if (sentenceText.getTextColorOriration() == 3) {
                        // 多彩
                        if (sentenceText.getTextStyleBean().getColorfulBean() != null) {
                            paint.setShader(null);
                        }
                    }
                }


                // The end hook runs after the last line of each group, whichever group
                // currentIsOne selects.
                if (i == measureInfo.lineMeasureInfos.size() - 1) {
                    drawCurrentOnEnd(canvas, temp, lineY, paint, sentenceText, measureInfo, measureInfo.lineMeasureInfos,
                            measureInfo.lineMeasureInfos.get(i), progress, textStyleBean, textSize);
                }
                // Vertical columns step right by the line's width plus lineSpace; horizontal rows
                // step down by a full glyph height plus lineSpace.
                if (isVertical) {
                    temp += measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
                } else {
                    lineY += descent + measureInfo.lineSpace + ascent;
                }
            }
            // 第二行计算
            if (measureInfo.isDoubleLine()) {
                // The second group begins after an extra subSpace gap beyond the normal line
                // spacing, measured from where the first group ended.
                if (isVertical) {
                    temp += measureInfo.lineSpace + measureInfo.subSpace;
                } else {
                    lineY += measureInfo.lineSpace + measureInfo.subSpace;
                }
                // The second group's color indices restart at zero, so its colors line up the same
                // way as the first group's.
                totalIndex = 0;
                for (int i = 0; measureInfo.lineTwoMeasureInfos != null && i < measureInfo.lineTwoMeasureInfos.size(); i++) {
                    if (isVertical) {
                        // Vertical columns of the second group are bottom-aligned: center y 300,
                        // drawHeight 100, lineHeight 60 and ascent 40 give a baseline of
                        // 350-60+40=330.
                        lineY = points.y + measureInfo.drawHeight / 2 - measureInfo.lineTwoMeasureInfos.get(i).lineHeight + ascent;
                    } else {
                        // Horizontal rows of the second group are right-aligned: center x 500,
                        // drawWidth 200 and lineWidth 120 give a start x of 600-120=480.
                        temp = points.x + measureInfo.drawWidth / 2 - measureInfo.lineTwoMeasureInfos.get(i).lineWidth;
                    }

                    // Only when currentIsOne is false does the start hook run here instead of in
                    // the first group.
                    if (i == 0 && !measureInfo.currentIsOne) {
                        drawCurrentOnStart(canvas, temp, lineY, paint, sentenceText, measureInfo, measureInfo.lineTwoMeasureInfos,
                                measureInfo.lineTwoMeasureInfos.get(i), progress, textStyleBean);
                    }

                    drawSingleTwo(canvas, temp, lineY, paint, sentenceText, measureInfo, i, progress, isVertical, textStyleBean, textSize);

                    // Same shader reset as in the first group, using this group's aligned temp and
                    // lineY, so the band follows the right-aligned or bottom-aligned positions.
                    if (isVertical) {
                        if (sentenceText.getTextColorOriration() == 1) {
                            if (sentenceText.getGradientColor() != null) {
                                paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                            } else {
                                paint.setShader(new LinearGradient(temp, lineY - ascent, temp, lineY + descent,
                                        sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                            }

                        } else if (sentenceText.getTextColorOriration() == 2) {
                            if (sentenceText.getGradientColor() != null) {
                                paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                            } else {
                                paint.setShader(new LinearGradient(temp, lineY, temp + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                        null, Shader.TileMode.CLAMP));
                            }
                        } else if (sentenceText.getTextColorOriration() == 3) {
                            // 多彩
                            if (sentenceText.getTextStyleBean().getColorfulBean() != null) {
                                paint.setShader(null);
                            }
                        }
                    } else {
                        if (sentenceText.getTextColorOriration() == 1) {
                            if (sentenceText.getGradientColor() != null) {
                                paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                            } else {
                                float nextLineY = lineY + descent + measureInfo.lineSpace + ascent;
                                paint.setShader(new LinearGradient(temp, nextLineY - ascent, temp, nextLineY + descent,
                                        sentenceText.getTextColors(), null, Shader.TileMode.CLAMP));
                            }
                        } else if (sentenceText.getTextColorOriration() == 2) {
                            if (sentenceText.getGradientColor() != null) {
                                paint.setShader(sentenceText.getGradientColor().getShader(x, y, x + measureInfo.drawWidth, y + measureInfo.drawHeight));
                            } else {
                                paint.setShader(new LinearGradient(temp, lineY, temp + measureInfo.drawWidth, lineY, sentenceText.getTextColors(),
                                        null, Shader.TileMode.CLAMP));
                            }
                        } else if (sentenceText.getTextColorOriration() == 3) {
                            // 多彩
                            if (sentenceText.getTextStyleBean().getColorfulBean() != null) {
                                paint.setShader(null);
                            }
                        }
                    }

                    // The end hook for the second group runs after its last line, using that
                    // line's start position.
                    if (i == measureInfo.lineTwoMeasureInfos.size() - 1) {
                        drawCurrentOnEnd(canvas, temp, lineY, paint, sentenceText, measureInfo, measureInfo.lineTwoMeasureInfos,
                                measureInfo.lineTwoMeasureInfos.get(i), progress, textStyleBean, textSize);
                    }
                    if (isVertical) {
                        temp += measureInfo.lineTwoMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
                    } else {
                        lineY += descent + measureInfo.lineSpace + ascent;
                    }
                }
            }
        }
    }

    /**
     * Called inside the per-glyph save, before measuring and drawing, with the group counter, the
     * index within the line and whether this is the group's final glyph. Paint or canvas changes
     * made here affect this glyph's draw and its advance.
     */
    protected abstract void beforeDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                       int i, int totalIndex, int currentIndex, char[] charArray, long progress,
                                       TextStyleBean textStyleBean, float textSize, boolean isEnd);

    /**
     * Runs after the glyph and its shadow are drawn, while the per-glyph canvas state is still
     * active.
     */
    protected abstract void afterDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                      int i, int totalIndex, int currentIndex, char[] charArray, long progress,
                                      TextStyleBean textStyleBean, float textSize);

    /**
     * Optional hook with an empty default, called after the canvas is restored for each drawn
     * glyph.
     */
    protected void afterBehindDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                   int i, int totalIndex, int currentIndex, char[] charArray, long progress,
                                   TextStyleBean textStyleBean, float textSize) {

    }

    /**
     * Returning null draws the glyph at the baseline point; returning a path draws the glyph along
     * it, for both the shadow and the text.
     */
    protected abstract Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                        int i, int totalIndex, int currentIndex, char[] charArray, long progress,
                                        TextStyleBean textStyleBean, float textSize);

    /**
     * Called once per draw with the start coordinates of the first line of the group that
     * currentIsOne selects, before any of that line's glyphs are drawn.
     */
    protected abstract void drawCurrentOnStart(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo,
                                               List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, MeasureInfo.LineMeasureInfo lineMeasureInfo, long progress,
                                               TextStyleBean textStyleBean);

    /**
     * Called after the last line of each group with that line's start coordinates, after the
     * shader for the next line has already been set.
     */
    protected abstract void drawCurrentOnEnd(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo,
                                             List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, MeasureInfo.LineMeasureInfo lineMeasureInfo, long progress,
                                             TextStyleBean textStyleBean, float textSize);


}
