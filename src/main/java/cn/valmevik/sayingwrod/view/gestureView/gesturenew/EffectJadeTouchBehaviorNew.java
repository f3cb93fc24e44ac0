/*
 * Renders one subtitle sentence with the jade word effect. Measurement breaks the text only at
 * explicit newlines and gives each line a time slice proportional to its character count. The
 * drawing path wraps a single long-lived jade decorator in a fresh mask and background on each
 * frame. It then adds the indicator when shown and always adds the animated underline. The jade
 * bean reaches that decorator through one shared word component, which setJadeSubtitleBean creates
 * on its first call and updates on later ones.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawAnimatedUnderlineDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawBackGroundDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawMaskDecorator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawTextJadeWordOnceNew;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.EffectJadeWordComponent;

import java.util.ArrayList;
import java.util.List;

public class EffectJadeTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<SentenceText> {
    /**
     * This field is null until setJadeSubtitleBean is first called. After that the same instance
     * is kept and only its bean changes.
     */
    private EffectJadeWordComponent wordComponent;
    /**
     * The decorator is created on the first draw and reused by every later draw; it keeps the
     * wordComponent reference it had at creation.
     */
    private DrawTextJadeWordOnceNew<SentenceText> jadeDecotor;

    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float rawScale, float degreePre, RectF rf2, long currentMill, SentenceText lyrictText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float rawScale, float degreePre, RectF rf2, long currentMill, SentenceText lyrictText, TextPaint displayTextPaint, TextPaint shadowPaint) {

    }

    /**
     * Because later calls update the existing component in place, the reused decorator sees the
     * new bean. The first call must come before the first draw, or the decorator is created
     * holding no component.
     */
    public void setJadeSubtitleBean(JadeSubtitleBean jadeSubtitleBean) {
        if (wordComponent == null) {
            this.wordComponent = new EffectJadeWordComponent(jadeSubtitleBean);
        } else {
            wordComponent.setCurJadeBean(jadeSubtitleBean);
        }
    }

    @Override
    protected MeasureInfo getLineCount(SentenceText sentenceText, float measureSize, Paint textPaint, boolean forceSingleRow, float textScale) {
        if (sentenceText == null || TextUtils.isEmpty(getContent(sentenceText)) || textPaint == null) {
            // Null or empty input returns getMeasureInfo() as is, without the reset applied on the
            // normal path.
            return getMeasureInfo();
        }
        String content = getContent(sentenceText);
        int realWidth;
        float textHeight = measurePaintHeight(textPaint);
        int index = 0;
        MeasureInfo result = getMeasureInfo();
        result.reset();
        result.content = getContent(sentenceText);
        result.lineSpace = sentenceText.getTextStyleBean().getLineSpace() * textScale;
        result.wordCount = content.length();
        // The overall time range comes from the first and last word cards when there are any, and
        // from the sentence's own times otherwise.
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0) {
            result.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
            result.endTime = sentenceText.getRowWordCardArray().get(sentenceText.getRowWordCardArray().size() - 1).endTime;
        } else {
            result.startTime = sentenceText.getStartTime();
            result.endTime = sentenceText.getEndTime();
        }

        //多行时分解文字结构
        List<MeasureInfo.LineMeasureInfo> list = new ArrayList<>();
        long currentContentStartMill = 0;
        String[] contentSplitArray = android.text.TextUtils.split(content, "\n");
        // This is the per-character duration from integer division; the content length includes
        // the newline characters. For example, 1000 to 3000 ms over "ab\ncd" (5 chars) gives 400
        // ms, so "ab" spans 0 to 800 and "cd" spans 800 to 1600, relative to the sentence start.
        long charMill = (sentenceText.getEndTime() - sentenceText.getStartTime()) / content.length();
        while (contentSplitArray != null && index < contentSplitArray.length) {
            // Empty segments, such as the one between two consecutive newlines, produce no line
            // and do not advance the time offset.
            if (!android.text.TextUtils.isEmpty(contentSplitArray[index])) {
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                lineMeasureInfo.lineContent = contentSplitArray[index];
                realWidth = (int) textPaint.measureText(contentSplitArray[index], 0, contentSplitArray[index].length());
                lineMeasureInfo.startTime = currentContentStartMill;
                currentContentStartMill = currentContentStartMill + contentSplitArray[index].length() * charMill;
                lineMeasureInfo.endTime = currentContentStartMill;
                lineMeasureInfo.lineContent = contentSplitArray[index];
                lineMeasureInfo.lineWidth = realWidth;
                lineMeasureInfo.lineHeight = textHeight;
                list.add(lineMeasureInfo);
                // totalDrawWidth sums every line's width, while drawWidth keeps only the widest
                // line.
                result.totalDrawWidth += realWidth;
                // Line spacing is added once per line, including the last. For example, two lines
                // of height 40 with spacing 8 give drawHeight 96.
                result.drawHeight += result.lineSpace + textHeight;
                result.lineCount++;
                result.drawWidth = Math.max(result.drawWidth, realWidth);
            }
            index++;
        }
        result.lineMeasureInfos = list;

        return result;
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, SentenceText sentenceText, PointF pointF, float rawScale, float textScale, float degreePre, long currentMill, long startMill, boolean forExport) {
        if (sentenceText != null) {
            float width = getDrawWidth(canvas.getWidth());
            TextPaint textPaint = getSubPaint(sentenceText, width, textScale);
            MeasureInfo textMeasureInfo = getLineCount(sentenceText, width, textPaint, false, textScale);
            float startX = pointF.x - textMeasureInfo.drawWidth / 2 - getHorizantolPadding(textScale);
            float startY = pointF.y - textMeasureInfo.drawHeight / 2 - getVerticalPadding(textScale);
            float endX = pointF.x + textMeasureInfo.drawWidth / 2 + getHorizantolPadding(textScale);
            float endy = pointF.y + textMeasureInfo.drawHeight / 2 + getVerticalPadding(textScale);
            applyEffect(startX, startY, endX, endy, sentenceText, currentMill, canvas, pointF, rawScale, degreePre);
            DrawMaskDecorator drawMaskDecorator = new DrawMaskDecorator<SentenceText>(null, getBgPaint(Color.TRANSPARENT));
            DrawBackGroundDecorator backGroundDecorator = new DrawBackGroundDecorator<SentenceText>(drawMaskDecorator, getBgPaint(Color.TRANSPARENT));
            // The lazily created decorator is reused across frames, but the background decorator
            // is rebuilt each frame, so setDecorator re-points its inner layer every time.
            if (this.jadeDecotor == null) {
                this.jadeDecotor = new DrawTextJadeWordOnceNew<SentenceText>(backGroundDecorator, this.wordComponent);
            }
            this.jadeDecotor.setDecorator(backGroundDecorator);
            Decotator drawResultDecotator = jadeDecotor;
            if (isShowIndicator()) {
                drawResultDecotator = new DrawIndicatorDecorator<SentenceText>(drawResultDecotator, getPointCount(currentMill), getTextStyle().getIndicatorBean());
            }
            // expandAnimatedUnderline always returns true here, so the underline decorator always
            // wraps the outside of this chain.
            if (expandAnimatedUnderline()) {
                drawResultDecotator = new DrawAnimatedUnderlineDecorator<SentenceText>(drawResultDecotator);
            }
            drawResultDecotator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), textMeasureInfo, currentMill, rawScale, textScale, degreePre, pointF, expandVertical());
            return applyEffectDone(canvas, rawScale);
        }
        return null;
    }

    /**
     * These fixed flags describe which style options this effect supports: bold, italic, text
     * color, animated underline, hollow and indicator are on, and the rest are off.
     */
    @Override
    public boolean expandBold() {
        return true;
    }

    @Override
    public boolean expandItalic() {
        return true;
    }

    @Override
    public boolean expandShadow() {
        return false;
    }

    @Override
    public boolean expandTextColor() {
        return true;
    }

    @Override
    public boolean expandFlur() {
        return false;
    }

    @Override
    public boolean expandUnderline() {
        return false;
    }

    @Override
    public boolean expandDazzling() {
        return false;
    }

    @Override
    public boolean expandColorful() {
        return false;
    }

    @Override
    public boolean expandAnimatedUnderline() {
        return true;
    }

    @Override
    public boolean expandStroke() {
        return false;
    }

    @Override
    public boolean expandGradientColor() {
        return false;
    }

    /**
     * Because this returns false, onDraw receives false for its vertical argument.
     */
    @Override
    public boolean expandVertical() {
        return false;
    }

    @Override
    public boolean expandMultiLine() {
        return false;
    }

    @Override
    public boolean expandDoubleLines() {
        return false;
    }

    @Override
    public boolean expanedHollow() {
        return true;
    }


    @Override
    public RectF drawVertical(Canvas canvas, SentenceText sentenceText, PointF centerPoint, float rawScale, float textscale, float degreePre, long currentMill, long startMill, boolean forExport) {
        // Vertical layout falls back to the horizontal drawing path.
        return drawHorizontal(canvas, sentenceText, centerPoint, rawScale, textscale, degreePre, currentMill, startMill, forExport);
    }

    @Override
    public boolean expandIndicator() {
        return true;
    }
}
