/*
 * Draws a shadow layer for a sentence one character at a time, on top of whatever the wrapped
 * decorator draws. onDraw lays out each measured line around centerPoint: the alignment picks
 * where the line starts, and a fixed step moves to the next line. Each line then goes to
 * drawSingle, which draws its characters or two-char emoji in turn. This class draws nothing
 * unless a shadow paint was supplied, and a luminous style swaps in a blurred copy of that paint
 * whose alpha pulses with progress. totalIndex keeps counting characters across all calls, and
 * dazzlingTitle builds animated gradient shaders whose offsets persist on the event between calls.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

import java.util.List;

/**
 * 逐字绘制整句的阴影，设置了阴影画笔才会有效果
 */

public class DrawSingleWordOnceShadow<T extends SentenceText> extends AbstractDecorator<T> {
    /**
     * Stays null when the one-argument constructor is used, and then onDraw returns right after
     * the wrapped decorator has drawn.
     */
    Paint shadowPaint;
    /**
     * Raised once per character position in drawSingle, across lines and across calls. It feeds
     * the colour index there.
     */
    int totalIndex;//累计绘制的字数

    public DrawSingleWordOnceShadow(Decotator<T> drawDecotator) {
        super(drawDecotator);
    }

    public DrawSingleWordOnceShadow(Decotator<T> decotator, Paint shadowPaint) {
        super(decotator);
        this.shadowPaint = shadowPaint;
    }

    /**
     * @param progress    视频进度
     * @param vertical    是否为竖版歌词
     */
    @Override
    public void onDraw(Canvas canvas, Paint drawPaint, final RectF videoRectF, T sentenceText, final TextStyleBean textStyleBean, MeasureInfo measureInfo, final long progress, float fontScale, float rectScale, float rectAngle, PointF centerPoint, final boolean vertical) {
        // The wrapped decorator draws first, so the characters drawn below are painted over its
        // output.
        super.onDraw(canvas, drawPaint, videoRectF, sentenceText, textStyleBean, measureInfo, progress, fontScale, rectScale, rectAngle, centerPoint, vertical);
        if (canvas == null || shadowPaint == null || videoRectF == null || sentenceText == null || textStyleBean == null
                || measureInfo == null || centerPoint == null || measureInfo.lineMeasureInfos == null || measureInfo.lineMeasureInfos.size() <= 0) {
            return;
        }
        final Paint.FontMetrics fontMetrics = shadowPaint.getFontMetrics();//获取水位线等信息
        final float topFontHeight = Math.abs(fontMetrics.ascent);//baseline以上的高度（基线以上的是负值），下方基线为第一行开始的baseline
        final float bottomFontHeight = Math.abs(fontMetrics.descent);//baseline以下的高度，上方基线为第二行开始的baseline
        // Starting x for vertical text: the left edge of the measured block. Horizontal text
        // recomputes x per line from the alignment instead.
        float lineWidthBase = centerPoint.x - measureInfo.drawWidth / 2;
        // Starting baseline for horizontal text: the block's top plus the ascent. For example,
        // centre y 500, drawHeight 200 and ascent 30 give 430.
        float lineHeightBaseLine = centerPoint.y - measureInfo.drawHeight / 2 + topFontHeight;
        // Restores full opacity on the shared paint each frame before any copy is made from it.
        shadowPaint.setAlpha(255);
        Paint paint = shadowPaint;
        if (textStyleBean.isLuminous()) {
            // A copy keeps the blur, colour and alpha below out of the shared shadowPaint that
            // later frames reuse.
            paint = new Paint(shadowPaint);
            paint.setMaskFilter(new BlurMaskFilter(15 * rectScale, BlurMaskFilter.Blur.SOLID));
            paint.setColor(textStyleBean.getLuminousColor());
            // Pulses slowly with progress. At progress 0, cos(0)=1 gives 254, and near progress
            // 314, cos≈0 gives 127. The clamp keeps the value inside setAlpha's 0–255 range.
            int alpha = (int) (Math.cos(progress * 0.01f * 0.5F) * 127 + 127);
            if (alpha > 255) {
                alpha = 255;
            } else if (alpha < 0) {
                alpha = 0;
            }
            // Runs after setColor, because setColor also replaces the alpha.
            paint.setAlpha(alpha);
        }
        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
            if (vertical) {//竖版
                // The alignment is read from the sentence's own style bean, not from the
                // textStyleBean argument.
                if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {//顶部对齐
                    lineHeightBaseLine = centerPoint.y - measureInfo.drawHeight / 2 + topFontHeight;
                } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {//底部对齐
                    // Places the line so its bottom meets the bottom of the block. Its first
                    // baseline is that top plus the ascent.
                    lineHeightBaseLine = centerPoint.y + measureInfo.drawHeight / 2 - measureInfo.lineMeasureInfos.get(i).lineHeight + topFontHeight;
                } else {
                    lineHeightBaseLine = centerPoint.y - measureInfo.lineMeasureInfos.get(i).lineHeight / 2 + topFontHeight;
                }
            } else {//横版
                if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.Start) {//靠左对齐
                    lineWidthBase = centerPoint.x - measureInfo.drawWidth / 2;
                } else if (sentenceText.getTextStyleBean().getAlign() == SentenceAlign.End) {//靠右对齐
                    lineWidthBase = centerPoint.x + measureInfo.drawWidth / 2 - measureInfo.lineMeasureInfos.get(i).lineWidth;
                } else {
                    lineWidthBase = centerPoint.x - measureInfo.lineMeasureInfos.get(i).lineWidth / 2;
                }
            }
            // Null colours mean drawSingle never recolours the paint on this path.
            drawSingle(canvas, lineWidthBase, lineHeightBaseLine, paint, sentenceText, null, measureInfo, i, progress, vertical);
            if (vertical) { //竖版
                // Vertical columns step right by the column's width plus the line spacing.
                lineWidthBase += measureInfo.lineMeasureInfos.get(i).lineWidth + measureInfo.lineSpace;
            } else {
                // Horizontal lines step down by one full font height (descent plus ascent) plus
                // the line spacing.
                lineHeightBaseLine += bottomFontHeight + measureInfo.lineSpace + topFontHeight;
            }
        }
    }


    /**
     * @param drawPaint    绘制用的画笔
     * @param strWidthBase 文字基准线
     * @param strHeight    文字高度基准线
     * @param colors       颜色集合
     * @param progress     视频进度
     * @param vertical     是否为竖版歌词
     */
    protected void drawSingle(Canvas canvas, float strWidthBase, float strHeight, Paint drawPaint, T sentenceText, int[] colors, MeasureInfo measureInfo, int currentLineIndex, long progress, boolean vertical) {
        final Paint.FontMetrics fontMetrics = drawPaint.getFontMetrics();//获取水位线等信息
        final float topFontHeight = Math.abs(fontMetrics.ascent);//baseline以上的高度（基线以上的是负值），下方基线为第一行开始的baseline
        final float bottomFontHeight = Math.abs(fontMetrics.descent);//baseline以下的高度，上方基线为第二行开始的baseline
        // The vertical advance per character is the font's ascent plus descent.
        final float fontHeight = bottomFontHeight + topFontHeight;//一行文字的高度
        float charWidth;//当前文字宽度
        char[] currentChar = null;
        int lineIndex = 0;
        int drawCount = 0;//本行已处理的字数
        // Stops at the end of the line's content. It draws nothing when the content is empty or
        // the line index is past the last line.
        while (measureInfo != null && measureInfo.lineMeasureInfos != null && currentLineIndex < measureInfo.lineMeasureInfos.size() && !TextUtils.isEmpty(measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent) && lineIndex < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
            // A character flagged as emoji is drawn together with the char after it as one unit.
            boolean isEmoji = isEmojiCharacter(measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex));
            currentChar = null;
            if (isEmoji) {
                // 行末不完整的表情不绘制
                if (lineIndex + 1 < measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.length()) {
                    currentChar = new char[]{measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex), measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex + 1)};
                }
            } else {
                currentChar = new char[]{measureInfo.lineMeasureInfos.get(currentLineIndex).lineContent.charAt(lineIndex)};
            }
            if (currentChar != null) {
                if (drawPaint.getShader() == null && colors != null && colors.length > 0) {
                    // The index weights totalIndex twice plus the per-line count. For example,
                    // totalIndex 3, drawCount 1 and four colours give (3+3+1)%4 = 3. A shader on
                    // the paint takes precedence, so no colour is set then.
                    drawPaint.setColor(colors[(totalIndex + totalIndex + drawCount) % colors.length]);
                }
                charWidth = drawPaint.measureText(currentChar, 0, currentChar.length);
                canvas.drawText(currentChar, 0, currentChar.length, strWidthBase, strHeight, drawPaint);
                if (vertical) {
                    strHeight += fontHeight;
                } else {
                    // Adds the measured width plus the paint's letter-spacing value.
                    strWidthBase += charWidth + drawPaint.getLetterSpacing();
                }
            }
            // A skipped trailing emoji still consumes two positions, so the loop ends. It also
            // counts toward both counters.
            if (isEmoji) {
                lineIndex += 2;
            } else {
                lineIndex++;
            }
            drawCount++;
            totalIndex++;
        }
    }

    /**
     * Sets a gradient shader on drawPaint chosen by the event's effect id. It also moves the
     * shader's offset by one step and stores the offset back on the event, so repeated frames
     * animate. Ids outside 0–11 leave the paint unchanged.
     */
    private void dazzlingTitle(AddTitleEvent event, float strWidthBase, float strHeight, float topFontHeight, float bottomFontHeight, Paint drawPaint, List<MeasureInfo.LineMeasureInfo> lineMeasureInfos, int lineIndex, PointF centerPoint) {
        LinearGradient linearGradient;
        Matrix mShaderMatrix = new Matrix();
        int translate = 0;
        switch (event.getDazzlingTitleEffectId()) {
            case 0://字体亮度从左向右流动
            case 1://字体亮度从左向右流动,边缘色强度
                translate = event.dazzlingTitleTranslate;
                linearGradient = new LinearGradient(strWidthBase, strHeight, strWidthBase + lineMeasureInfos.get(lineIndex).lineWidth, strHeight,
                        event.getGradientColors(), null, Shader.TileMode.REPEAT);
                drawPaint.setShader(linearGradient);
                // The compound assignment truncates to int. For example, lineWidth 300 and three
                // colours add 10 per call, so the offset runs 10, 20, …, 300 and then resets to 0
                // on reaching 310.
                translate += (lineMeasureInfos.get(lineIndex).lineWidth / event.getGradientColors().length / 10);
                if (translate > lineMeasureInfos.get(lineIndex).lineWidth) {
                    translate = 0;
                }
                mShaderMatrix.setTranslate(translate, 0);
                linearGradient.setLocalMatrix(mShaderMatrix);
                event.dazzlingTitleTranslate = translate;
                break;
            case 2://字体亮度从上向下流动
            case 3://字体亮度从上向下流动,边缘色强度
                translate = event.dazzlingTitleTranslate;
                linearGradient = new LinearGradient(strWidthBase, strHeight - topFontHeight, strWidthBase, strHeight + bottomFontHeight,
                        event.getGradientColors(), null, Shader.TileMode.REPEAT);
                drawPaint.setShader(linearGradient);
                // The step is the font height over the colour count over 9. The offset wraps once
                // it exceeds one font height.
                translate += ((topFontHeight + bottomFontHeight) / event.getGradientColors().length / 9);
                if (translate > topFontHeight + bottomFontHeight) {
                    translate = 0;
                }
                mShaderMatrix.setTranslate(0, translate);
                linearGradient.setLocalMatrix(mShaderMatrix);
                event.dazzlingTitleTranslate = translate;
                break;
            case 4://字体自上而下强度降低
            case 5://字体自上而下强度降低,边缘色强度
                translate = event.dazzlingTitleTranslate;
                // The gradient runs diagonally, from a quarter of (x + lineWidth) at the top to x
                // at the bottom, and it moves horizontally by lineWidth/colours/16.
                linearGradient = new LinearGradient((strWidthBase + lineMeasureInfos.get(lineIndex).lineWidth) / 4, strHeight - topFontHeight, strWidthBase, strHeight + bottomFontHeight,
                        event.getGradientColors(), null, Shader.TileMode.REPEAT);
                drawPaint.setShader(linearGradient);
                translate += (lineMeasureInfos.get(lineIndex).lineWidth / event.getGradientColors().length / 16);
                if (translate > lineMeasureInfos.get(lineIndex).lineWidth) {
                    translate = 0;
                }
                mShaderMatrix.setTranslate(translate, 0);
                linearGradient.setLocalMatrix(mShaderMatrix);
                event.dazzlingTitleTranslate = translate;
                break;
            case 6://字体从右向左流动
            case 7://字体自右向左流动,边缘色强度
                int width = (int) lineMeasureInfos.get(lineIndex).lineWidth;
                // A stored 0 means either not started or just wrapped, so the offset starts from
                // the full line width and counts down.
                translate = (event.dazzlingTitleTranslate == 0) ? width : event.dazzlingTitleTranslate;
                linearGradient = new LinearGradient(strWidthBase + width, strHeight + topFontHeight, strWidthBase, strHeight + topFontHeight,
                        event.getGradientColors(), null, Shader.TileMode.REPEAT);
                drawPaint.setShader(linearGradient);
                // This is integer division. For example, width 300 and three colours give 300/3/16
                // = 6 per call, and the offset resets to the width once it reaches 0 or below.
                translate -= (width / event.getGradientColors().length / 16);
                if (translate <= 0) {
                    translate = width;
                }
                mShaderMatrix.setTranslate(translate, 0);
                linearGradient.setLocalMatrix(mShaderMatrix);
                event.dazzlingTitleTranslate = translate;
                break;
            case 8://字体自下而上流动
            case 9://字体自下而上流动,边缘色强度
                // Same countdown scheme as the right-to-left case, but over the font height, with
                // a step of height/(colours*20).
                translate = (event.dazzlingTitleTranslate == 0) ? (int) (topFontHeight + bottomFontHeight) : event.dazzlingTitleTranslate;
                linearGradient = new LinearGradient(strWidthBase, strHeight + bottomFontHeight, strWidthBase, strHeight - topFontHeight,
                        event.getGradientColors(), null, Shader.TileMode.REPEAT);
                drawPaint.setShader(linearGradient);
                translate -= ((topFontHeight + bottomFontHeight) / (event.getGradientColors().length * 20));
                if (translate <= 0) {
                    translate = (int) (topFontHeight + bottomFontHeight);
                }
                mShaderMatrix.setTranslate(0, translate);
                linearGradient.setLocalMatrix(mShaderMatrix);
                event.dazzlingTitleTranslate = translate;
                break;
            case 10: //中心形旋转
                translate = event.dazzlingTitleTranslate2;
                SweepGradient clockwise = new SweepGradient(centerPoint.x, centerPoint.y, event.getGradientColors(), null);
                drawPaint.setShader(clockwise);
                // Rotates by the stored angle before it is advanced. It turns 10° per call and
                // wraps to 0 at 360, using its own field dazzlingTitleTranslate2.
                mShaderMatrix.setRotate(translate, centerPoint.x, centerPoint.y);//设置旋转的角度
                clockwise.setLocalMatrix(mShaderMatrix);//最后设置matrix
                translate += 10;
                if (translate >= 360) {
                    translate = 0;
                }
                event.dazzlingTitleTranslate2 = translate;
                break;
            case 11:
                //喷射性旋转
                translate = event.dazzlingTitleTranslate3;
                SweepGradient counterclockSweep = new SweepGradient(centerPoint.x, centerPoint.y, event.getGradientColors(), null);
                drawPaint.setShader(counterclockSweep);
                mShaderMatrix.setRotate(translate, centerPoint.x, centerPoint.y);
                counterclockSweep.setLocalMatrix(mShaderMatrix);
                // Turns backwards 5° per call on dazzlingTitleTranslate3 and restarts at 360 when
                // it reaches 0 or below.
                translate -= 5;
                if (translate <= 0) {
                    translate = 360;
                }
                event.dazzlingTitleTranslate3 = translate;
                break;
        }
    }
}
