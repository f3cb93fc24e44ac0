/*
 * Draws each character with a one-second outgoing animation: the glyph moves along a path between
 * its layout position and a point from the injected coordinate algorithm, fades out over the last
 * 30% of that second, and carries a pair of wing bitmaps posed at one of three angle sets.
 * beforeDraw decides, from per-word timing cards or from an even split of the sentence time,
 * whether the word at wordIndex has started, then hands it to inCurrentEffect, which does all
 * drawing for that word. The shadow paint goes to the base class and is read back through
 * getShadowPaint.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Pair;

import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.util.MathUtils;
import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator.wave.ICoordAlgorithm;

public class DrawWingWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {


    /**
     * Length in milliseconds of each word's animation: inCurrentEffect divides the time since the
     * word's start by this, so a word is drawn only during the first 1000 ms after it starts.
     */
    private final long OUT_ANIM_DURATION = 1000;
    /**
     * Fraction of the animation after which the glyph fades: from 0.7 to 1, alpha falls linearly
     * from 255 to 0.
     */
    private final float OUT_ALPHA_DISMISS_NODE = 0.7f;
    /**
     * Supplies the point the glyph moves toward; it is called with the same start and end point
     * (x, y).
     */
    private final ICoordAlgorithm transInAlgorith;
    /**
     * Multiplied into the wing size and passed on to the coordinate algorithm.
     */
    private float textScale;
    /**
     * first is the left wing bitmap, second the right; wings are drawn only when both pass
     * BitmapUtil.isBitmapEnable.
     */
    private Pair<Bitmap, Bitmap> bitmapPair;
    /**
     * Fixed per instance; its remainder mod 4 picks the wing angles.
     */
    private int wingShakeIndex = 0;

    public DrawWingWordOnce(Decotator<T> decotator,
                            ICoordAlgorithm transInAlgorith, Pair<Bitmap, Bitmap> bitmapPair, Paint shadowPaint, float scale, int shakeIndex) {
        super(decotator, shadowPaint);
        this.wingShakeIndex = shakeIndex;
        this.textScale = scale;
        this.bitmapPair = bitmapPair;
        this.transInAlgorith = transInAlgorith;
    }



    @Override
    protected boolean beforeDraw(Canvas canvas, float x, float y, Paint paint, T exchangeBean,
                                 MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int wordIndex,
                                 int whileCount, char[] currentChar, long timeDistance, boolean isDistanceStartTime,
                                 PointF transInPoint) {
        // With no paint nothing is drawn here and true is returned.
        if (paint != null) {
            float indexPercent = 0;
            int tempWordIndex = -1;
            long currentInTime = 0;
            // Per-word cards are used only when present and no more numerous than the characters
            // of the content; otherwise the sentence time is split evenly among the characters.
            if(exchangeBean.getRowWordCardArray()!=null
                    && exchangeBean.getRowWordCardArray().size()>0
                    && exchangeBean.getRowWordCardArray().size()<=exchangeBean.getContent().length()) {
                // tempWordIndex ends at or above wordIndex once the card's time has begun (inside
                // it or past its end) and below it before the start, so only started words reach
                // inCurrentEffect.
                if (timeDistance >= exchangeBean.getRowWordCardArray().get(wordIndex).startTime
                        && timeDistance <= exchangeBean.getRowWordCardArray().get(wordIndex).endTime) {
                    indexPercent = 1.0f * (timeDistance - exchangeBean.getRowWordCardArray().get(wordIndex).startTime)
                            / (exchangeBean.getRowWordCardArray().get(wordIndex).endTime - exchangeBean.getRowWordCardArray().get(wordIndex).startTime);
                    tempWordIndex = wordIndex;
                } else if (timeDistance > exchangeBean.getRowWordCardArray().get(wordIndex).endTime) {
                    tempWordIndex = wordIndex + 1;
                } else if (timeDistance < exchangeBean.getRowWordCardArray().get(wordIndex).startTime) {
                    tempWordIndex = wordIndex - 1;
                }
                // The animation clock for this word starts at its card's start time.
                currentInTime = exchangeBean.getRowWordCardArray().get(wordIndex).startTime;
            }else{
                // At least 1 ms per character, so the divisions below never divide by zero.
                // Example: times 0..3000 over 6 characters give 500 ms; at timeDistance 1200,
                // tempWordIndex is 2, leftDuration 200 and indexPercent 0.4, and word 1 starts its
                // animation at 500.
                int wordDura = Math.max(1, (int) (1.0f * (measureInfo.endTime - measureInfo.startTime) / exchangeBean.getContent().length()));
                tempWordIndex = (int) ((timeDistance - measureInfo.startTime) / wordDura);
                float leftDuration = 1.0f * (timeDistance-measureInfo.startTime) % wordDura;
                currentInTime = measureInfo.startTime + wordIndex*wordDura;
                indexPercent = leftDuration / wordDura;
            }
            // Words up to the one currently reached are drawn by inCurrentEffect; later words fall
            // through and return true.
            if (wordIndex <= tempWordIndex) {
                return inCurrentEffect(canvas, exchangeBean, currentChar, paint, timeDistance, wordIndex,
                        x, y, indexPercent, currentInTime);
            }
        }
        return true;
    }

    /**
     * Returns false whether or not anything is drawn; nothing is drawn when the word's start lies
     * outside the bean's [start, end) span, outside its 1000 ms window, or when the algorithm
     * returns null.
     */
    private boolean inCurrentEffect(Canvas canvas, T exchangeBean, char[] currentChar,
                                    Paint paint, long timeDistance, int wordIndex, float x, float y,
                                    float currentIndexPercent, long currentInTime) {
        int alpha;
        if (currentInTime < exchangeBean.getStartTime()
                || currentInTime >= exchangeBean.getEndTime()) {
            return false;
        }

        // Example: 400 ms after the word's start gives 0.4; a value below 0 or above 1 stops
        // drawing.
        float percentage = (timeDistance - currentInTime) * 1f / OUT_ANIM_DURATION;
        PointF transInPoint = transInAlgorith.calCoordinate(wordIndex, x, y, x, y, timeDistance,
                1, textScale);

        //还有一个外出的动画  由于是起点和结束点是同一个  就不需要在多写一个算法了
        if (percentage < 0 || percentage > 1 || transInPoint == null) {
            return false;
        }
        //根据贝塞尔曲线计算每个点的位置
        PointF currentPoint;
        PointF endPoint = new PointF(x, y);
        // With the control point halfway between the two ends, the quadratic curve is the straight
        // segment between transInPoint and (x, y); the parameter passed below is 1 - percentage,
        // so it falls from 1 to 0 as time runs.
        PointF controlPoint = new PointF(transInPoint.x + (endPoint.x - transInPoint.x) / 2, transInPoint.y + (endPoint.y - transInPoint.y) / 2);
        //切换到外边的曲线  2阶贝塞尔曲线
        currentPoint = MathUtils.calBezier(1.0f - percentage, transInPoint.x, transInPoint.y, controlPoint.x, controlPoint.y, endPoint.x, endPoint.y);
        if (currentPoint != null) {
            // Example: percentage 0.85 gives 255 * 0.15 / 0.3 = 127; percentage 1 gives 0.
            if (percentage >= OUT_ALPHA_DISMISS_NODE) {
                alpha = (int) (255 * ((1.0f - percentage) / (1 - OUT_ALPHA_DISMISS_NODE)));
            } else {
                alpha = 255;
            }
            // An offscreen layer at this alpha fades the wings, shadow and text together; it is
            // opened only while fading and must be closed by the matching restore at the end.
            if(alpha<255){
                canvas.saveLayerAlpha(0f, 0f, canvas.getWidth(), canvas.getHeight(), alpha);
            }
            if(bitmapPair!=null && BitmapUtil.isBitmapEnable(bitmapPair.first) && BitmapUtil.isBitmapEnable(bitmapPair.second)){
                // Square wings sized from the text size: text size 40 at scale 1 gives 52 px.
                int wingWidth = (int) (exchangeBean.getTextSize()*1.3f*textScale);
                int wingHeight = (int) (exchangeBean.getTextSize()*1.3f*textScale);
                float dx = currentPoint.x;
                // Top of the glyph, so the wings start level with its ascent above the baseline.
                float top = currentPoint.y - Math.abs(paint.ascent());
                float fontWidth = paint.measureText(currentChar, 0, currentChar.length);
                float leftRotate = -10;
                float rightRotate = -10;
                //计算旋转的角度 形成扇动翅膀的动效
                switch (wingShakeIndex%4){
                    case 1:
                    case 3:
                        leftRotate = -10;
                        rightRotate = 10;
                        break;
                    case 2:
                        leftRotate = -40;
                        rightRotate = 40;
                        break;
                    case 0:
                    default:
                        leftRotate = 20;
                        rightRotate = -20;
                }

                // The left wing reaches 70% of its width left of the glyph, overlaps it by 30%,
                // and rotates about the middle of its right edge where it meets the glyph.
                RectF leftMatrix = new RectF(dx-wingWidth+wingWidth*0.3f, top, dx+wingWidth*0.3f, top + wingHeight);
                // save and restore keep each wing's rotation from carrying over to the other wing
                // and the text.
                canvas.save();
                canvas.rotate(leftRotate,leftMatrix.right, leftMatrix.centerY());
                canvas.drawBitmap(bitmapPair.first, null, leftMatrix, null);
                canvas.restore();

                // Mirror of the left wing, placed after the glyph's measured width and rotating
                // about the middle of its left edge.
                RectF rightMatrix = new RectF(dx+fontWidth-wingWidth*0.3f, top, dx+fontWidth+wingWidth-wingWidth*0.3f, top + wingHeight);
                canvas.save();
                canvas.rotate(rightRotate,rightMatrix.left, rightMatrix.centerY());
                canvas.drawBitmap(bitmapPair.second, null, rightMatrix, null);
                canvas.restore();
            }

            // The shadow pass is drawn first so the main text covers it at the same position.
            Paint shadowPaint = getShadowPaint();
            if(shadowPaint != null) {
                canvas.drawText(currentChar, 0, currentChar.length, currentPoint.x, currentPoint.y, getShadowPaint());
            }
            canvas.drawText(currentChar, 0, currentChar.length, currentPoint.x, currentPoint.y, paint);
            if(alpha<255) {
                canvas.restore();
            }
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF viewRectF, T exchangeCharBeanTemp,
                       TextStyleBean textStyleBean, MeasureInfo measureInfo, long timeDistance,
                       float firstLineWrapTimes, float padding, float verticalTextPaddingPercent, PointF transPoint, boolean isVertical) {
        // Delegates unchanged to the base class.
        super.onDraw(canvas, paint, viewRectF, exchangeCharBeanTemp, textStyleBean, measureInfo, timeDistance,
                firstLineWrapTimes, padding, verticalTextPaddingPercent, transPoint, isVertical);
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float x, float y, Paint paint, T exchangeBean, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int wordIndex, int whileCount, char[] currentChar, long timeDistance) {
        // No path for this effect; the glyph is drawn as text in inCurrentEffect.
        return null;
    }

    /**
     * Nothing is drawn after the word; all drawing for it happens in inCurrentEffect.
     */
    @Override
    protected void afterDraw(Canvas canvas, float x, float y, Paint paint, T exchangeBean,
                             MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int wordIndex,
                             int whileCount, char[] currentChar, long timeDistance) {

    }

    @Override
    protected void afterBehindDraw(Canvas canvas, float x, float y, Paint paint, T exchangeBean,
                                   MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int currentLine, int wordIndex,
                                   int whileCount, char[] currentChar, long timeDistance) {

    }


}
