/*
 * Draws a ThreeDTextEvent as one pre-rendered bitmap, which JadeWordComponent produces from the
 * measured lines, into a box centred on the touch position. The bitmap is kept in a soft reference
 * and is rebuilt only when the style bean, content, scale, text colour or typeface path changes,
 * or when the reference has been cleared. setTextEvent must run before drawing, because it creates
 * the component that drawHorizontal uses. Every styling toggle returns false, and drawVertical
 * simply delegates to drawHorizontal.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.event.ThreeDTextEvent;
import cn.valmevik.sayingwrod.util.ScreenUtil;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.JadeWordComponent;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class TextJadeTouchBehaviorNew extends BaseSubTextTouchBehaviorNew<ThreeDTextEvent> {
    /**
     * Queue that the cached bitmap's soft reference is registered with.
     */
    private ReferenceQueue<Bitmap> referenceQueue = new ReferenceQueue<>();
    /**
     * Last rendered bitmap; the garbage collector may clear it under memory pressure, and
     * drawHorizontal then renders again.
     */
    private SoftReference textBitmap;
    private JadeWordComponent wordComponent;
    private ThreeDTextEvent textEvent;
    /**
     * Scale and content of the last draw, compared by hasReDraw to decide whether the cached
     * bitmap is stale.
     */
    private float lastTextScale;
    private String lastText;

    @Override
    public boolean expandShadow() {
        return false;
    }

    @Override
    public boolean expanedHollow() {
        return false;
    }

    @Override
    public boolean expandBold() {
        return false;
    }

    @Override
    public boolean expandUnderline() {
        return false;
    }

    @Override
    public boolean expandItalic() {
        return false;
    }

    @Override
    public boolean expandDazzling() {
        return false;
    }

    @Override
    public boolean expandFlur() {
        return false;
    }

    @Override
    public boolean expandIndicator() {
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
    public boolean expandVertical() {
        return false;
    }

    @Override
    public boolean expandStroke() {
        return false;
    }

    @Override
    public boolean expandTextColor() {
        return false;
    }
    @Override
    public boolean expandColorful() {
        return false;
    }
    @Override
    public boolean expandGradientColor() {
        return false;
    }
    /**
     * Leaves textEvent and wordComponent null, so setTextEvent has to be called before
     * drawHorizontal, which reads wordComponent.
     */
    public TextJadeTouchBehaviorNew() {
    }

    public TextJadeTouchBehaviorNew(ThreeDTextEvent textEvent) {
        // Must precede setMaxCount, since setTextEvent is what creates wordComponent.
        setTextEvent(textEvent);
        wordComponent.setMaxCount(25);
    }

    /**
     * Replacing the event drops the cached bitmap and builds a fresh component bound to the new
     * event, so the next draw always renders anew.
     */
    public void setTextEvent(ThreeDTextEvent textEvent) {
        this.textEvent = textEvent;
        if (textBitmap != null) {
            textBitmap.clear();
            textBitmap=null;
        }
        wordComponent = new JadeWordComponent(textEvent);
    }

    public ThreeDTextEvent getTextEvent() {
        return textEvent;
    }

    @Override
    public ThreeDTextEvent getCurrent() {
        return textEvent;
    }

    @Override
    public ThreeDTextEvent getCurrentSub(long progress, long duration) {
        return textEvent;
    }

    @Override
    protected String getContent(ThreeDTextEvent sentenceText) {
        try{
            return sentenceText != null &&
                    sentenceText.getContent() != null &&
                    !TextUtils.isEmpty(sentenceText.getContent().trim())
                    ? sentenceText.getContent().trim() : sentenceText.getHint();
        }catch (Exception e){
            return "";
        }
    }


    @Override
    public RectF drawVertical(Canvas canvas, ThreeDTextEvent sentenceText, PointF position, float offset, float textscale,
                              float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, position, offset, textscale, degree, progress, duration, isExport);
    }

    @Override
    protected MeasureInfo getLineCount(ThreeDTextEvent sentenceText, float maxDrawWidth, Paint textPaint, boolean isVertical, float textScale) {
        if (sentenceText == null || cn.valmevik.sayingwrod.util.TextUtils.isEmpty(getContent(sentenceText)) || textPaint == null) {
            return getMeasureInfo();
        }
        String content=getContent(sentenceText);
        float h = measurePaintHeight(textPaint);
        MeasureInfo measureInfo = getMeasureInfo();
        measureInfo.reset();
        float space = getDefaultLineSpace(textScale);

        measureInfo.lineSpace = space;
        measureInfo.wordCount = content.length();
        // Overall timing comes from the first and last row word cards when any exist, otherwise
        // from the event's own start and end.
        if (sentenceText.getRowWordCardArray() != null && sentenceText.getRowWordCardArray().size() > 0) {
            measureInfo.startTime = sentenceText.getRowWordCardArray().get(0).startTime;
            measureInfo.endTime = sentenceText.getRowWordCardArray().get(sentenceText.getRowWordCardArray().size() - 1).endTime;
        } else{
            measureInfo.startTime = sentenceText.getStartTime();
            measureInfo.endTime = sentenceText.getEndTime();
        }
        List<MeasureInfo.LineMeasureInfo> lineMeasureInfos = new ArrayList<>();
        int index = 0;
        long total =0;
        String[] split = TextUtils.split(content, "\n");
        // Integer time per character over the whole content, newlines included; the earlier
        // emptiness check keeps the length above zero. Example: "ab\ncd" from 0 to 1000 gives
        // 1000/5 = 200, so line "ab" spans 0–400 and "cd" 400–800.
        long w = ( sentenceText.getEndTime() - sentenceText.getStartTime()) / content.length();
        while (null != split&&index < split.length) {
            // Empty lines from consecutive newlines are skipped and get no entry, no height and no
            // time.
            if (!TextUtils.isEmpty(split[index])) {
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                int length = split[index].length();
                int i = (int) textPaint.measureText(split[index], 0, length);

                lineMeasureInfo.startTime = total;
                lineMeasureInfo.endTime = total+ split[index].length()*w;
                lineMeasureInfo.lineContent = split[index];
                lineMeasureInfo.lineWidth = i;
                lineMeasureInfo.lineHeight = h;
                lineMeasureInfos.add(lineMeasureInfo);
                measureInfo.totalDrawWidth += i;
                // Line space is added after every line, the last one included.
                measureInfo.drawHeight += h + measureInfo.lineSpace;
                measureInfo.lineCount++;
                // drawWidth is the widest line, while totalDrawWidth sums all widths.
                measureInfo.drawWidth = Math.max(measureInfo.drawWidth, (float) i);
                total = lineMeasureInfo.endTime;
            }
            ++index;
        }

        measureInfo.lineMeasureInfos = lineMeasureInfos;
        return measureInfo;
    }

    @Override
    protected void afterDraw(Canvas canvas, PointF vector, float offset, float degree, RectF rectF, long progress, SentenceText sentenceText, TextPaint textPaint, TextPaint innnerPaint) {

    }
    @Override
    protected void beforDraw(Canvas canvas, PointF vector, float offset, float degree, RectF rectF, long progress, SentenceText sentenceText, TextPaint textPaint, TextPaint innnerPaint) {

    }
    @Override
    public RectF drawHorizontal(Canvas canvas, ThreeDTextEvent
            sentenceText, PointF vector,
                                float offset,
                                float textscale, float degree,
                                long progress, long duration, boolean isExport) {
        if (sentenceText != null ){
            // Text size and padding both use offset × textscale; later steps get a fixed offset of
            // 1.0F.
            float scaleOffset = offset * textscale;
            float drawWidth = getDrawWidth(canvas.getWidth());
            Paint textPaint = wordComponent.getPaint();
            boolean change=false;
            if (textEvent!=null&&textEvent.getTextTypeFace()!=null){
                // Flags a typeface change by comparing the event's font path with the inherited
                // typefacePath, which forces a re-render below.
                change=!TextUtils.equals(textEvent.getTextTypeFace().getPath(),typefacePath);
                textPaint.setTypeface(getTypeface(textEvent.getTextTypeFace()));
            }
            JadeSubtitleBean threeDStyle = textEvent.getThreeDStyle();
            if (threeDStyle!=null){
                // Size is the style's text size, or 55 when there is no style, multiplied by
                // scaleOffset and converted from dp to px.
                textPaint.setTextSize(ScreenUtil.dp2px(threeDStyle.getTextSize()*scaleOffset));
            }else {
                textPaint.setTextSize(ScreenUtil.dp2px(55*scaleOffset));

            }

            MeasureInfo lineCount = getLineCount(sentenceText,drawWidth, textPaint, false, scaleOffset);
            // The box is centred on vector: half the widest line and half the total height on each
            // side, plus padding.
            float left = vector.x - lineCount.drawWidth / 2.0F - getHorizantolPadding(scaleOffset);
            float top = vector.y - lineCount.drawHeight / 2.0F - getVerticalPadding(scaleOffset);
            float right = vector.x + lineCount.drawWidth / 2.0F + getHorizantolPadding(scaleOffset);
            float bottom = vector.y + lineCount.drawHeight / 2.0F + getVerticalPadding(scaleOffset);
            applyEffect(left, top, right, bottom, sentenceText, progress, canvas, vector, 1.0F, degree);
            Bitmap b = textBitmap==null?null:(Bitmap)textBitmap.get();
            // Renders again if the soft reference was cleared, the state differs from the last
            // draw, or the typeface path changed.
            if (b==null||hasReDraw(textscale,sentenceText.getTextColor())||change){
                b= wordComponent.drawBitmap(rectF,lineCount,scaleOffset);
                textBitmap=new SoftReference<Bitmap>(b,referenceQueue);
            }
            // The whole bitmap is scaled into the inherited rectF.
            canvas.drawBitmap(b, new Rect(0, 0, b.getWidth(),b.getHeight()), rectF, null);
            // Stores what hasReDraw compares on the next frame.
            lastText=textEvent.getContent();
            lastTextScale=textscale;
            return applyEffectDone(canvas, 1.0F);

        }
        // Nothing is drawn for a null event.
        return null;
    }

    /**
     * The style bean is compared by identity, so an equal but new bean still triggers a redraw.
     * The scale uses Float.equals, where 0.0f and -0.0f differ. The colour is compared with the
     * one the component last used.
     */
    private boolean hasReDraw(float textscale,int textColor) {
        return textEvent.getThreeDStyle() != wordComponent.getCurJadeBean()||
                !TextUtils.equals(textEvent.getContent(), lastText) ||
                !Float.valueOf(lastTextScale).equals(textscale)||
                textColor!=wordComponent.getTextColor()
                ;

    }
}
