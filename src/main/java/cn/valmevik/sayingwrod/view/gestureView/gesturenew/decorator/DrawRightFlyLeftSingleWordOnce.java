/*
 * Animates each character of a sung line in layers, chosen per character from the playback time
 * endTime. beforeDraw first works out which character is current, from per-word times when the
 * sentence has them or else by splitting the measured duration evenly. Characters not yet reached
 * fly in along a curve from the point transInAlgorithm gives, while the current and earlier ones
 * get a short scale-and-rotate pulse in the first 300 ms of their own time. For every character it
 * then draws a bubble with a pair of wing bitmaps flying in from the right onto the character,
 * followed by a trail of coloured particles. onDraw stores canvasScaleX in textScale first, and
 * the sizes here are scaled by it.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.ChildLyricText;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

import java.util.List;

/**
 * 字体带着气泡和翅膀从右往左飞入，并带有粒子拖尾。
 */
public class DrawRightFlyLeftSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {


    /**
     * Gives each not-yet-reached character the start point of its fly-in; when null,
     * afterCurrentEffect draws nothing and returns false.
     */
    private ICoordAlgorithm transInAlgorithm;//位移算法
    /**
     * Bubble bitmap drawn behind the flying character; unless BitmapUtil accepts it, neither
     * bubble, wings nor flying glyph are drawn, though the particles still are.
     */
    private Bitmap bg;
    /**
     * Only its y is read: the fraction of each wing's height placed above the wing center line,
     * which is also the height of the wing's rotation pivot.
     */
    private PointF wingsPivotOffset;//翅膀中心偏移系数

    private static final long TEXT_TRANSLATE_IN_MILL = 600;//字体位移时间间隔(抓取过程)
    /**
     * The bubble sets off this long before the character's start time and reaches the character
     * exactly at that start time.
     */
    private static final long TEXT_RIGHT_FLY_LEFT_MILL = 2000;//气泡移出的时间。
    private static final long TEXT_PROGRESS_ANIME_MILL = 300;//字体当前进度默认动画时间
    private static final float TEXT_PROGRESS_MAX_SCALE = 0.5f;//字体当前进度动画的最大缩放增量
    private static final float TEXT_PROGRESS_MAX_ROTATE = 30f;//字体当前进度动画的最大旋转角度
    private static final int POINTS_WIDTH = 4;//粒子的大小

    //粒子最大个数
    private static final int MAX_POINTS = 20;
    /**
     * 粒子颜色
     */
    private int[] color = {Color.parseColor("#48F3B9"), Color.parseColor("#F47B49"),
            Color.parseColor("#DD45E1"), Color.parseColor("#45EC45"), Color.parseColor("#E247B3")};

    /**
     * Left and right wing bitmaps; character listIndex uses entry listIndex % wings.size(), so the
     * list must be non-empty whenever the bubble is drawn.
     */
    private List<Pair<Bitmap, Bitmap>> wings;
    /**
     * Shifts which of the four wing-angle presets a character gets: the preset is (listIndex +
     * wingShakeIndex) % 4.
     */
    private int wingShakeIndex;

    /**
     * Fraction of the bubble's width and height that lies left of and above the character's
     * center; null centers the bubble.
     */
    private PointF traceOffset;

    public DrawRightFlyLeftSingleWordOnce(Decotator<T> decotator, Paint strokPaint, ICoordAlgorithm algorithm, Bitmap bg, PointF traceOffset, PointF wingsPivotOffset, List<Pair<Bitmap, Bitmap>> wings, int wingShakeIndex) {
        super(decotator, strokPaint);
        this.transInAlgorithm = algorithm;
        this.bg = bg;
        this.wingsPivotOffset = wingsPivotOffset;
        this.traceOffset = traceOffset;
        this.wings = wings;
        this.wingShakeIndex = wingShakeIndex;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                               MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex,
                               int indexInLine, int totalDrawNum, char[] chars, long endTime) {
        // No path is supplied; all drawing for this effect happens in beforeDraw.
        return null;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawX, float drawY, Paint paint,
                                 T text, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                 int lineIndex, int indexInLine, int totalDrawNum,
                                 char[] drawChars, long endTime, boolean canvas270Degree, PointF canvasCenterPoint) {

        // A null paint skips every effect and returns true.
        if (paint != null) {
            float progressIndexPercent = 0f;//当前字体的绘制的百分数
            int currentInProgressIndex = -1;//包涵当前正在绘制的字体。
            int listIndex = indexInLine;

            long currentInprogress = 0;//开始绘制的时间段。
            // Per-word times are used only when there is at least one entry and no more entries
            // than characters; each entry is looked up by indexInLine.
            if (text.getRowWordCardArray() != null
                    && text.getRowWordCardArray().size() > 0
                    && text.getRowWordCardArray().size() <= text
                    .getContent().length()) {//如果有歌词时间。
                currentInprogress = text.getRowWordCardArray().get(listIndex).startTime;
                //计算当前正在滚动的字体。
                if (endTime >= text.getRowWordCardArray().get(listIndex).startTime && endTime <= text.getRowWordCardArray().get(listIndex).endTime) {
                    currentInProgressIndex = listIndex;
                    progressIndexPercent = (endTime - text.getRowWordCardArray().get(listIndex).startTime) * 1f / (float) (text.getRowWordCardArray().get(listIndex).endTime - text.getRowWordCardArray().get(listIndex).startTime);
                } else if (endTime > text.getRowWordCardArray().get(listIndex).endTime) {
                    currentInProgressIndex = listIndex + 1;
                } else if (endTime < text.getRowWordCardArray().get(listIndex).startTime) {
                    currentInProgressIndex = listIndex - 1;
                }
            } else {
                // Without per-word times each character gets an equal share of the measured
                // duration, at least 1 ms so the division never hits zero. Example: 3000 ms over
                // 10 characters gives 300; at 950 ms in, the current index is 3 with percent
                // 50/300 ≈ 0.17, and character 2 starts at startTime + 600.
                int average = Math.max(1, (int) ((measureInfo.endTime - measureInfo.startTime) * 1f / text
                        .getContent().length()));
                currentInProgressIndex = (int) ((endTime - measureInfo.startTime) / average);
                progressIndexPercent = ((float) (endTime - measureInfo.startTime) % average)
                        / average;
                currentInprogress = measureInfo.startTime + average * listIndex;
            }
            boolean result;
            // Pending characters use the fly-in; all others, current or already passed, use the
            // pulse.
            if (listIndex > currentInProgressIndex) {//还没轮到的字体。
                result = afterCurrentEffect(canvas, text, drawChars, paint, endTime, listIndex, drawX, drawY);
            } else {//当前或已经轮过的字体。
                result = inCurrentEffect(canvas, progressIndexPercent, currentInprogress, endTime, drawX, drawY, drawChars, paint);
            }
            // Bubble and particles are drawn for every character after the glyph effect, so they
            // land on top of it.
            drawBubblePath(canvas, currentInprogress, text, listIndex, endTime, paint, drawChars, drawX, drawY);
            return result;
        } else {
            return true;
        }
    }

    /**
     * 还没轮到的字体，飞入的动画逻辑。
     */
    private boolean afterCurrentEffect(Canvas canvas, T text, char[] drawChars, Paint paint, long endTime, int listIndex, float drawX, float drawY) {
        if (transInAlgorithm != null) {
            PointF p = null;
            // Start point of this character's flight, computed from its index, its final position,
            // endTime and textScale.
            p = transInAlgorithm.calCoordinate(listIndex, drawX, drawY, drawX, drawY, endTime, 1, textScale);
            if (p != null) {
                // Progress counts from the sentence start, not the character's, so all pending
                // characters fly in together over the first 600 ms. Example: 300 ms in gives 0.5,
                // the glyph halfway along its path at alpha 127.
                float currentProgress = (endTime - text.getStartTime()) * 1f / (float) TEXT_TRANSLATE_IN_MILL;
                if (currentProgress < 1.0f && currentProgress > 0) {
                    float endX = drawX;
                    float endY = drawY;
                    float startX = p.x;
                    float startY = p.y;
                    // The control point is the midpoint of start and end, so the path keeps to the
                    // straight line between them.
                    float mKeyPointX = endX + (startX - endX) / 2;
                    float mKeyPointY = endY + (startY - endY) / 2;

                    PointF pointF = MathUtils.calBezier(currentProgress, startX, startY, mKeyPointX, mKeyPointY, endX, endY);
                    int alpha = (int) (currentProgress * 255);
                    if (pointF != null) {
                        if (alpha < 255) {
                            // A layer with alpha fades shadow and glyph together; it is skipped at
                            // full opacity and must be paired with the restore below.
                            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
                        }
                        if (getShadowPaint() != null) {
                            canvas.drawText(drawChars, 0, drawChars.length, pointF.x, pointF.y, getShadowPaint());
                        }
                        canvas.drawText(drawChars, 0, drawChars.length, pointF.x, pointF.y, paint);
                        if (alpha < 255) {
                            canvas.restore();
                        }
                    }
                    // false while flying, true once progress reaches 1; at or before the sentence
                    // start nothing is drawn and false is returned.
                    return false;
                } else if (currentProgress >= 1.0f) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 进行当中的动画逻辑。
     */
    private boolean inCurrentEffect(Canvas canvas, float progressIndexPercent, long currentInprogress, long endTime, float drawX, float drawY, char[] drawChars, Paint paint) {

        // Time since this character's start as a fraction of 300 ms; outside 0..1 the pulse is not
        // drawn and true is returned.
        float betweenInAnimatorInitScaleRatio = (1f * (endTime - currentInprogress) / (float) TEXT_PROGRESS_ANIME_MILL);

        if (betweenInAnimatorInitScaleRatio >= 0 && betweenInAnimatorInitScaleRatio <= 1) {
            betweenInAnimatorInitScaleRatio = new AccelerateDecelerateInterpolator().getInterpolation(betweenInAnimatorInitScaleRatio);
            //缩放一些旋转一些（进行中）
            canvas.save();
            float scale = 0f;
            float rotate = 0f;
            // Scale and rotation rise to 1.5 and 30° at the midpoint and fall back to 1 and 0 at
            // both ends. Example: raw 0.25 eases to about 0.146, giving scale about 1.15 and
            // rotation about 8.8°.
            if (betweenInAnimatorInitScaleRatio < 0.5f) {
                scale = 1 + (betweenInAnimatorInitScaleRatio / 0.5f) * TEXT_PROGRESS_MAX_SCALE;
                rotate = betweenInAnimatorInitScaleRatio / 0.5f * TEXT_PROGRESS_MAX_ROTATE;
            } else {
                scale = 1 + (1 - betweenInAnimatorInitScaleRatio) / 0.5f * TEXT_PROGRESS_MAX_SCALE;
                rotate = (1 - betweenInAnimatorInitScaleRatio) / 0.5f * TEXT_PROGRESS_MAX_ROTATE;
            }
            // Both transforms pivot on the glyph's draw point, so it stays anchored while it
            // pulses.
            canvas.scale(scale, scale, drawX, drawY);
            canvas.rotate(rotate, drawX, drawY);
            if (getShadowPaint() != null) {
                canvas.drawText(drawChars, 0, drawChars.length, drawX, drawY, getShadowPaint());
            }
            canvas.drawText(drawChars, 0, drawChars.length, drawX, drawY, paint);
            canvas.restore();
            return false;
        }
        return true;
    }

    /**
     * 字体气泡飞出的效果绘制。
     */
    private void drawBubblePath(Canvas canvas, long currentInProgress, T text, int listIndex, long endTime, Paint paint,
                                char[] drawChars, float drawX, float drawY) {
        // The flight runs from 2000 ms before the character's start up to that start. Example:
        // start 5000 and endTime 4000 give raw progress 0.5.
        long leftStartTime = currentInProgress - TEXT_RIGHT_FLY_LEFT_MILL;//正常动画的预留时间
        float leftProgressPercent = (endTime - leftStartTime) * 1f / (float) TEXT_RIGHT_FLY_LEFT_MILL;

        if (leftProgressPercent >= 0 && leftProgressPercent <= 1) {
            // Eased, so the bubble speeds up and then slows to a stop on the character.
            leftProgressPercent = new AccelerateDecelerateInterpolator().getInterpolation(leftProgressPercent);

            Paint.FontMetrics fontMetrics;
            float wordHeight = 0;
            float wordWidth = 0;
            // Glyph height comes from the shadow paint when there is one; width always comes from
            // the main paint.
            if (getShadowPaint() != null) {
                fontMetrics = getShadowPaint().getFontMetrics();
            } else {
                fontMetrics = paint.getFontMetrics();
            }
            float ascent = Math.abs(fontMetrics.ascent);
            float descent = Math.abs(fontMetrics.descent);

            wordWidth = paint.measureText(drawChars, 0, drawChars.length);
            wordHeight = ascent + descent;

            // Flight path: from one canvas width to the right of the character back to it, all at
            // the baseline height drawY.
            float startX = drawX + canvas.getWidth();
            float endX = drawX;
            float keyX = MathUtils.centerOfTwo(startX, drawX);
            float keyY = drawY;

            PointF p1 = new PointF(keyX, keyY);
            PointF pointF = MathUtils.calBezier(leftProgressPercent, startX, drawY, p1.x, p1.y, endX, drawY);
            if (pointF != null && BitmapUtil.isBitmapEnable(bg) && BitmapUtil.isBitmapEnable(bg)) {
                Pair<Bitmap, Bitmap> pair = wings.get(listIndex % wings.size());
                if (pair != null && BitmapUtil.isBitmapEnable(pair.first) && BitmapUtil.isBitmapEnable(pair.second)) {
                    // Each wing box is 1.3 text sizes square times textScale; e.g. text size 40 at
                    // scale 1 gives 52 px.
                    int x = (int) (1.3f * text.getTextSize() * textScale);
                    int y = (int) (1.3f * text.getTextSize() * textScale);

                    float maxDegreeLeft = 110f;
                    float maxDegreeRight = -20f;
                    // Presets for (listIndex + wingShakeIndex) % 4: 0 gives 110°/-20°, 1 and 3
                    // give 80°/10°, 2 gives 50°/40°; e.g. listIndex 5 with wingShakeIndex 2 gives
                    // 3. The angles are fixed per character, not animated over time.
                    int flag = (listIndex + wingShakeIndex) % 4;
                    switch (flag) {
                        case 0: {
                            maxDegreeLeft = 110f;
                            maxDegreeRight = -20f;
                        }
                        break;
                        case 1: {
                            maxDegreeLeft = 80f;
                            maxDegreeRight = 10f;
                        }
                        break;
                        case 2: {
                            maxDegreeLeft = 50f;
                            maxDegreeRight = 40f;
                        }
                        break;
                        case 3: {
                            maxDegreeLeft = 80f;
                            maxDegreeRight = 10f;
                        }
                        break;
                        default: {
                            maxDegreeLeft = 110f;
                            maxDegreeRight = -20f;
                        }
                    }
                    float degreeLeft = maxDegreeLeft;
                    float degreeRight = maxDegreeRight;

                    //翅膀的竖直中心
                    float wingCenterY = pointF.y - Math.abs(paint.ascent()) + wordHeight / 2f;

                    // Left wing ends at the glyph's horizontal center and spans x to its left;
                    // wingsPivotOffset.y of its height lies above wingCenterY, the glyph's
                    // vertical middle (baseline minus ascent plus half the height). With y 52 and
                    // pivot 0.5 it spans 26 px above and below.
                    RectF wingRect = new RectF(pointF.x + wordWidth / 2f - x, wingCenterY - y * wingsPivotOffset.y, pointF.x + wordWidth / 2f, wingCenterY + y * (1f - wingsPivotOffset.y));
                    canvas.save();
                    // Rotated about the point on its inner edge at wingCenterY, so the wing swings
                    // around the glyph's center.
                    canvas.rotate(degreeLeft, wingRect.right, wingRect.top + wingRect.height() * wingsPivotOffset.y);
                    canvas.drawBitmap(pair.first, null, wingRect, null);
                    canvas.restore();

                    // Right wing mirrors the left, spanning x to the right of the center and
                    // rotating about its left edge.
                    wingRect = new RectF(pointF.x + wordWidth / 2f, wingCenterY - y * wingsPivotOffset.y, pointF.x + wordWidth / 2f + x, wingCenterY + y * (1f - wingsPivotOffset.y));
                    canvas.save();
                    canvas.rotate(degreeRight, wingRect.left, wingRect.top + wingRect.height() * wingsPivotOffset.y);
                    canvas.drawBitmap(pair.second, null, wingRect, null);
                    canvas.restore();
                }


                // The bubble is 2 text sizes square, larger than the wings.
                int x = (int) (2f * text.getTextSize() * textScale);
                int y = (int) (2f * text.getTextSize() * textScale);
                if (traceOffset != null) {
                    float offsetX = x * traceOffset.x;
                    float offsetY = y * traceOffset.y;
                    float middleWidth = x / 2f;
                    float middleHeight = y / 2f;
                    float mask = 10 * textScale;
                    BlurMaskFilter blur = new BlurMaskFilter(mask, BlurMaskFilter.Blur.NORMAL);
                    Paint bolderPaint = new Paint();
                    bolderPaint.setMaskFilter(blur);
                    bolderPaint.setStrokeWidth(mask);
                    // The offsets cancel to left = glyph center - offsetX and top = glyph middle -
                    // offsetY, so traceOffset (0.5, 0.5) centers the bubble just as the null
                    // branch does. The glyph is drawn after the bubble so it sits on top.
                    canvas.drawBitmap(bg, null, new RectF(pointF.x + wordWidth / 2f - middleWidth - (offsetX - middleWidth), pointF.y - ascent + wordHeight / 2f - middleHeight - (offsetY - middleHeight), pointF.x + wordWidth / 2f - middleWidth - (offsetX - middleWidth) + x, pointF.y - ascent + wordHeight / 2f - middleHeight - (offsetY - middleHeight) + y), null);

                    canvas.drawText(drawChars, 0, drawChars.length, pointF.x, pointF.y, paint);
                } else {
                    float mask = 10 * textScale;
                    BlurMaskFilter blur = new BlurMaskFilter(mask, BlurMaskFilter.Blur.NORMAL);
                    Paint bolderPaint = new Paint();
                    bolderPaint.setMaskFilter(blur);
                    bolderPaint.setStrokeWidth(mask);
                    canvas.drawBitmap(bg, null, new RectF(pointF.x + wordWidth / 2f - x / 2f, pointF.y - ascent + wordHeight / 2f - y / 2f, pointF.x + wordWidth / 2f - x / 2f + x, pointF.y - ascent + wordHeight / 2f - y / 2f + y), null);

                    canvas.drawText(drawChars, 0, drawChars.length, pointF.x, pointF.y, paint);
                }
            }
        }

        // Up to 20 particles follow the same path, particle i lagging (i + 1) × 150 ms behind with
        // linear rather than eased progress, so the trail lasts until 3000 ms after the
        // character's start. Example: 500 ms after the flight starts only particles 0 to 2 are
        // shown.
        for (int i = 0; i < MAX_POINTS; i++) {
            float betweenProgress = (endTime - (i + 1) * 150L - leftStartTime) * 1f / (float) TEXT_RIGHT_FLY_LEFT_MILL;
            if (betweenProgress > 0 && betweenProgress <= 1) {
                float startX = drawX + canvas.getWidth();
                float endX = drawX;
                float keyX = MathUtils.centerOfTwo(startX, drawX);
                float keyY = drawY;

                PointF p = new PointF(keyX, keyY);
                float pointSize = POINTS_WIDTH * textScale;
                PointF pointF = MathUtils.calBezier(betweenProgress, startX, drawY, p.x, p.y, endX, drawY);
                Paint bolderPaint = new Paint();
                // Colour is picked per character from the five, and alpha drops by 5 per particle,
                // from 255 down to 160.
                bolderPaint.setColor(color[listIndex % color.length]);
                BlurMaskFilter blur = new BlurMaskFilter(pointSize, BlurMaskFilter.Blur.NORMAL);
                bolderPaint.setMaskFilter(blur);
                bolderPaint.setStrokeWidth(pointSize);
                bolderPaint.setAlpha((int) (255 - i * 5f));
                canvas.drawCircle(pointF.x, pointF.y, pointSize, bolderPaint);
            }
        }
    }

    /**
     * Set from canvasScaleX at the start of each onDraw, before any helper reads it.
     */
    private float textScale = 1f;

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF rectF, T source,
                       TextStyleBean textStyle, MeasureInfo measureInfo, long endTime,
                       float paddingLeft, float canvasScaleX, float radian,
                       PointF canvasCenterPoint, boolean canvasVertical) {
        // Stored before calling the base draw so that sizes drawn during this call use the current
        // scale.
        this.textScale = canvasScaleX;
        super.onDraw(canvas, paint, rectF, source, textStyle, measureInfo, endTime,
                paddingLeft, canvasScaleX, radian, canvasCenterPoint, canvasVertical);
    }

    /**
     * No post-draw work; this effect does all its drawing in beforeDraw.
     */
    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint paint, T source,
                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                             int lineIndex, int indexInLine, int totalDrawNum, char[] chars,
                             long endTime) {
    }


}
