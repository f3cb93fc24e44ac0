/*
 * Draws the stone style: all subtitle lines share one fixed-size box, and each character position
 * gets a random horizontal offset. onProgress picks the active item with getCurrentSub, which
 * keeps the previous choice while it is still listed and has started, and otherwise searches anew.
 * drawHorizontal measures with the overridden getLineCount, which describes every item in
 * sentenceTexts and also grows the shared randomX list. It then resets the matrix, opens an alpha
 * layer and applies translate, scale and rotate before the decorators draw. randomX lives as long
 * as the object, so offsets already handed out stay the same across frames.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.Decotator;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawEffect11SingleWordOnce;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.DrawIndicatorDecorator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 石坚韧样式
 */
public class Effect11TextTouchBehaviorNew<T extends SentenceText> extends BaseSubTextTouchBehaviorNew<T> {
    /**
     * Holds one signed offset per character position: positive at even indexes, negative at odd
     * ones. Entries are only ever appended, so a position keeps its offset between frames.
     * transient excludes the list from Java serialization.
     */
    private transient List<Integer> randomX = new ArrayList<>();

    @Nullable
    @Override
    public RectF drawVertical(@NonNull Canvas canvas, T t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        return drawHorizontal(canvas, t, confirmCenter, scale, fixScale, degree, current, duration, hasChange);
    }

    @Nullable
    @Override
    public RectF drawHorizontal(Canvas canvas, T t, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {
        float drawWidth = canvas.getWidth();
        drawWidth= getDrawWidth(drawWidth);
        TextPaint paint = getSubPaint(t, drawWidth, fixScale);
        MeasureInfo measureInfo = getLineCount(t, drawWidth, paint,false,fixScale);
        // Measuring above has already used canvas and t; this check only gates the layer and the
        // matrix setup.
        if (canvas != null && t != null) {
            // rectF is the measured box with no padding, centred on confirmCenter.
            rectF.set(confirmCenter.x - measureInfo.drawWidth / 2.0f, confirmCenter.y - measureInfo.drawHeight / 2.0f
                    , confirmCenter.x + measureInfo.drawWidth / 2.0f, confirmCenter.y + measureInfo.drawHeight / 2.0f);
            resetMatrix(t);
            // Alpha comes from the style bean, or 255 without one, and is clamped to 0..255 for
            // saveLayerAlpha. For example, 300 becomes 255 and -5 becomes 0.
            int rectAlpha = (int) matrixFloat[3];
            if (rectAlpha > 255) {
                rectAlpha = 255;
            }
            rectAlpha = Math.max(rectAlpha, 0);

            // The layer covers the whole canvas at the clamped alpha, so the text and the
            // indicator fade together.
            canvas.saveLayerAlpha(0,0,canvas.getWidth(), canvas.getHeight(), rectAlpha);
            // 设置文字动画的平移量
            matrix.preTranslate(matrixFloat[0], matrixFloat[1]);
            // 设置缩放比例
            matrix.preScale(matrixFloat[2] * scale, matrixFloat[2] * scale, confirmCenter.x, confirmCenter.y);
            // 设置旋转角度
            matrix.preRotate(degree + matrixFloat[4], confirmCenter.x+matrixFloat[6], confirmCenter.y+matrixFloat[7]);

            // Each call pre-concatenates, so points are rotated first, then scaled, then
            // translated. With the defaults from resetMatrix, only scale and degree remain, both
            // about confirmCenter.
            canvas.setMatrix(matrix);
        }
        // The word drawer gets randomX itself. getLineCount has just grown it to at least the
        // longest content seen so far.
        Decotator decotator = new DrawEffect11SingleWordOnce<>(null, applyLuminousPaint(fixScale, getShadowPaint(t, drawWidth, fixScale), current),randomX);
        if (isShowIndicator()){
            decotator = new DrawIndicatorDecorator<>(decotator, getPointCount(current), getTextStyle().getIndicatorBean());
        }
        decotator.onDraw(canvas, paint, rectF, t, getTextStyle(), measureInfo, current, scale, fixScale, degree, confirmCenter, false);
        return applyEffectDone(canvas, scale);
    }

    /**
     * Draws only when the canvas has width, the chosen item has content and its start time has
     * been reached. A failed condition returns null, and so does any exception, after printing its
     * stack trace.
     */
    @Override
    public RectF onProgress(Canvas canvas, @NonNull PointF confirmCenter, float scale, float fixScale, float degree, long current, long duration, boolean hasChange) {

        try{
            T sentenceText = getCurrentSub(current, duration);
            if (canvas != null && canvas.getWidth() > 0 && confirmCenter != null && sentenceText != null && !TextUtils.isEmpty(getContent(sentenceText)) && current >= sentenceText.getStartTime()) {
                if (isVertical()) {
                    return  drawVertical(canvas, sentenceText,  confirmCenter, scale, fixScale, degree, current, duration, hasChange);
                } else {
                    return  drawHorizontal(canvas, sentenceText,  confirmCenter, scale, fixScale, degree, current, duration, hasChange);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }

        return null;

    }

    /**
     * The cached choice is returned while it is still in sentenceTexts and its start time has
     * passed; its end time is not consulted. Otherwise the index from getCurrentSubPos is cached
     * and returned, or the cache is cleared and null is returned.
     */
    @Override
    public T getCurrentSub(long current, long duration) {
        if (this.current != null ) {
            if((sentenceTexts != null && sentenceTexts.contains(this.current))&& current>=this.current.getStartTime()){
               return this.current;
            }
        }
        int pos = getCurrentSubPos( current, duration);
        if (pos < 0){
            this.current = null;
            return null;
        }
        if (sentenceTexts != null && pos < sentenceTexts.size()) {
            this.current = sentenceTexts.get(pos);
            return this.current;
        }

        this.current = null;
        return null;
    }

    /**
     * Returns the first index whose start time is at or before current, scanning from the front.
     * With starts 0, 2000 and 4000 and current 5000, it returns 0. It returns -1 when nothing has
     * started or the list is null.
     */
    @Override
    public int getCurrentSubPos(long current, long duration) {
        for (int i = 0; sentenceTexts != null && i < sentenceTexts.size(); i++) {
            if (sentenceTexts.get(i).getStartTime() <= current) {
                return i;
            }
        }
        return -1;
    }



    @Override
    protected void beforDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    @Override
    protected void afterDraw(Canvas canvas, PointF confirmCenter, float scale, float degree, RectF textRect, long progress, SentenceText sentenceText, TextPaint paint, TextPaint shadowPaint) {

    }

    /**
     * 展开的部分文字也加下划线
     */
    @Override
    public boolean expandAnimatedUnderline() {
        return false;
    }

    @Override
    public boolean needLimiteCenter() {
        return false;
    }

    /**
     * Ignores the given sentence, paint, hasChaPu and fixScale, and needs sentenceTexts to be
     * non-null. It builds one LineMeasureInfo per item, taking times from the first and last word
     * card when word cards exist, and from the item otherwise. The box depends only on
     * requestWidth: 1000 gives drawWidth 400 and drawHeight 1200, and offsets below 800 in
     * magnitude.
     */
    @Override
    protected MeasureInfo getLineCount(SentenceText sentenceText, float requestWidth, Paint paint, boolean hasChaPu, float fixScale) {
        MeasureInfo measureInfo = new MeasureInfo();
        List<MeasureInfo.LineMeasureInfo> lineMeasureInfoList = new ArrayList<>();
        for (int i = 0; i < sentenceTexts.size(); i++) {
            SentenceText text = sentenceTexts.get(i);
            MeasureInfo.LineMeasureInfo lineMeasureInfo = new MeasureInfo.LineMeasureInfo();
            if (text.getRowWordCardArray() != null && text.getRowWordCardArray().size() > 0) {
                lineMeasureInfo.childLyricTexts=text.getRowWordCardArray();
                lineMeasureInfo.startTime=lineMeasureInfo.childLyricTexts.get(0).startTime;
                lineMeasureInfo.endTime=lineMeasureInfo.childLyricTexts.get(lineMeasureInfo.childLyricTexts.size()-1).endTime;
                lineMeasureInfo.lineContent=text.getContent();
            } else {
                lineMeasureInfo.startTime = text.getStartTime();
                lineMeasureInfo.endTime = text.getEndTime();
                lineMeasureInfo.lineContent = text.getContent();
            }
            lineMeasureInfoList.add(lineMeasureInfo);
            // Random.nextInt needs a positive bound. A requestWidth below 1.25 casts to 0 and
            // throws IllegalArgumentException, which onProgress catches.
            getRandomX(text.getContent(),(int)(0.8f*requestWidth));

        }
        measureInfo.drawWidth = requestWidth*0.8f/2;
        measureInfo.drawHeight = measureInfo.drawWidth*3;
        measureInfo.lineMeasureInfos = lineMeasureInfoList;

        return measureInfo;
    }


    /**
     * Slot layout of matrixFloat: 0 and 1 are translation, 2 is scale, 3 is alpha from the style
     * bean (255 without one), 4 is extra rotation, and 6 and 7 are pivot offsets from
     * confirmCenter. An existing eight-slot array is reused rather than reallocated.
     */
    @Override
    protected void resetMatrix(SentenceText s) {
        if (matrix == null) {
            matrix = new Matrix();
        }
        matrix.reset();
        if (matrixFloat == null || matrixFloat.length != 8) {

            matrixFloat = new float[] { 0f, 0f, 1f, (s!=null&&s.getTextStyleBean()!=null) ? s.getTextStyleBean().getAlpha() : 255f, 0f, 0f,0f,0f };

        } else {
            matrixFloat[0] = 0;
            matrixFloat[1] = 0;
            matrixFloat[2] = 1;
            matrixFloat[3] = (s!=null&&s.getTextStyleBean()!=null) ? s.getTextStyleBean().getAlpha() : 255f;
            matrixFloat[4] = 0;
            matrixFloat[5] = 0;
            matrixFloat[6] = 0;
            matrixFloat[7] = 0;
        }

    }

    /**
     * Appends offsets only for positions beyond the current size. Shorter content reuses a prefix
     * of the list, and longer content extends it. The two loops behave alike, because an empty
     * list has size 0, where the first loop starts. Values fall in 0..width-1, negated at odd
     * indexes.
     */
    private List<Integer>getRandomX(String content,int width){
        Random random = new Random();
        if(randomX.size()==0){
            for (int i=0;i<content.length();i++){
                if(i%2==0){
                    randomX.add(random.nextInt(width));
                }else{
                    randomX.add(random.nextInt(width)*-1);
                }

            }
        }
        else if (randomX.size()<content.length()){
            for (int i=randomX.size();i<content.length();i++){
                if(i%2==0){
                    randomX.add(random.nextInt(width));
                }else{
                    randomX.add(random.nextInt(width)*-1);
                }

            }
        }
        return randomX;
    }
}
