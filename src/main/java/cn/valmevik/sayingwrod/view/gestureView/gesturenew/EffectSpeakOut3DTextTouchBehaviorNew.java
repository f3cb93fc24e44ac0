/*
 * Draws the current subtitle sentence with a 3D single-word animation on an Android Canvas.
 * Horizontal, vertical, double-line and multi-line layouts all go through drawHorizontal.
 * onProgress picks the sentence active at the playback time. drawHorizontal enlarges the paints,
 * gathers that line plus earlier lines whose end falls within the animation window, and sets up
 * the canvas transform in applyEffect. It then hands everything to one
 * DrawSpeakOut3DSingleWordOnce decorator and finishes with applyEffectDone. A fixed
 * JadeSubtitleBean style is built in the constructor and shared by every draw through
 * jadeDrawCompent, and a font set through setExtraDownloadFile is loaded lazily and cached until
 * the path changes.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.bean.JadeSubtitleBean;
import cn.valmevik.sayingwrod.bean.JadeTextColor;
import cn.valmevik.sayingwrod.util.FileUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawSpeakOut3DSingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.jade.JadeDrawCompent;

import java.util.ArrayList;
import java.util.List;

public class EffectSpeakOut3DTextTouchBehaviorNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> {
    /**
     * Default style for the 3D glyphs, filled in the constructor before jadeDrawCompent is built
     * from it.
     */
    private JadeSubtitleBean jadeSubtitleBean = new JadeSubtitleBean();
    /**
     * Cached font loaded from extraFile; null means not loaded yet or loading failed, and
     * setExtraDownloadFile resets it.
     */
    private Typeface typeface;
    private String extraFile;
    private final JadeDrawCompent jadeDrawCompent;
    /**
     * The colour data string must be stored before setGradientColor reads it back through
     * getColorData, and the draw component is created last so it receives the fully populated
     * bean.
     */
    public EffectSpeakOut3DTextTouchBehaviorNew(){
        jadeSubtitleBean.setResName("http://cdn.media.example/media/default/2104/28/1619577441_w8QaJjHTjp.png");
        jadeSubtitleBean.setShowName("富贵红黄色");
        jadeSubtitleBean.setInnerRadius(22);
        jadeSubtitleBean.setTextSize(55);
        jadeSubtitleBean.setShadow_dx(4.0f);
        jadeSubtitleBean.setShadow_dy(31.0f);
        jadeSubtitleBean.setEmbossLightAngle(69.0f);
        jadeSubtitleBean.setThreeDQuality(5);
        jadeSubtitleBean.setColorData("3;0/44/100/42;-253232/-142335;0.0/1.0");
        jadeSubtitleBean.setGradientColor(new JadeTextColor(jadeSubtitleBean.getColorData()));
        jadeDrawCompent = new JadeDrawCompent(jadeSubtitleBean);
    }

    @Override
    public void setExtraDownloadFile(String path) {
        super.setExtraDownloadFile(path);
        // Clearing the cached typeface makes getExtraType load the font from the new path on the
        // next paint request.
        this.extraFile = path;
        this.typeface = null;
    }

    /**
     * Vertical layout delegates to drawHorizontal, as do the double-line and multi-line overrides
     * below, so this effect lays out the same way in all three modes.
     */
    @Override
    public RectF drawVertical(Canvas canvas, T sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
    }

    @Override
    public RectF drawDoubleLines(Canvas canvas, T sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
    }

    @Override
    public RectF drawMultiLines(Canvas canvas, T sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, T sentenceText, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {
        float drawWidth = getDrawWidth(canvas.getWidth());
        TextPaint textPaint = getSubPaint(sentenceText, drawWidth,textscale);
        // The measurement box is the full canvas width and 60% of its height, not the text's own
        // size; e.g. a 1080x1920 canvas gives a box 1080 wide and 1152 tall, centred on drawPoint
        // below.
        MeasureInfo mMeasureInfos = getLineCount(sentenceText, canvas.getWidth(), canvas.getHeight() * 0.6f, textPaint, false, textscale);
        float left = drawPoint.x - mMeasureInfos.drawWidth / 2;
        // right holds the top edge (y minus half the height) and top holds the right edge (x plus
        // half the width); they are passed in applyEffect's left, top, right, bottom order.
        float right = drawPoint.y - mMeasureInfos.drawHeight / 2;
        float top = drawPoint.x + mMeasureInfos.drawWidth / 2;
        float bottom = drawPoint.y + mMeasureInfos.drawHeight / 2;
        // Must run before the decorator draws: it fills rectF, which onDraw reads, and leaves an
        // alpha layer and transform on the canvas until applyEffectDone is called.
        applyEffect(left, right, top, bottom, sentenceText, progress, canvas, drawPoint, scale, degree);
        //文字颜色画笔
        TextPaint shadowPaint = applyLuminousPaint(textscale, getShadowPaint(sentenceText, drawWidth, textscale), progress);
        //实际绘制文字段落
        Decotator<T> mDecorator = new DrawSpeakOut3DSingleWordOnce<>(null, shadowPaint, jadeDrawCompent, isExport);
        mDecorator.onDraw(canvas, textPaint, rectF, sentenceText, getTextStyle(), mMeasureInfos, progress, scale, textscale, degree, drawPoint, false);
        return applyEffectDone(canvas, scale);
    }

    @Override
    protected void beforDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF drawPoint, float scale, float degree, RectF drawRect, long progress, SentenceText sentenceText, TextPaint useTextPaint, TextPaint shadowTextPaint) {

    }

    /**
     * Each feature query below returns false for this effect.
     */
    @Override
    public boolean expandMultiLine() {
        return false;
    }

    @Override
    public boolean expandMultiFocus() {
        return false;
    }

    @Override
    public boolean expandIndicator() {
        return false;
    }

    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    @Override
    public boolean needLimiteCenter() {
        return false;
    }


    @Override
    public boolean expandDoubleLines() {
        return false;
    }

    /**
     * Takes the base paint, swaps in the downloaded font when one has loaded, and doubles the
     * size, e.g. 40 px becomes 80 px; a null paint from the base is returned as is.
     */
    @Override
    protected TextPaint getSubPaint(SentenceText sentenceText, float drawwidth, float textscale) {
        TextPaint 单个字的字体大小 = super.getSubPaint(sentenceText, drawwidth, textscale);
        if (单个字的字体大小 != null) {
            Typeface typeface = getExtraType();
            if (typeface != null) {
                单个字的字体大小.setTypeface(typeface);
            }
            单个字的字体大小.setTextSize(单个字的字体大小.getTextSize() * 2);
        }
        return 单个字的字体大小;
    }

    /**
     * Applies the same font and doubling as getSubPaint so the shadow layer matches the text paint
     * in size.
     */
    @Override
    protected TextPaint getShadowPaint(SentenceText sentenceText, float drawwidth, float textscale) {
        TextPaint paint = super.getShadowPaint(sentenceText, drawwidth, textscale);
        if (paint != null) {
            Typeface typeface = getExtraType();
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            paint.setTextSize(paint.getTextSize() * 2);
        }
        return paint;
    }

    /**
     * The font is created only when the file exists and nothing is cached yet, then reused until
     * setExtraDownloadFile clears it. Any exception from the check or the font creation is
     * swallowed and the cached value, possibly null, is returned, so callers keep the base font.
     */
    private Typeface getExtraType() {
        try {
            boolean fileExists = FileUtil.isFileExists(extraFile);
            if (fileExists && typeface == null) {
                typeface = Typeface.createFromFile(extraFile);
            }
        } catch (Exception e) {
        }
        return typeface;
    }

    /**
     * Draws the sentence active at progress; returns null when none is active, or when drawing
     * throws, after printing the stack trace.
     */
    @Override
    public RectF onProgress(Canvas canvas, PointF drawPoint, float scale, float textscale, float degree, long progress, long duration, boolean isExport) {

        try {
            T sentenceText = getCurrentSub(progress, duration);

            if (sentenceText != null) {
                return drawHorizontal(canvas, sentenceText, drawPoint, scale, textscale, degree, progress, duration, isExport);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns at once when canvas or sentence is null, leaving rectF unchanged and no layer
     * opened.
     */
    @Override
    protected void applyEffect(float left, float top, float right, float bottom, T sentence, long progress, Canvas canvas, PointF drawPoint, float scale, float degree) {
        if (canvas == null || sentence == null) {
            return;
        }
        rectF.set(left, top, right, bottom);

        resetMatrix(sentence);

        // After resetMatrix, matrixFloat drives the transform: index 3 is the layer alpha, clamped
        // to 0–255 (e.g. 300 becomes 255, -5 becomes 0).
        int alpha = (int) matrixFloat[3];
        alpha = alpha <= 255 ? Math.max(alpha, 0) : 255;
        // The layer covers the whole canvas and is not restored here, so everything drawn
        // afterwards is composited with this alpha.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
        // Because each call pre-concatenates, points are rotated first, then scaled, then
        // translated; scale pivots on drawPoint and rotation on drawPoint shifted by
        // matrixFloat[6] and [7].
        matrix.preTranslate(matrixFloat[0], matrixFloat[1]);
        matrix.preScale(matrixFloat[2] * scale, matrixFloat[2] * scale, drawPoint.x, drawPoint.y);
        matrix.preRotate(degree + matrixFloat[4], drawPoint.x + matrixFloat[6], drawPoint.y + matrixFloat[7]);
        canvas.concat(matrix);
        // The shared cameraMatrix is concatenated only when matrixFloat[8] is exactly 1.
        if (matrixFloat[8] == 1) {
            canvas.concat(cameraMatrix);
        }
    }

    /**
     * Collects the current line and the earlier lines that are still animating out.
     */
    protected MeasureInfo getLineCount(SentenceText sentenceText, float drawWidth, float drawHeight, Paint paint, boolean useShadowPaint, float textscale) {
        MeasureInfo measureInfo = new MeasureInfo();
        List<MeasureInfo.LineMeasureInfo> lineMeasureInfos = new ArrayList<>();
        // Walks back from the current sentence to the first, keeping each one whose end is at or
        // after the current start minus ANIM_DURATION. The walk doesn't stop at the first miss,
        // and a sentence missing from the list gives index -1 and an empty result. The current
        // line is added first, so the list runs newest to oldest.
        int index = sentenceTexts.indexOf(sentenceText);
        for (; index  >= 0; index--) {
            SentenceText s = sentenceTexts.get(index);
            if(s.getEndTime() >= sentenceText.getStartTime() - DrawSpeakOut3DSingleWordOnce.ANIM_DURATION) {
                MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
                // With word cards, the line's span runs from the first card's start to the last
                // card's end instead of the sentence's own times.
                if (s.getRowWordCardArray() != null && s.getRowWordCardArray().size() > 0) {
                    lineMeasureInfo.childLyricTexts = s.getRowWordCardArray();
                    lineMeasureInfo.startTime = lineMeasureInfo.childLyricTexts.get(0).startTime;
                    lineMeasureInfo.endTime = lineMeasureInfo.childLyricTexts.get(lineMeasureInfo.childLyricTexts.size() - 1).endTime;
                    lineMeasureInfo.lineContent = s.getContent();
                } else {
                    lineMeasureInfo.startTime = s.getStartTime();
                    lineMeasureInfo.endTime = s.getEndTime();
                    lineMeasureInfo.lineContent = s.getContent();
                }
                lineMeasureInfos.add(lineMeasureInfo);
            }
        }
        measureInfo.lineMeasureInfos = lineMeasureInfos;
        // Width and height are stored as passed, unmeasured, so the caller decides the box size.
        measureInfo.drawWidth = drawWidth;
        measureInfo.drawHeight = drawHeight;
        return measureInfo;
    }

    /**
     * 根据播放事件，返回当前显示段数
     */
    @Override
    public int getCurrentSubPos(long progress, long duration) {
        for (int index = 0; sentenceTexts != null && index < sentenceTexts.size(); index++) {
            SentenceText currentSub = sentenceTexts.get(index);
            if (currentSub.getStartTime() <= progress && currentSub.getEndTime() > progress) {
                return index;
            } else if (progress < currentSub.getStartTime() && progress < currentSub.getEndTime()) {
                return index - 1;
            }
        }
        return -1;
    }
}
