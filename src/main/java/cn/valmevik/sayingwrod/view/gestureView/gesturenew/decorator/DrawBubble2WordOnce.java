/*
 * Animates lyric text one character at a time, using a base single-character renderer. Characters
 * not yet reached fly in along a curve and then rotate upright. The current character is drawn
 * over a bubble image that swells and then fades. Once a character has started, four more bubbles
 * travel outward and grow until the sentence ends. beforeDraw gets one character and the playback
 * progress, works out which character is current, and hands off to afterCurrentEffect or
 * inCurrentEffect; onDraw stores the center before the base pass runs.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.util.Utils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.List;

/**
 * 文字泡泡效果实现，随机出现一些泡泡在下层
 */
public class DrawBubble2WordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Length in ms of each of the two fly-in phases in afterCurrentEffect; the first phase begins
     * 800 ms before the character's own start time.
     */
    private final static long ANIM_IN_DURATION = 500;
    private final static long ANIM_IN_ROTATE_DURATION = 300;
    /**
     * Passed to both coordinate algorithms and also multiplies the size of the travelling bubbles;
     * it is set once, from the constructor argument.
     */
    private float textScale;
    /**
     * Images are picked by index modulo list size, so with three images, index 5 uses the one at
     * 2.
     */
    private List<Drawable> bubbleDrawables;
    private PointF traceOffset;
    private final Interpolator interpolator;
    /**
     * Supplies the point a not-yet-reached character flies in from.
     */
    private final ICoordAlgorithm transInAlgorith;
    /**
     * Written by onDraw and read only in afterBehindDraw; beforeDraw's own center parameter hides
     * this field inside that method.
     */
    private PointF center;
    /**
     * Supplies the end point of each travelling bubble; when null, those bubbles are skipped.
     */
    private final ICoordAlgorithm bubbleDismissAlgorithm;
    /**
     * Degrees of tilt held during the first fly-in phase, then eased down to zero during the
     * second.
     */
    private static final float ROTATE_MAX_ANGEL = 30;

    /**
     * decotator and paint go to the base class; the two algorithms and the drawable list drive the
     * three animations described above.
     */
    public DrawBubble2WordOnce(Decotator<T> decotator, Interpolator interpolator, ICoordAlgorithm bubbleDismissAlgorithm, ICoordAlgorithm transInAlgorith, List<Drawable> bubbleDrawables, PointF traceOffset, Paint paint, float defaultTextScale) {
        super(decotator, paint);
        this.textScale = defaultTextScale;
        this.bubbleDrawables = bubbleDrawables;
        this.traceOffset = traceOffset;
        this.interpolator = interpolator;
        this.transInAlgorith = transInAlgorith;
        this.bubbleDismissAlgorithm = bubbleDismissAlgorithm;
    }

    /**
     * Returns true without drawing when paint is null; otherwise the return value comes from the
     * chosen effect method, which always returns false.
     */
    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T currentExtractSentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int indexInGloble, int currentLineInProgressIndex, char[] ch, long progress, boolean hasUpdate, PointF center) {

        if (paint == null) {
            return true;
        }

        int charCurrentIndex;
        float indexProgressPercent = 0;
        long startTimeInProgress, endTimeInProgress;

        // Falls back to splitting the sentence time evenly across characters when cards are
        // missing, empty, or outnumber the characters.
        if (currentExtractSentence.getRowWordCardArray() == null
                || currentExtractSentence.getRowWordCardArray().size() <= 0
                || currentExtractSentence.getRowWordCardArray().size() > currentExtractSentence.getContent().length()) {
            //如果歌词卡片为空,或者没有逐字卡片,则时间间隔根据歌词整体来计算
            int durancePerChar = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1.0f / currentExtractSentence.getContent().length()));
            // Continuing the example, progress 2250 gives current index 2 and a fraction of 250 %
            // 500 / 500 = 0.5.
            charCurrentIndex = (int) ((progress - measureInfo.startTime) / durancePerChar);
            // 进入当前一个体的动画
            indexProgressPercent = (progress - measureInfo.startTime) * 1.0f % durancePerChar / durancePerChar;

            // The window for this character is its slot in the even split; for indexInGloble 1 in
            // the example, that is 1500 to 2000.
            startTimeInProgress = measureInfo.startTime + durancePerChar * indexInGloble;
            endTimeInProgress = measureInfo.startTime + durancePerChar * indexInGloble + durancePerChar;
        } else {
            // 按照逐字卡片来计算
            startTimeInProgress = currentExtractSentence.getRowWordCardArray().get(indexInGloble).startTime;
            // With cards, only this character's own card is consulted: inside its range, it is
            // current; past its end, the current index is pushed past it; before its start, the
            // current index is set just below it.
            if (progress >= currentExtractSentence.getRowWordCardArray().get(indexInGloble).startTime
                    && progress <= currentExtractSentence.getRowWordCardArray().get(indexInGloble).endTime) {
                // 进入当前一个体的动画
                charCurrentIndex = indexInGloble;
                // Example: card 4000 to 4400 at progress 4100 gives 0.25.
                indexProgressPercent = 1.0f * (progress - currentExtractSentence.getRowWordCardArray().get(indexInGloble).startTime)
                        / (currentExtractSentence.getRowWordCardArray().get(indexInGloble).endTime - currentExtractSentence.getRowWordCardArray().get(indexInGloble).startTime);
            } else if (progress > currentExtractSentence.getRowWordCardArray().get(indexInGloble).endTime) {
                // 处于当前进度之前
                charCurrentIndex = indexInGloble + 1;
                // A fraction of -1 keeps the animated block in inCurrentEffect from running, since
                // that block needs 0 to 1; only the travelling bubbles can then draw.
                indexProgressPercent = -1;
            } else {
                // 处于当前进度之后
                charCurrentIndex = indexInGloble - 1;
                indexProgressPercent = -1;
            }
            endTimeInProgress = currentExtractSentence.getRowWordCardArray().get(indexInGloble).endTime;
        }

        boolean handled = false;
        // A character whose index is above the current one has not started yet and gets the
        // fly-in; every other character is playing or already played.
        if (indexInGloble > charCurrentIndex) {
            // 当前正在初始化的文字在播放之后
            handled = afterCurrentEffect(canvas, currentExtractSentence, ch, paint, progress, indexInGloble, x, y, startTimeInProgress);
        } else {
            // 当前文字正在播放或已播放
            handled = inCurrentEffect(canvas, currentExtractSentence, ch, paint, progress, indexInGloble, x, y, indexProgressPercent, startTimeInProgress, endTimeInProgress);
        }

        return handled;
    }

    /**
     * Share of a character's window spent growing; the rest is spent fading while shrinking back.
     */
    private final static float BEFORE_IN_CUR_ANIM_DURATION = 0.5f;

    private boolean inCurrentEffect(Canvas canvas, T currentExtractSentence, char[] ch, Paint paint, long progress, int index, float x, float y, float indexProgressPercent, long startTimeInProgress, long endTimeInProgress) {
        // Nothing is drawn unless the character's window starts inside the sentence's [start, end)
        // span.
        if (startTimeInProgress >= currentExtractSentence.getStartTime() && startTimeInProgress < currentExtractSentence.getEndTime()) {
            if (indexProgressPercent >= 0 && indexProgressPercent <= 1 && (progress >= startTimeInProgress && progress <= endTimeInProgress)) {
                Paint.FontMetrics fontMetrics;
                // Metrics come from the shadow paint when one exists, so the center matches the
                // shadow text.
                if (getShadowPaint() != null) {
                    fontMetrics = getShadowPaint().getFontMetrics();
                } else {
                    fontMetrics = paint.getFontMetrics();
                }
                float mAscent = Math.abs(fontMetrics.ascent);
                float mDescent = Math.abs(fontMetrics.descent);

                float textWidth = paint.measureText(ch, 0, ch.length);

                float textH = mDescent + mAscent;
                float centerW = x + textWidth * 0.5f;
                // y is the baseline, so y minus ascent is the glyph top; adding half the height
                // gives the vertical middle used as the scale pivot.
                float centerH = y - mAscent + textH * 0.5f;

                // First half: scale grows from 1 to 2, e.g. a fraction of 0.25 gives 1.5.
                if (indexProgressPercent < BEFORE_IN_CUR_ANIM_DURATION) {
                    float scale = (indexProgressPercent / BEFORE_IN_CUR_ANIM_DURATION + 1);
                    canvas.save();
                    canvas.scale(scale, scale, centerW, centerH);
                } else {
                    // Second half: alpha runs from 1 down to 0 and scale from 2 back to 1, e.g.
                    // 0.75 gives a layer alpha of 127 and a scale of 1.5.
                    float alpha = (1 - indexProgressPercent) / BEFORE_IN_CUR_ANIM_DURATION;
                    float width = canvas.getWidth();
                    float height = canvas.getHeight();
                    float scale = alpha + 1;
                    canvas.saveLayerAlpha(0, 0, width, height, (int) (alpha * 255));
                    canvas.scale(scale, scale, centerW, centerH);
                }

                // Both branches above push exactly one save, so the single restore below pops
                // whichever was used.
                Drawable drawable = bubbleDrawables.get(index % bubbleDrawables.size());
                if (drawable != null) {
                    // The image keeps its aspect ratio and its smaller fitted side equals 1.5
                    // times the larger text dimension, e.g. a 100x50 image with wrapWH 60 is drawn
                    // 120x60.
                    float wrapWH = Math.max(textWidth, textH) * 1.5f;
                    float scaleX = drawable.getIntrinsicWidth() / wrapWH;
                    float scaleY = drawable.getIntrinsicHeight() / wrapWH;
                    float scaleXY = Math.min(scaleX, scaleY);
                    float w = drawable.getIntrinsicWidth() / scaleXY;
                    float h = drawable.getIntrinsicHeight() / scaleXY;
                    int rectLeft = (int) (centerW - w / 2 - 0.0f);
                    int rectTop = (int) (centerH - h / 2 - 0.0f);
                    int rectRight = (int) (centerW + w / 2 - 0.0f);
                    int rectBottom = (int) (centerH + h / 2 - 0.0f);
                    drawable.setBounds(rectLeft, rectTop, rectRight, rectBottom);
                    // The bubble is drawn before the text, so it sits beneath the character.
                    drawable.draw(canvas);
                }

                if (getShadowPaint() != null) {
                    canvas.drawText(ch, 0, ch.length, x, y, getShadowPaint());
                }
                canvas.drawText(ch, 0, ch.length, x, y, paint);
                canvas.restore();
            }

            // Runs from 0 at the character's start to 1 at the sentence end, e.g. start 2000, end
            // 4000, progress 2500 gives 0.25; outside 0 to 1, nothing is drawn.
            float bubbleDismissPercent = (progress - startTimeInProgress) * 1.0f / (currentExtractSentence.getEndTime() - startTimeInProgress);

            if (bubbleDismissPercent < 0 || bubbleDismissPercent > 1) {
            } else {
                if (bubbleDismissAlgorithm != null && !Utils.isEmptyList(this.bubbleDrawables)) {
                    Paint.FontMetrics textFontMetrics = paint.getFontMetrics();
                    float textAscent = Math.abs(textFontMetrics.ascent);
                    float textDescent = Math.abs(textFontMetrics.descent);
                    float textWidth = paint.measureText(ch, 0, ch.length);

                    float centerW = x + textWidth / 2;
                    float centerH = y - textAscent + (textAscent + textDescent) / 2;

                    // Four bubbles are drawn for every character, cycling through the images when
                    // fewer than four exist.
                    for (int i = 0; i < 4; i++) {
                        Drawable drawable = bubbleDrawables.get(i % bubbleDrawables.size());
                        if (drawable != null) {
                            PointF bezierControl = new PointF();
                            PointF destCoord = bubbleDismissAlgorithm.calCoordinate(currentExtractSentence.getContent().length() - (index + i), centerW, centerH, centerW, centerH, progress, 1, textScale);
                            // The curve's control point is the midpoint between the character
                            // center and the destination.
                            bezierControl.x = (centerW - destCoord.x) / 2 + destCoord.x;
                            bezierControl.y = (centerH - destCoord.y) / 2 + destCoord.y;
                            PointF curCoord = MathUtils.calBezier(bubbleDismissPercent, centerW, centerH, bezierControl.x, bezierControl.y, destCoord.x, destCoord.y);
                            // A bubble grows from nothing to twice the scaled text size, e.g. text
                            // size 40 and textScale 1 give 20 px at a fraction of 0.25.
                            int textSize = (int) (currentExtractSentence.getTextSize() * 2 * textScale);
                            float scaleRes = textSize * bubbleDismissPercent;
                            int left = (int) (curCoord.x - scaleRes * 0.5f);
                            int top = (int) (curCoord.y - scaleRes * 0.5f);
                            int right = (int) (curCoord.x + scaleRes * 0.5f);
                            int bottom = (int) (curCoord.y + scaleRes * 0.5f);


                            // These bubbles are drawn after the restore, so they are not affected
                            // by the scaling or fading of the current character.
                            drawable.setBounds(left, top, right, bottom);
                            drawable.draw(canvas);

                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean afterCurrentEffect(Canvas canvas, T currentExtractSentence, char[] ch, Paint paint, long progress, int index, float x, float y, float startTimeInProgress) {
        // The fly-in starts 800 ms before the character's start, e.g. start 5000 and progress 4500
        // give 0.6.
        float indexProgressPercent = (progress - (startTimeInProgress - 800)) * 1.0f / ANIM_IN_DURATION;
        Paint.FontMetrics fontMetrics;
        if (getShadowPaint() != null) {
            fontMetrics = getShadowPaint().getFontMetrics();
        } else {
            fontMetrics = paint.getFontMetrics();
        }
        float ascent = Math.abs(fontMetrics.ascent);
        float descent = Math.abs(fontMetrics.descent);
        float wordWidth = paint.measureText(ch, 0, ch.length);
        float textW = x + wordWidth * 0.5f;
        float textH = (ascent + descent) * 0.5f;
        float centerW = textW;
        float centerH = y - ascent + textH;
        // Phase one, 800 to 300 ms before the start: the character moves along a curve from the
        // algorithm's point to its rest position, tilted by the full angle.
        if (indexProgressPercent > 0 && indexProgressPercent <= 1) {
            canvas.save();
            PointF curCoord = transInAlgorith.calCoordinate(index, x, y, x, y, progress, 1, textScale);
            PointF baseCoord = new PointF();
            // Control point halfway between the fly-in origin and the rest position.
            baseCoord.x = (curCoord.x - x) / 2 + x;
            baseCoord.y = (curCoord.y - y) / 2 + y;
            PointF desCoord = MathUtils.calBezier(indexProgressPercent, curCoord.x, curCoord.y, baseCoord.x, baseCoord.y, x, y);

            // The tilt pivots on the rest-position center, not on the moving glyph.
            canvas.rotate(ROTATE_MAX_ANGEL, centerW, centerH);
            float destX = desCoord.x;
            float destY = desCoord.y;
            if (getShadowPaint() != null) {
                canvas.drawText(ch, 0, ch.length, destX, destY, getShadowPaint());
            }
            canvas.drawText(ch, 0, ch.length, destX, destY, paint);
            canvas.restore();
        } else if (indexProgressPercent > 1) {
            indexProgressPercent = indexProgressPercent - 1;
            if (indexProgressPercent > 0 && indexProgressPercent <= 1) {
                canvas.save();
                // Example: a value of 1.4 becomes 0.4, giving a tilt of 18 degrees.
                canvas.rotate((1 - indexProgressPercent) * ROTATE_MAX_ANGEL, centerW, centerH);
                if (getShadowPaint() != null) {
                    canvas.drawText(ch, 0, ch.length, x, y, getShadowPaint());
                }
                canvas.drawText(ch, 0, ch.length, x, y, paint);
                canvas.restore();
            }
        }
        return false;
    }

    @Override
    protected void afterBehindDraw(Canvas canvas, float x, float y, Paint paint, T currentExtractSentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int indexInGloble, int currentLineInProgressIndex, char[] ch, long progress) {
        if (center != null && paint != null) {
            getShadowPaint();
        }
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rect, T currentExtractSentence, TextStyleBean styleBean,
                       MeasureInfo measureInfo, long progress, float lastScale, float curScale, float totalDegree, PointF center, boolean vertical) {
        // Stored before the base pass so that per-character hooks run during that pass see the
        // current center.
        this.center = center;
        super.onDraw(canvas, paint, rect, currentExtractSentence, styleBean, measureInfo, progress, lastScale, curScale, totalDegree, center, vertical);
    }

    /**
     * Nothing is drawn after a character; all of this effect's drawing happens in beforeDraw.
     */
    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T currentExtractSentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int indexInGloble, int currentLineInProgressIndex, char[] ch, long progress) {

    }

    /**
     * No path is supplied; this effect draws text and images directly.
     */
    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T currentExtractSentence, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int index, int indexInGloble, int currentLineInProgressIndex, char[] ch, long progress) {
        return null;
    }
}
