/*
 * Draws a sentence with a karaoke fill. The base decorator draws first, then the part already sung
 * is drawn again with a horizontal gradient of the style's karaoke colours, clipped to the
 * playback progress. If the sentence has per-word timing cards, each line goes to drawKarSingle,
 * which fills finished characters whole and the playing one partly. Otherwise progress is a share
 * of the total draw width spread across lines: covered lines are drawn whole through drawSingle
 * and the line holding the edge is clipped. copyPaint is drawn under the main paint in each
 * clipped region, and an optional marker bitmap sits at the progress edge.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.ArrayList;

public class DrawKaraokeSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Set once in the constructor; the karaoke pass runs only when this is true and the style also
     * has karaoke colours.
     */
    private boolean needDrawKar = false;
    /**
     * Marker image drawn at the moving edge of the fill; it is drawn only when
     * BitmapUtil.isBitmapEnable accepts it.
     */
    private Bitmap karokImg;

    private Paint copyPaint;//阴影画笔，要跟主画笔放到一起，（先画阴影，再逐步画主画笔，然后取色画做靓的文字）
    /**
     * The shadow paint goes to the base class and is read back through getShadowPaint() on each
     * draw.
     */
    public DrawKaraokeSingleWordOnce(Decotator<T> decotator, Paint shadowPaint, boolean needDrawKar, Bitmap karokImg) {
        super(decotator, shadowPaint);
        this.needDrawKar = needDrawKar;
        this.karokImg = karokImg;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF drawRect, T sentenceText, TextStyleBean textStyleBean
            , MeasureInfo measureInfo, long currentTime, float scaleAlpha, float sentenceTextAlphaValue, float rotateDegress, PointF centerRotate, boolean isVertical) {

        // The base drawing runs before the null guard below, so the guard only protects the
        // karaoke pass.
        super.onDraw(canvas, paint, drawRect, sentenceText, textStyleBean, measureInfo
                , currentTime, scaleAlpha, sentenceTextAlphaValue, rotateDegress, centerRotate, isVertical);

        if (canvas == null || paint == null || drawRect == null || sentenceText == null
                || textStyleBean == null || measureInfo == null || centerRotate == null) {
            return;
        }

        if (getShadowPaint() != null) {
            // copyPaint is rebuilt on every call from the shadow paint, taking the main paint's
            // colour and its current shader. This happens before the karaoke gradient replaces
            // that shader further down.
            copyPaint = new Paint(getShadowPaint());
            copyPaint.setColor(paint.getColor());
            copyPaint.setShader(paint.getShader());
        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float _ascent = Math.abs(fontMetrics.ascent);
        float _descent = Math.abs(fontMetrics.descent);
        float x = centerRotate.x - measureInfo.drawWidth / 2;
        // Start at the top-left of the centred draw box, with y moved down by the ascent so it is
        // a text baseline.
        float y = centerRotate.y - measureInfo.drawHeight / 2 + _ascent;

        // This and the style and shader changes below are made on the caller's Paint object, so
        // they remain on it after this method returns.
        paint.setAlpha(255);

        // The karaoke pass needs the style flag, a non-empty colour array and needDrawKar all at
        // once; if any is missing, only the base drawing is shown.
        if (textStyleBean.isHasKaroke() && textStyleBean.getKarokColor() != null
                && textStyleBean.getKarokColor().length > 0 && needDrawKar) {
            paint.clearShadowLayer();
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // The gradient runs left to right across the whole draw width at the centre y, in
            // vertical mode too.
            paint.setShader(new LinearGradient(centerRotate.x - measureInfo.drawWidth / 2, centerRotate.y
                    , centerRotate.x + measureInfo.drawWidth / 2, centerRotate.y, textStyleBean.getKarokColor()
                    , null, Shader.TileMode.CLAMP));


            //对于逐个卡拉OK的需要进行单独绘制
            ArrayList<ChildLyricText> childLyricTexts = sentenceText.getRowWordCardArray();
            // Per-word timing is used only when there is at least one card and no more cards than
            // content characters. Otherwise control falls through to the proportional width path.
            if (childLyricTexts != null && sentenceText.getRowWordCardArray().size() > 0
                    && sentenceText.getRowWordCardArray().size() <= sentenceText.getContent().length()) {
                // Running count of characters in earlier lines, passed to drawKarSingle as
                // beforeOverIndex.
                int _count = 0;
                for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
                    // In vertical mode each line is a column: alignment sets its starting y, and x
                    // moves column by column. In horizontal mode alignment sets x, and y moves
                    // from line to line.
                    if (isVertical) {
                        if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                            y = centerRotate.y - measureInfo.drawHeight / 2 + _ascent;
                        } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                            y = centerRotate.y + measureInfo.drawHeight / 2 - measureInfo.lineMeasureInfos.get(i).lineHeight + _ascent;
                        } else {
                            // Centre alignment puts the column's middle on the rotation centre.
                            y = centerRotate.y - measureInfo.lineMeasureInfos.get(i).lineHeight / 2 + _ascent;
                        }
                    } else {
                        if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                            x = centerRotate.x - measureInfo.drawWidth / 2;
                        } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                            x = centerRotate.x + measureInfo.drawWidth / 2 - measureInfo.lineMeasureInfos.get(i).lineWidth;
                        } else {
                            x = centerRotate.x - measureInfo.lineMeasureInfos.get(i).lineWidth / 2;
                        }
                    }
                    boolean isReturn = drawKarSingle(canvas, x, y, paint, sentenceText, measureInfo.lineMeasureInfos.get(i), (int) measureInfo.lineSpace, currentTime, isVertical, _count);
                    _count += measureInfo.lineMeasureInfos.get(i).lineContent.length();
                    // drawKarSingle returns true once it has drawn the character that is playing.
                    // Lines after it are left with only the base rendering.
                    if (isReturn) return;
                    if (isVertical) {
                        x += measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
                    } else {
                        // Next baseline = current baseline + descent + line space + ascent.
                        y += _descent + measureInfo.lineSpace;
                        y += _ascent;
                    }
                }
                // The timing path never reaches the proportional path below, even when no line
                // reported an active character.
                return;
            }

            //计算当前时间占时间的百分比，然后乘以卡拉OK能够渲染的区域宽度
            float karColorProgressWidth = (currentTime - sentenceText.getStartTime()) * 1.0f / (sentenceText.getEndTime() - sentenceText.getStartTime()) * measureInfo.totalDrawWidth;
            // Sum of the lengths of lines already drawn fully; the fill left for the current line
            // is karColorProgressWidth minus this.
            float currentKareOKWidth = 0;

            //按行绘制卡拉OK
            for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
                boolean isBreak = false;
                if (isVertical) {
                    if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                        y = centerRotate.y - measureInfo.drawHeight / 2 + _ascent;
                    } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                        y = centerRotate.y + measureInfo.drawHeight / 2 - measureInfo.lineMeasureInfos.get(i).lineHeight + _ascent;
                    } else {
                        y = centerRotate.y - measureInfo.lineMeasureInfos.get(i).lineHeight / 2 + _ascent;
                    }
                    // In vertical mode progress is measured against each column's lineHeight
                    // rather than its width.
                    isBreak = karColorProgressWidth < (currentKareOKWidth + measureInfo.lineMeasureInfos.get(i).lineHeight);
                } else {
                    if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {
                        x = centerRotate.x - measureInfo.drawWidth / 2;
                    } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {
                        x = centerRotate.x + measureInfo.drawWidth / 2 - measureInfo.lineMeasureInfos.get(i).lineWidth;
                    } else {
                        x = centerRotate.x - measureInfo.lineMeasureInfos.get(i).lineWidth / 2;
                    }
                    isBreak = karColorProgressWidth < (currentKareOKWidth + measureInfo.lineMeasureInfos.get(i).lineWidth);
                }

                if (!isBreak) {//不需要剪切绘制
                    // drawSingle comes from the base class and is given the gradient paint, so a
                    // fully covered line is drawn in karaoke colours without clipping.
                    drawSingle(canvas, x, y, paint, sentenceText, measureInfo, i, currentTime,
                            isVertical, centerRotate, false);
                    if (isVertical) {
                        currentKareOKWidth += measureInfo.lineMeasureInfos.get(i).lineHeight;
                        x += measureInfo.lineMeasureInfos.get(i).lineWidth;
                        x += measureInfo.lineSpace;
                    } else {
                        currentKareOKWidth += measureInfo.lineMeasureInfos.get(i).lineWidth;
                        y += _descent;
                        y += measureInfo.lineSpace;
                        y += _ascent;
                    }
                } else {
                    if (isVertical) {
                        canvas.save();
                        float shadowRadius = 0;
                        if (getShadowPaint() != null) {
                            // The shadow paint's stroke width pads each clip edge, so outlines
                            // near the edge are not cut off.
                            shadowRadius = getShadowPaint().getStrokeWidth();
                        }
                        // The clip covers the full column width plus line space. Its bottom sits
                        // karColorProgressWidth − currentKareOKWidth below y − descent.
                        canvas.clipRect(x - shadowRadius, y - _ascent - shadowRadius//左上角坐标
                                , x + measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace + shadowRadius//右下角坐标
                                , (y - _descent) + (karColorProgressWidth - currentKareOKWidth) + shadowRadius);//右下角坐标
                        if (copyPaint != null) {
                            // The shadow copy is drawn first so the gradient text lands on top of
                            // it inside the same clip.
                            drawSingle(canvas, x, y, copyPaint, sentenceText, measureInfo, i, currentTime, isVertical, centerRotate, false);
                        }
                        drawSingle(canvas, x, y, paint, sentenceText, measureInfo, i, currentTime, isVertical, centerRotate, false);
                        // Restoring here ends the clip, so the marker bitmap below is drawn
                        // without being clipped.
                        canvas.restore();

                        //开始绘制卡拉OK提示
                        if (BitmapUtil.isBitmapEnable(karokImg)) {
                            // The marker is centred on the column and its bottom touches the
                            // fill's lower edge.
                            float karImgX = x + measureInfo.lineMeasureInfos.get(i).lineWidth / 2;
                            canvas.drawBitmap(karokImg, karImgX - karokImg.getWidth() / 2.0f, (y - _descent) + (karColorProgressWidth - currentKareOKWidth) - karokImg.getHeight(), null);
                        }
                    } else {
                        canvas.save();
                        float shadowRadius = 0;
                        if (getShadowPaint() != null) {
                            shadowRadius = getShadowPaint().getStrokeWidth();
                        }
                        // Horizontal clip: the right edge is x plus the fill left for this line.
                        // In the example that is x + (150 − 100) = x + 50, plus shadowRadius.
                        canvas.clipRect(x - shadowRadius, y - _ascent - shadowRadius
                                , x + (karColorProgressWidth - currentKareOKWidth + shadowRadius)
                                , y + _descent + measureInfo.lineSpace + shadowRadius);
                        if (copyPaint != null) {
                            drawSingle(canvas, x, y, copyPaint, sentenceText, measureInfo, i, currentTime, isVertical, centerRotate, false);
                        }
                        drawSingle(canvas, x, y, paint, sentenceText, measureInfo, i, currentTime, isVertical, centerRotate, false);
                        canvas.restore();

                        //开始绘制卡拉OK提示
                        if (BitmapUtil.isBitmapEnable(karokImg)) {
                            // Vertical middle of the text box, between y − ascent and y + descent.
                            // With ascent 30 and descent 10 this gives y − 10, so the marker is
                            // centred on the glyphs.
                            float karImgY = y + Math.abs(_descent) - (Math.abs(_descent) + Math.abs(_ascent)) / 2;
                            // The marker's right edge sits on the fill's right edge.
                            canvas.drawBitmap(karokImg, x + (karColorProgressWidth - currentKareOKWidth) - karokImg.getWidth(), karImgY - karokImg.getHeight() / 2.0f, null);
                        }
                    }
                    // Only one partial line is drawn; lines after the progress edge keep the base
                    // rendering.
                    return;
                }
            }
        }

    }


    /***
     * 绘制每个卡拉OK
     */
    private boolean drawKarSingle(Canvas canvas, float startX, float startY, Paint paint, T sentenceText
            , MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineSpace, long currentTime, boolean isVertical, int beforeOverIndex) {

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float _descent = Math.abs(fontMetrics.descent);

        // Ascent plus descent of the paint. It serves as the fill length for a character in
        // vertical mode and as the step between characters.
        float lineHeight = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);//无间距的行高

        char[] drawChar = null;
        // i indexes characters and j indexes timing cards. The loop runs only when the line's card
        // count equals its character count, and it stops at whichever index runs out first.
        for (int i = 0, j = 0; lineMeasureInfo != null && i < lineMeasureInfo.lineContent.length()
                && lineMeasureInfo.childLyricTexts != null && lineMeasureInfo.childLyricTexts.size() > 0
                && j < lineMeasureInfo.childLyricTexts.size() && lineMeasureInfo.childLyricTexts.size() == lineMeasureInfo.lineContent.length(); j++) {

            char currentChar = lineMeasureInfo.lineContent.charAt(i);
            boolean currentCharType = isEmojiCharacter(currentChar);
            int z = 1;
            drawChar = null;
            // A character isEmojiCharacter accepts is drawn together with the next char as a pair.
            // If it is the last char of the line there is no partner, drawChar stays null, and
            // nothing is drawn for it.
            if (currentCharType) {//测量绘制Emoji
                if (i + z < lineMeasureInfo.lineContent.length()) {
                    drawChar = new char[2];
                    drawChar[0] = currentChar;
                    drawChar[1] = lineMeasureInfo.lineContent.charAt(i + z);
                }
            } else {//测量绘制普通文字
                drawChar = new char[1];
                drawChar[0] = currentChar;
            }

            if (drawChar != null) {
                // Width of the glyph or pair with the gradient paint; it moves x forward and sizes
                // the horizontal fill.
                float letterWidth = paint.measureText(drawChar, 0, drawChar.length);
                // Both ends of the card's time range count as active, so exactly at endTime the
                // character is still drawn partly filled.
                if (currentTime >= lineMeasureInfo.childLyricTexts.get(j).startTime
                        && currentTime <= lineMeasureInfo.childLyricTexts.get(j).endTime) {

                    canvas.save();
                    if (isVertical) {
                        // Elapsed fraction of this card times lineHeight. Example: card 500 to
                        // 900, current 700 gives 0.5 × lineHeight of fill downward.
                        float oneLineShowColorHeight = (currentTime - lineMeasureInfo.childLyricTexts.get(j).startTime) * 1.0f / (lineMeasureInfo.childLyricTexts.get(j).endTime - lineMeasureInfo.childLyricTexts.get(j).startTime) * lineHeight;
                        // The clip starts at the character's top (baseline − ascent) and is
                        // letterWidth plus line space wide.
                        canvas.clipRect(startX, startY - Math.abs(fontMetrics.ascent), startX + letterWidth + lineSpace, (startY - Math.abs(fontMetrics.ascent)) + oneLineShowColorHeight);
                        if (copyPaint != null) {
                            canvas.drawText(drawChar, 0, drawChar.length, startX, startY, copyPaint);
                        }
                        canvas.drawText(drawChar, 0, drawChar.length, startX, startY, paint);
                        canvas.restore();

                        //开始绘制卡拉OK提示
                        if (BitmapUtil.isBitmapEnable(karokImg)) {
                            canvas.drawBitmap(karokImg, startX + letterWidth / 2 - karokImg.getWidth() / 2.0f, (startY - Math.abs(fontMetrics.ascent)) + oneLineShowColorHeight - karokImg.getHeight(), null);
                        }
                    } else {
                        Paint.FontMetrics fontMetrics1 = paint.getFontMetrics();
                        // Same fraction times the glyph width. For the 500–900 card at 700 with
                        // letterWidth 40, the first 20 px are filled.
                        float oneLineShowColorWidth = (currentTime - lineMeasureInfo.childLyricTexts.get(j).startTime) * 1.0f / (lineMeasureInfo.childLyricTexts.get(j).endTime - lineMeasureInfo.childLyricTexts.get(j).startTime) * letterWidth;
                        canvas.clipRect(startX, startY - Math.abs(fontMetrics1.ascent), startX + oneLineShowColorWidth, startY + Math.abs(fontMetrics1.descent) + lineSpace);
                        if (copyPaint != null) {
                            canvas.drawText(drawChar, 0, drawChar.length, startX, startY, copyPaint);
                        }
                        canvas.drawText(drawChar, 0, drawChar.length, startX, startY, paint);
                        canvas.restore();

                        //开始绘制卡拉OK提示
                        if (BitmapUtil.isBitmapEnable(karokImg)) {
                            // Centres the marker vertically on the text box, using the same
                            // midpoint as in onDraw.
                            float karImgY = startY + _descent - lineHeight / 2 - karokImg.getHeight() / 2.0f;
                            canvas.drawBitmap(karokImg, startX + oneLineShowColorWidth - karokImg.getWidth(), karImgY, null);
                        }
                    }
                    // Tells onDraw to stop, so nothing after the active character is overdrawn.
                    return true;
                } else {
                    // Characters whose card has ended are drawn fully in the gradient. Characters
                    // still to come are skipped but still move the position forward.
                    if (currentTime > lineMeasureInfo.childLyricTexts.get(j).endTime) {
                        canvas.drawText(drawChar, 0, drawChar.length, startX, startY, paint);
                    }
                    if (isVertical) {
                        // Vertical step is lineHeight plus the style's letter space taken as a
                        // multiple of lineHeight.
                        startY += sentenceText.getTextStyleBean().getLetterSpace() * lineHeight + lineHeight;
                    } else {
                        // Horizontal step is the measured width plus the value of the paint's
                        // getLetterSpacing().
                        startX += letterWidth + paint.getLetterSpacing();
                    }
                }
            }
            // The index moves by two chars for a pair, while j moves by one card per pair.
            if (currentCharType) {
                i += 2;
            } else {
                i++;
            }
        }
        return false;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int currentLineindex, int i, char[] drawChar, long currentTime, boolean isVertical, PointF centerPoint) {
        // Returns true for every argument combination.
        return true;
    }

    /**
     * Empty hook: this decorator adds nothing after each character is drawn.
     */
    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int currentLineindex, int i, char[] drawChar, long currentTime) {

    }

    /**
     * Returns null whatever it is given.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int currentLineindex, int currentWordIndex, char[] drawChar, long currentTime) {
        return null;
    }
}
