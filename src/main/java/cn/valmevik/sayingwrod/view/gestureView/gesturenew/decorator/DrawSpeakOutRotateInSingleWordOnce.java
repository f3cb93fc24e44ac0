/*
 * Draws a sentence character by character. Each character spins a full turn and grows from 30% to
 * full size while flying from half the canvas height above centerPoint to its laid-out position;
 * the code marks what follows as normal drawing. In the sentence's last 700 or 800 ms, even
 * sentenceIndex values shrink and fade in place. Odd ones fade while moving toward coordinates
 * from the left or right ICoordAlgorithm, chosen by which half of the line the character is in.
 * Any branch that saves the canvas sets intentRestoreCanvas so afterDraw can restore it. Odd lines
 * are shifted by evenDrawXOffset, and onDraw can outline the fly-in origin with a red rounded
 * rectangle.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.bean.template.SentenceAlign;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

/**
 * 用处：旋转放大
 */

public class DrawSpeakOutRotateInSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {


    /**
     * Fly-in length; cut to the time left when a character starts under 700 ms before endTime.
     */
    private long ANIMATION_MILLS = 700;//动画时长
    /**
     * Fade-out length for characters with an odd index.
     */
    private long ANIMATION_DISMISS_MILL = 800;//动画时长
    /**
     * Fade-out length for characters with an even index.
     */
    private long ANIMATION_DISMISS_SHORT_MILL = 700;//动画时长

    /**
     * Added to x of odd-numbered lines in drawSingle.
     */
    private float evenDrawXOffset = 0;
    /**
     * Its parity picks the exit: even scales out, odd splits apart.
     */
    private int sentenceIndex = 0;

    public DrawSpeakOutRotateInSingleWordOnce(Decotator<T> decotator, Paint shadowPaint, ICoordAlgorithm leftAlgorithm, ICoordAlgorithm rightAlgorithm, float evenDrawXOffset, int sentenceIndex, float textScale, boolean isFrameShow) {
        super(decotator, shadowPaint);
        this.evenDrawXOffset = evenDrawXOffset;
        this.sentenceIndex = sentenceIndex;
        this.leftAlgorithm = leftAlgorithm;
        this.rightAlgorithm = rightAlgorithm;
        this.textScale = textScale;//字体缩放比例
        this.isFrameShow = isFrameShow;
        // Red 2 px stroke, used only for the mouth frame.
        mouthPaint = new Paint();
        mouthPaint.setColor(Color.RED);
        mouthPaint.setStyle(Paint.Style.STROKE);
        mouthPaint.setStrokeWidth(2);
    }

    /**
     * Reset at the start of each beforeDraw, so afterDraw restores only when a save was made for
     * this character.
     */
    boolean intentRestoreCanvas = false;

    /**
     * Shared by entry and exit; it maps t to 1-(1-t)^2, so 0.5 becomes 0.75.
     */
    Interpolator interpolator = new DecelerateInterpolator();

    /**
     * 逐字从画布上方中心旋转放大飞入；句子结束前缩小淡出或向两边分散消失
     */
    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T textWords, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo startEndTime, int indexOfLine, int index, int indexInLine, char[] textWord, long time, boolean drawVertical, PointF centerPoint) {
        intentRestoreCanvas = false;
        if (paint != null) {
            long startTime = 0;

            //单字模式
            if (textWords.getRowWordCardArray() != null && textWords.getRowWordCardArray().size() == textWords.getContent().length()) {
                // Cards are used only when there is one per content character. All three time
                // comparisons take the card's own startTime, so the start is that value in every
                // case.
                if (time >= textWords.getRowWordCardArray().get(index).startTime && time <= textWords.getRowWordCardArray().get(index).endTime) {
                    startTime = textWords.getRowWordCardArray().get(index).startTime;
                } else if (time > textWords.getRowWordCardArray().get(index).endTime) {
                    startTime = textWords.getRowWordCardArray().get(index).startTime;
                } else if (time < textWords.getRowWordCardArray().get(index).startTime) {
                    startTime = textWords.getRowWordCardArray().get(index).startTime;
                }
            } else {
                //按句子时长平分每个字的开始时间
                int stepWidth = (int) ((measureInfo.endTime - measureInfo.startTime) * 1.0f / textWords.getContent().length());
                long indexStart = stepWidth == 0 ? 0 : (time - measureInfo.startTime) / stepWidth;

                // Without matching cards the sentence is split evenly, truncated to int: 0 to 1000
                // ms over 5 chars gives 200, so index 3 starts at 600.
                startTime = measureInfo.startTime + stepWidth * index;
            }

            //飞入的起点：画布上方的中心
            float startX = centerPoint.x;
            // Fly-in origin: centerPoint's x, half the canvas height above centerPoint.
            float startY = centerPoint.y - canvas.getHeight() / 2f;

            //消失动画时长，奇偶字交替
            long animDismissilSeconds = ANIMATION_DISMISS_SHORT_MILL;
            // Odd-indexed characters begin their exit 100 ms before even ones, and all finish at
            // endTime.
            if (index%2 !=0){
                animDismissilSeconds= ANIMATION_DISMISS_MILL;
            }
            //结束动画
            if (time > measureInfo.endTime - animDismissilSeconds && time < measureInfo.endTime){
                if (sentenceIndex%2 == 0){
                    animOutScale(time, measureInfo, animDismissilSeconds, paint, x, y, textWord, canvas);}
                else {
                    animOutSplit(time, measureInfo, startEndTime, animDismissilSeconds, paint, x, y, textWord, canvas, indexOfLine, indexInLine, index);}
                return false;
            }

            //开始动画
            if (time - startTime >= 0 && time - startTime < ANIMATION_MILLS) {
                // Divides by 700 ms if the entry ends by endTime, else by the time left: startTime
                // 900 and endTime 1200 give 300 ms, so time 1050 yields 0.5, decelerated to 0.75.
                float percent = Math.min(1f, Math.max(0, (time - startTime) * 1.0f / (startTime + ANIMATION_MILLS <= measureInfo.endTime ?  ANIMATION_MILLS : (measureInfo.endTime - startTime))));
                float current = interpolator.getInterpolation(percent);

                Paint.FontMetrics metrics = paint.getFontMetrics();
                float ascent = Math.abs(metrics.ascent);
                float descent = Math.abs(metrics.descent);
                float textWidth = paint.measureText(textWord, 0, textWord.length);

                //字的中心坐标
                float textEndX = x + textWidth / 2f;
                // Baseline minus ascent is the glyph top; adding half of ascent+descent gives its
                // vertical center, where the Bezier ends.
                float textEndY = y - ascent + (descent + ascent) / 2f;

                float tAnchorX = MathUtils.centerOfTwo(startX, textEndX);

                PointF p2 = MathUtils.calBezier(current, startX, startY,
                        tAnchorX, MathUtils.centerOfTwo(startY, textEndY),
                        textEndX, textEndY);

                // The matching restore happens in afterDraw, so the flag must be set before
                // returning.
                intentRestoreCanvas = true;
                //在 afterDraw 中恢复画布
                canvas.save();
                //旋转
                canvas.rotate(360 * current, p2.x, p2.y);
                //缩放
                canvas.scale(0.3f + 0.7f * current, 0.3f + 0.7f * current, p2.x, p2.y);

                if (getShadowPaint() != null) {
                    // The baseline is offset from p2 the reverse way of textEndY, so the glyph's
                    // center sits on p2.
                    canvas.drawText(textWord, 0, textWord.length, p2.x - textWidth / 2f, p2.y - (descent + ascent) / 2f + ascent, getShadowPaint());
                }

                canvas.drawText(textWord, 0, textWord.length, p2.x - textWidth / 2f, p2.y - (descent + ascent) / 2f + ascent, paint);

                return false;
            }
            //时间还没到  隐藏当前的字
            if (time < startTime) {
                return false;
            }
        }
        //按常规方式绘制当前的字
        return true;
    }

    /**
     * 结束前缩小淡出
     */
    private void animOutScale(long time, MeasureInfo measureInfo, long animDismissilSeconds, Paint paint, float x, float y, char[] textWord, Canvas canvas) {
        // Time since the window opened, divided by the shorter of sentence duration and fade
        // length, clamped to 0..1. Example: endTime 5000, fade 800, duration 3000: at 4600 it is
        // 0.5, decelerated to 0.75, giving alpha (int)(255*0.25)=63 and scale 0.25.
        float alphaPer = Math.min(1f, Math.max(0f, (time - (measureInfo.endTime - animDismissilSeconds)) * 1.0f /
                Math.min(measureInfo.endTime - measureInfo.startTime, animDismissilSeconds)));
        alphaPer = interpolator.getInterpolation(alphaPer);

        Paint.FontMetrics metrics = paint.getFontMetrics();
        float ascent = Math.abs(metrics.ascent);
        float descent = Math.abs(metrics.descent);
        float textWidth = paint.measureText(textWord, 0, textWord.length);
        //字的中心坐标
        float x2 = x + textWidth / 2f;
        float y2 = y - ascent + (descent + ascent) / 2f;

        intentRestoreCanvas = true;
        // A whole-canvas layer carries the fade alpha; afterDraw's restore composites it back.
        canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), (int) (255 * (1 - alphaPer)));
        // Shrinks about the glyph center while the text is still drawn at its normal baseline.
        canvas.scale(1 - alphaPer, 1 - alphaPer, x2, y2);

        if (getShadowPaint() != null) {
            canvas.drawText(textWord, 0, textWord.length, x, y, getShadowPaint());
        }

        canvas.drawText(textWord, 0, textWord.length, x, y, paint);
    }

    /**
     * 结束前向左右两边分散淡出
     */
    private void animOutSplit(long time, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo startEndTime, long animDismissilSeconds, Paint paint, float x, float y, char[] textWord, Canvas canvas, int indexOfLine, int indexInLine, int index) {
        // Without line info nothing is drawn and no layer is saved, so the flag stays false.
        if (startEndTime != null) {
            float alphaPer = Math.min(1f, Math.max(0f, (time - (measureInfo.endTime - animDismissilSeconds)) * 1.0f /
                    Math.min(measureInfo.endTime - measureInfo.startTime, animDismissilSeconds)));
            alphaPer = interpolator.getInterpolation(alphaPer);
            int drawAlpha = (int) (255 * (1 - alphaPer));
            // First-half characters use leftAlgorithm: a 5-char line splits at 2.5, sending
            // indexInLine 0-2 left and 3-4 right.
            ICoordAlgorithm algorithm = indexInLine < startEndTime.lineContent.length() / 2f ? leftAlgorithm : rightAlgorithm;
            // The algorithm gives the exit target; the Bezier from (x, y) then moves toward it as
            // alpha falls.
            PointF pointF = algorithm.calCoordinate(index, x, y, x, y, time, 0, textScale);

            PointF tempPointF = MathUtils.calBezier(alphaPer, x, y,
                    MathUtils.centerOfTwo(x, pointF.x), MathUtils.centerOfTwo(y, pointF.y), pointF.x, pointF.y);

            intentRestoreCanvas = true;
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), drawAlpha);

            if (getShadowPaint() != null) {
                canvas.drawText(textWord, 0, textWord.length, tempPointF.x, tempPointF.y, getShadowPaint());
            }
            canvas.drawText(textWord, 0, textWord.length, tempPointF.x, tempPointF.y, paint);
        }
    }

    @Override
    protected void drawSingle(Canvas canvas, float x, float y, Paint paint, T currentLyricSentence, int[] colors, MeasureInfo measureInfo, int currentLine, long time, boolean drawVertical, PointF centerPoint) {
        //奇数行加上水平偏移
        super.drawSingle(canvas, currentLine % 2 == 1 ? x + evenDrawXOffset : x, y, paint, currentLyricSentence, colors, measureInfo, currentLine, time,  drawVertical, centerPoint);
    }

    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T textWords, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo startEndTime, int indexOfLine, int index, int indexInLine, char[] textWord, long time) {
        // Restores the save or layer made in beforeDraw for this character.
        if (intentRestoreCanvas) {
            canvas.restore();
        }
    }

    @Override
    protected SentenceAlign getAlign(T currentLyricSentence) {
        // Every line is aligned to its start edge.
        return SentenceAlign.Start;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T textWords, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo startEndTime, int indexOfLine, int index, int indexInLine, char[] textWord, long time) {
        // No path is supplied, whatever the input.
        return null;
    }

    /**
     * Chosen per character in animOutSplit by which half of the line it falls in.
     */
    private ICoordAlgorithm leftAlgorithm, rightAlgorithm;
    /**
     * Passed to the coordinate algorithms; separate from onDraw's textScale parameter.
     */
    private float textScale = 1;

    /**
     * 口型框画笔
     */
    private Paint mouthPaint;
    /**
     * Enables the mouth frame drawn after normal drawing in onDraw.
     */
    private boolean isFrameShow = false;

    /**
     * 正常绘制后，按需在飞入起点处绘制口型框
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF, T t, TextStyleBean textStyle, MeasureInfo measureInfo, long currentTime, float animRatio, float textScale, float rotationAngle, PointF centerPoint, boolean drawVertical) {
        //正常绘制
        super.onDraw(canvas, paint, rectF, t, textStyle, measureInfo, currentTime, animRatio, textScale, rotationAngle, centerPoint,  drawVertical);
        //绘制口型框
        if (isFrameShow) {
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float startX = centerPoint.x;
            float startY = centerPoint.y - canvas.getHeight() / 2f;
            // Net effect moves startY down by half the descent, because ascent is subtracted and
            // added back while only descent is halved.
            startY = startY - Math.abs(metrics.ascent) + (Math.abs(metrics.ascent) + Math.abs(metrics.descent) / 2f);
            // The frame spans 60 by 30 px around the origin; with 15 px corner radii its short
            // ends are fully round.
            float height = 15;
            float width = 30;
            //画出口型框
            canvas.drawRoundRect(startX - width, startY - height, startX + width, startY + height, 15, 15, mouthPaint);
        }
    }
}
