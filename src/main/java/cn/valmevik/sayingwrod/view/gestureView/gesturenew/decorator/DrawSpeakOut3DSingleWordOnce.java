/*
 * Animates each character of every measured line along three timed phases, after which the
 * character is no longer drawn. First it swings for 2000 ms on a Bezier built from p1, p2 and
 * anchor, growing and shrinking as it goes. Next it moves for 2000 ms at full size on a second
 * Bezier. Last, for 500 ms, it shrinks while an accelerating progress moves it toward a point up
 * and to the left. onDraw resets the paint and calls drawSingle once per line; every line gets the
 * same start point. drawSingle walks the line's characters, derives each start time, picks the
 * phase from the current time, and draws through the jade component's bitmap or as text with an
 * optional shadow.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.TextUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.jade.JadeDrawCompent;

/**
 * Wraps another decorator through AbstractDecorator; the per-character counters below are instance
 * fields, so they carry over between frames and lines.
 */
public class DrawSpeakOut3DSingleWordOnce <T extends SentenceText> extends AbstractDecorator<T> {
    private Paint shadowPaint;
    private JadeDrawCompent jadeDrawCompent;
    /**
     * Passed negated as the last argument of jadeDrawCompent.drawSingle.
     */
    private boolean isExport;


    /**
     * Either shadowPaint or jadeDrawCompent may be null; each is checked before use.
     */
    public DrawSpeakOut3DSingleWordOnce(Decotator<T> decotator, Paint shadowPaint, JadeDrawCompent jadeDrawCompent,
                                        boolean isExport) {
        super(decotator);
        this.shadowPaint = shadowPaint;
        this.jadeDrawCompent = jadeDrawCompent;
        this.isExport = isExport;
    }

    //向中间飞来的动画时长
    public static final long ANIM_ARC_DURATION = 2000;
    //线性动画时长
    public static final long ANIM_LINEAR_DURATION = 2000;
    //缩小消失的动画时长
    public static final long ANIM_SCALEOUT_DURATION = 500;

    /**
     * Full life of one character: 2000 + 2000 + 500 = 4500 ms after its start time.
     */
    public static long ANIM_DURATION = ANIM_SCALEOUT_DURATION+ANIM_LINEAR_DURATION+ANIM_ARC_DURATION;

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF layoutSizes, T t, TextStyleBean textStyleBean,
                       MeasureInfo measureInfo, long currentTime, float textSize, float textWidth, float textHeight,
                       PointF centerPoint, boolean drawVertical
                        ) {
        // Any null argument skips the whole frame without drawing.
        if (canvas == null || paint == null || layoutSizes == null || t == null
                || textStyleBean == null || measureInfo == null || centerPoint == null
                ) {
            return;
        }
        // Full opacity and no paint-level shadow for every glyph; the separate shadowPaint
        // supplies the shadow instead.
        paint.setAlpha(255);
        paint.clearShadowLayer();
        // Each line is given the same start, centerPoint.x and 20 text sizes below the layout top,
        // and measureInfo is shared, so lines differ only in timing.
        for (int i = 0; measureInfo.lineMeasureInfos != null && i < measureInfo.lineMeasureInfos.size(); i++) {
            drawSingle(canvas, centerPoint.x,
                    layoutSizes.top + 20*textSize,
                    paint, t, measureInfo, i, currentTime, drawVertical, textWidth);
        }
    }

    /**
     * Characters drawn since the last line change; unlike wordIndex it survives between drawSingle
     * calls and is reset only when currentLine differs from oldCurrentLine.
     */
    private int totalIndex = 0;
    /**
     * Line of the previously drawn character; -1 makes the very first character reset the
     * counters.
     */
    private int oldCurrentLine = -1;

    /**
     * Draws one line's characters in order, stopping when the line is missing or empty or
     * indexInLine passes its end.
     */
    protected void drawSingle(Canvas canvas, float drawStartX, float drawStartY, Paint paint, T t, MeasureInfo measureInfo, int currentLine, long currentTime, boolean drawVertical, float textWidth) {
        if (t == null){
            return;
        }
        int wordIndex = 0;
        int indexInLine = 0;
        char[] currentWord = null;
        while (measureInfo != null && measureInfo.lineMeasureInfos != null
                && currentLine < measureInfo.lineMeasureInfos.size() && !TextUtils.isEmpty(measureInfo.lineMeasureInfos.get(currentLine).lineContent)
                && indexInLine< measureInfo.lineMeasureInfos.get(currentLine).lineContent.length()){
            // Fires only on the first character of a line that differs from the previous one,
            // because oldCurrentLine is updated at the end of every iteration.
            if (oldCurrentLine != currentLine){
                totalIndex = 0;
                wordIndex = 0;
                indexInLine = 0;
            }

            char c = measureInfo.lineMeasureInfos.get(currentLine).lineContent.charAt(indexInLine);
            boolean isEmoji = isEmojiCharacter(c);
            // An emoji is drawn as this char plus the next one. If it is the last char of the
            // line, it is drawn alone.
            if (isEmoji){
                if (indexInLine+1< measureInfo.lineMeasureInfos.get(currentLine).lineContent.length()){
                    currentWord = new char[]{c,
                            measureInfo.lineMeasureInfos.get(currentLine).lineContent.charAt(indexInLine+1)};
                }else {
                    currentWord = new char[]{c};
                }
            }else {
                currentWord = new char[]{c};
            }

            if (currentWord != null){
                // Per-character colors are set only when the paint has no shader. The index is
                // 2*totalIndex + wordIndex modulo the palette size: with both counters at 1 and 4
                // colors, color 3 is used.
                if (paint.getShader() == null && t.getTextColors() != null && t.getTextColors().length > 0){
                    paint.setColor(t.getTextColors()[(totalIndex + totalIndex + wordIndex)
                            % t.getTextColors().length]);
                }
                // Example: p1=(500,100), drawWidth 400, drawHeight 300 gives anchor (300,400),
                // truncated to whole pixels, and p2 (700,400), anchor mirrored across p1's x.
                // rightAngle (300,100) takes anchor's x and p1's y.
                PointF p1 = new PointF(drawStartX, drawStartY);
                PointF anchor = new PointF((int)(drawStartX - measureInfo.drawWidth/2),
                        (int)(drawStartY + measureInfo.drawHeight));
                PointF p2 = new PointF(anchor.x + (p1.x - anchor.x) * 2, anchor.y);
                PointF rightAngle = new PointF(anchor.x, p1.y);
                PointF linearPoint1 = new PointF(MathUtils.centerOfTwo(rightAngle.x, anchor.x),
                        MathUtils.centerOfTwo(rightAngle.y, anchor.y));
                //这里获取的是歌词进入的时间
                long startTime = 0;
                // Uses the child lyric entry at wordIndex when there is one, else splits the line
                // evenly with the per-character share truncated to int: 1000 to 3000 ms over 4
                // chars gives 500, so wordIndex 2 starts at 2000. wordIndex counts an emoji pair
                // once, while length() counts both chars.
                if (measureInfo.lineMeasureInfos.get(currentLine).childLyricTexts != null && wordIndex< measureInfo.lineMeasureInfos.get(currentLine).childLyricTexts.size()){
                    startTime = measureInfo.lineMeasureInfos.get(currentLine).childLyricTexts.get(wordIndex).startTime;
                }else {
                    startTime = (int)((measureInfo.lineMeasureInfos.get(currentLine).endTime-
                            measureInfo.lineMeasureInfos.get(currentLine).startTime)*1f/ measureInfo.lineMeasureInfos.get(currentLine).lineContent.length())
                            * wordIndex + measureInfo.lineMeasureInfos.get(currentLine).startTime;
                }
                // Each percentage is negative before its phase and above 1 after it; at shared
                // boundaries such as exactly 2000 ms, the earlier branch wins.
                float arcPercentage = (currentTime - startTime) * 1.0f / ANIM_ARC_DURATION;
                float linearPercentage = (currentTime - (startTime + ANIM_ARC_DURATION)) * 1.0f / ANIM_LINEAR_DURATION;
                float scaleOutPercentage = (currentTime - (startTime + ANIM_ARC_DURATION + ANIM_LINEAR_DURATION)) * 1.0f / ANIM_SCALEOUT_DURATION;
                float ratio = 1f;
                float progress = 0f;
                PointF pTemp = null;
                //向中间飞来
                if (arcPercentage >= 0 && arcPercentage <=1){
                    // Scale rises from 1 to 1.5 at the halfway point, then falls back to 1; both
                    // 0.25 and 0.75 give 1.25.
                    if (arcPercentage > .5f){
                        ratio = 2 - arcPercentage;
                    }else {
                        ratio = (1 + arcPercentage);
                    }
                    progress = new AccelerateDecelerateInterpolator().getInterpolation(arcPercentage);
                    pTemp = MathUtils.calBezier(progress, p1, p2, anchor);
                }else if (linearPercentage >= 0 && linearPercentage <= 1){//线性动画移动形成弧线
                    DecelerateInterpolator interpolator = new DecelerateInterpolator();
                    ratio = (1);
                    progress = linearPercentage;
                    pTemp = MathUtils.calBezier(progress, (anchor), (linearPoint1), (rightAngle));
                }else if (scaleOutPercentage >= 0 && scaleOutPercentage <= 1){//缩小并飞出
                    AccelerateInterpolator interpolator = new AccelerateInterpolator();
                    ratio = (1- scaleOutPercentage);
                    progress = interpolator.getInterpolation(scaleOutPercentage);
                    PointF linePoint2 = new PointF(rightAngle.x - 100*textWidth, rightAngle.y - 200*textWidth);
                    PointF linearPoint2 = new PointF(MathUtils.centerOfTwo(rightAngle.x, linePoint2.x),
                            MathUtils.centerOfTwo(rightAngle.y, linePoint2.y));
                    pTemp = MathUtils.calBezier(progress, (rightAngle), (linearPoint2), (linePoint2));
                }
                // No phase matched: the character is before its start time or past its 4500 ms, so
                // it is skipped.
                if (pTemp != null){
                    //保存画布状态
                    canvas.save();
                    float currentWordWidth = paint.measureText(currentWord, 0, currentWord.length);
                    Paint.FontMetrics fontMetrics = paint.getFontMetrics();
                    float heightTemp = Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent);
                    // Skipped at exactly 1; otherwise the pivot is the glyph's center, half the
                    // measured width right of pTemp.x and half of ascent+descent below the glyph
                    // top.
                    if (ratio != 1) {
                        canvas.scale(ratio, ratio, pTemp.x + currentWordWidth /2,
                                (pTemp.y - Math.abs(fontMetrics.ascent) + heightTemp / 2));
                    }
                    // The bitmap's top-left goes at pTemp.x and baseline minus ascent, matching
                    // where drawText puts the glyph top. It is recycled once drawn; an unusable
                    // bitmap falls back to text.
                    if (jadeDrawCompent != null){
                        Bitmap trueBmp = jadeDrawCompent.drawSingle(paint, currentWord,
                                textWidth, 10, !isExport);
                        if (BitmapUtil.isBitmapEnable(trueBmp)){
                            canvas.drawBitmap(trueBmp,
                                    pTemp.x,
                                    (int)(pTemp.y - Math.abs(fontMetrics.ascent)),
                                    null);
                            BitmapUtil.recycleBitmap(trueBmp);
                        }else {
                            // Shadow goes first so the main text paints over it.
                            if(shadowPaint != null){
                                canvas.drawText(currentWord, 0, currentWord.length,
                                        pTemp.x, pTemp.y,
                                        shadowPaint);
                            }
                            canvas.drawText(currentWord, 0, currentWord.length,
                                    pTemp.x, pTemp.y, paint);
                        }
                    }else {
                        if(shadowPaint != null){
                            canvas.drawText(currentWord, 0, currentWord.length,
                                    pTemp.x, pTemp.y,
                                    shadowPaint);
                        }
                        canvas.drawText(currentWord, 0, currentWord.length,
                                pTemp.x, pTemp.y, paint);
                    }
                    // Undoes the scale before the next character.
                    canvas.restore();
                }
                // An emoji advances by two even when it was drawn alone at the line end; the extra
                // step just ends the loop.
                if (isEmoji){
                    //自增2
                    indexInLine += 2;
                }else {
                    //每一行歌词的下标自增1
                    indexInLine++;
                }

                //自增歌词逐字下标
                wordIndex++;
                //每一个句子的的下标自增1
                totalIndex++;
                // Stops the reset at the top of the loop from firing for later characters of this
                // line.
                oldCurrentLine = currentLine;
            }
        }
    }
}
