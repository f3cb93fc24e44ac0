/*
 * Decorates per-character text drawing with timed effects. Characters past the first undrawn index
 * fly in along a curve from a point supplied by transInAlgorithm while fading in. The first
 * undrawn character and those before it pop up to double size, then shrink and fade over
 * TEXT_OUT_ANIME_MILL. When both bitmaps are usable, an orbiting bg and star pair is also drawn
 * near each character, in a staggered window ending at the measured end time. onDraw stores the
 * frame's size in textScale before delegating, and beforeDrawWithTimeline returns the text path's
 * flag to the base class.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

/**
 * 逐渐淡入，然后轻微扩大，到最大放大尺寸时淡出消失
 *
 * @param <T>
 */
public class DrawAlphaInScaleOutSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {
    /**
     * Yields the fly-in start point for a character; when null, afterCurrentEffect draws nothing
     * and returns false.
     */
    private ICoordAlgorithm transInAlgorithm;
    /**
     * Paint used for the scaled text in inCurrentEffect; the caller's textPaint is not used there.
     */
    private Paint specialPaint;
    private static final long TEXT_TRANSLATE_IN_MILL = 600;//执行淡入开启的时候动画执行的时间
    /**
     * star and bg are drawn only when BitmapUtil.isBitmapEnable accepts both; bg's width also sets
     * the orbit radius.
     */
    private Bitmap star;
    private Bitmap bg;
    private static final long TEXT_PROGRESS_ANIME_MILL = 300;
    private static final long TEXT_RIGHT_FLY_LEFT_MILL = 2000;

    private static final float TEXT_PROGRESS_MAX_ROTATE = 30;
    private static final float TEXT_PROGRESS_MAX_SCALE = 1f;

    private static final int MAX_POINTS = 20;
    private static final int POINTS_WIDTH = 4;

    private static final long TEXT_SCROLL_ANIM_MILL = 1500;
    private static final long TEXT_OUT_ANIME_MILL = 1500;    //退出动画开启时间范围
    private int[] color = new int[]{Color.parseColor("#48F3B9"), Color.parseColor("#F47B49"),
            Color.parseColor("#DD45E1"), Color.parseColor("#45EC45"),
            Color.parseColor("#E247B3")};
    private static final boolean PROGRAM2 = true;

    /**
     * Last size passed to onDraw, forwarded to calCoordinate as its final argument.
     */
    private float textScale = 1f;

    public DrawAlphaInScaleOutSingleWordOnce(Decotator<T> decotator,
                                             Paint shadowPaint,
                                             ICoordAlgorithm transInAlgorithm,
                                             Paint specialPaint,
                                             Bitmap star,
                                             Bitmap bg) {
        super(decotator, shadowPaint);
        this.transInAlgorithm = transInAlgorithm;
        this.specialPaint = specialPaint;
        this.star = star;
        this.bg = bg;
    }

    //每完整显示一个字的时间
    private static final long EFFECT_TIME_PER_WORD = 150;

    //显示效果的时间
    private static final long EFFECT_DURING_TIME = 1000;

    @Override
    protected boolean beforeDrawWithTimeline(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText,
                                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo,
                                             int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar,
                                             long timeline, boolean vertical, PointF center, int firstNoDrawIndex,
                                             float firstNoDrawPercent, long startDrawCharTimeline) {
        boolean bodyDrawEnd;
        // Indices beyond firstNoDrawIndex take the fly-in path; the first undrawn index and
        // everything before it take the pop-and-fade path.
        if (totalIndex > firstNoDrawIndex) {//当前循环画到的字在第一个未画的字之后
            bodyDrawEnd = afterCurrentEffect(canvas, sentenceText, drawChar, textPaint, timeline, totalIndex, drawX, drawY);
        } else  {//当前循环画的字在第一个没画字中
            bodyDrawEnd = inCurrentEffect(canvas, startDrawCharTimeline, timeline, drawX, drawY, drawChar, measureInfo, textPaint);
        }
        if (BitmapUtil.isBitmapEnable(bg) && BitmapUtil.isBitmapEnable(star)) {
            // The staggered window shrinks to fit the sentence: with wordCount 5 the full span is
            // 150*4+1000 = 1600 ms, but a sentence only 1200 ms long caps it at 1200.
            long effectDuringTime = Math.min(EFFECT_TIME_PER_WORD * (measureInfo.wordCount -1) + EFFECT_DURING_TIME, measureInfo.endTime - measureInfo.startTime);
            // Each character starts 150 ms after the previous one, counted from endTime minus the
            // window; with a 1600 ms window, index 4 starts at endTime-1000 and its 1000 ms run
            // ends exactly at endTime.
            long curLetterEffectStratTime = (measureInfo.endTime - effectDuringTime) + totalIndex * EFFECT_TIME_PER_WORD;
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float fontAscent = Math.abs(metrics.ascent);
            float fontDecent = Math.abs(metrics.descent);

            float charDrawWidth = textPaint.measureText(drawChar, 0, drawChar.length);
            float per = 1f * (timeline - curLetterEffectStratTime) / EFFECT_DURING_TIME;

            // Outside its own 1000 ms slice a character gets no bitmap effect.
            if (per >= 0 && per <= 1) {//动画在动画时间范围内
                int alpha = 255;
                // Alpha ramps up over the first fifth and down over the last: per 0.1 and per 0.9
                // both give 127.
                if (per <= 0.2f) {
                    alpha = (int)(255 * (per / 0.2f));
                } else if (per >= 0.8f) {
                    alpha = (int)(255 * ((1 - per) / 0.2f));
                }

                float radiuce = bg.getWidth() / 2f;
                float starTargetX = drawX + charDrawWidth / 2;
                float starTargetY = drawY - fontAscent;

                // The angle advances 20 degrees per 100 ms and is wrapped by % before being
                // subtracted from 360: after 500 ms it is 360 - 100 = 260.
                PointF targetPoint1 = MathUtils.pointOfCircle(starTargetX,
                        starTargetY, radiuce, 360 - (timeline - curLetterEffectStratTime) / 100f * 20 % 360);

                // Both bitmaps are composited through one alpha layer, so the fade applies to the
                // pair at once.
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
                // Spins around the character's top-centre point, from a full turn at per 0 back to
                // no turn at per 1.
                canvas.rotate(360 * (1 - per), starTargetX, starTargetY);
                canvas.drawBitmap(bg, targetPoint1.x - bg.getWidth() / 2f,
                        targetPoint1.y - bg.getHeight() / 2f, null);
                // The inner save scopes the star's extra rotation about its own centre, two bg
                // widths left of the orbit point; the first restore undoes it, and the second pops
                // the alpha layer and the outer rotation.
                canvas.save();
                canvas.rotate(360 * (1 - per), targetPoint1.x - 2 * bg.getWidth(), targetPoint1.y);
                canvas.drawBitmap(star, targetPoint1.x - 2 * bg.getWidth() - star.getWidth() / 2f,
                        targetPoint1.y - star.getHeight() / 2f , null);
                canvas.restore();
                canvas.restore();
            }
        }
        // Only the text path's flag is returned; the bitmap effect never changes it.
        return bodyDrawEnd;
    }

    /**
     * 当前字循环到第一个未画的字了
     *
     * @param canvas
     * @param currentInprogress
     * @param currentTime
     * @param drawX
     * @param drawY
     * @param drawChar
     * @param measureInfo
     * @return
     */
    private boolean inCurrentEffect(Canvas canvas, long currentInprogress, long currentTime, float drawX, float drawY, char[] drawChar, MeasureInfo measureInfo, Paint paint) {
        boolean drawEnd = false;
        // Progress over 1500 ms from startDrawCharTimeline: 750 ms in gives 0.5.
        float per = 1f * (currentTime - currentInprogress) / TEXT_OUT_ANIME_MILL;
        // After the window nothing is drawn and false is returned; before it (per below 0) nothing
        // is drawn and true is returned; within it the effect is drawn and false is returned.
        if (per > 1) {
            drawEnd = false;
        } else if (per < 0 || per > 1) {
            drawEnd = true;
        } else if (PROGRAM2) {
            // The easing starts slowly, so interPer reaches the 0.05 cut-off later than 5% of the
            // real window.
            Interpolator interpolator = new AccelerateDecelerateInterpolator();
            float interPer = interpolator.getInterpolation(per);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float fontAscent = Math.abs(metrics.ascent);
            float fontDecent = Math.abs(metrics.descent);
            float charDrawWidth = paint.measureText(drawChar, 0, drawChar.length);
            if (interPer < 0.05f) {//开始阶段，从原始大小逐渐放大到两倍
                canvas.save();
                // Scale grows linearly from 1 at interPer 0 to 2 at 0.05, pivoting on the
                // character's horizontal centre at the baseline.
                float s = 1 + interPer / 0.05f * 1;
                canvas.scale(s, s, drawX + charDrawWidth / 2, drawY);
                canvas.drawText(drawChar, 0, drawChar.length, drawX, drawY, specialPaint);
                canvas.restore();
            } else {//之后逐渐淡出并缩小
                // Remaps 0.05..1 onto 1..0, so alpha fades from 255 to 0 and the doubled scale
                // falls from 2 to 0, continuing from the size the first stage reached; interPer
                // 0.525 gives 0.5, alpha 127 and scale 1.
                interPer = 1 - interPer;

                interPer = interPer / 0.95f;

                int alpha = (int) (255 * interPer);
                interPer =  2 * interPer;
                // The restore of this layer also undoes the scale applied inside it.
                canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
                float newDrawX = drawX + charDrawWidth / 2;
                canvas.scale(interPer, interPer, newDrawX, drawY);
                canvas.drawText(drawChar, 0, drawChar.length, newDrawX - charDrawWidth / interPer, drawY, specialPaint);
                canvas.restore();
            }
        }
        if (per >= 0.5 && BitmapUtil.isBitmapEnable(bg)) {
            if (BitmapUtil.isBitmapEnable(star)) {

            }
        }
        return drawEnd;
    }

    /**
     * 绘制当前字之前的字的特效
     *
     * @param canvas
     * @param sentenceText
     * @param drawChar
     * @param textPaint
     * @param timeline
     * @param totalIndex
     * @return
     */
    private boolean afterCurrentEffect(Canvas canvas, T sentenceText, char[] drawChar, Paint textPaint, long timeline, int totalIndex, float drawX, float drawY) {
        // False is also returned when there is no algorithm, no start point, or per is at or below
        // 0.
        boolean bodyDrawEnd = false;
        if (transInAlgorithm != null) {
            //找出来单个字的屏幕上的位置
            PointF pointf = transInAlgorithm.calCoordinate(totalIndex, drawX, drawY, drawX, drawY,timeline,  1, textScale);
            if (pointf != null) {
                // Progress is measured from the sentence start, not the character's own start, so
                // every flying character shares the same per in a frame.
                float per = 1f * (timeline - sentenceText.getStartTime()) / TEXT_TRANSLATE_IN_MILL;
                if (per < 1 && per > 0) {
                    // MathUtils.calBezier receives the start point, the midpoint between it and
                    // the resting position, and the resting position.
                    PointF point = MathUtils.calBezier(per, pointf.x, pointf.y, drawX + (pointf.x - drawX) / 2, drawY + (pointf.y - drawY) / 2, drawX, drawY);
                    // Alpha rises with progress: 300 ms in, per 0.5 gives 127.
                    int alpha = (int) (255 * (per));
                    if (point != null) {
                        if (alpha < 255) {
                            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), alpha);
                        }
                        // The shadow is drawn first at the same point, so the text covers it.
                        if (getShadowPaint() != null) {
                            canvas.drawText(drawChar, 0, drawChar.length, point.x, point.y, getShadowPaint());
                        }
                        canvas.drawText(drawChar, 0, drawChar.length, point.x, point.y, textPaint);
                        if (alpha < 255) {
                            canvas.restore();
                        }
                    }
                } else if (per >= 1) {
                    bodyDrawEnd = true;
                }
            }
        }
        return bodyDrawEnd;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar, long timeline) {

    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawX, float drawY, Paint textPaint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLineIndex, int totalIndex, int currentIndex, char[] drawChar, long timeline) {
        return null;
    }

    @Override
    public void onDraw(Canvas canvas, Paint textPaint, RectF rectF, T sentenceText, TextStyleBean textStyleBean, MeasureInfo measureInfo, long timeline, float dxPercent, float size, float textSize, PointF center, boolean vertical) {
        // Stored before delegating, so this frame's per-character calls read the current size.
        this.textScale = size;
        super.onDraw(canvas, textPaint, rectF, sentenceText, textStyleBean, measureInfo, timeline, dxPercent, size, textSize, center, vertical);
    }
}
