/*
 * Makes each character fly into place from one of ten directions, and for words longer than a
 * second fly onward again during their last 500 ms. beforeDraw works out which characters are
 * visible and how far their motion has gone. It uses per-word timing cards on the sentence when
 * they are usable, and otherwise a 500 ms stagger over the whole sentence. It then hides
 * characters not yet reached, or translates the canvas and draws the shadow; getDrawPath and
 * afterDraw do nothing.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.bean.TextStyleBean;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 每个字出现方式
 */

public class DrawEffect9SingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Kept here because super receives null for its shadow paint; this class draws the shadow
     * itself, and only for visible characters.
     */
    private Paint shadowPaint;

    public DrawEffect9SingleWordOnce(Decotator<T> base, Paint shadowPaint) {
        super(base, null);
        this.shadowPaint = shadowPaint;
    }

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress, boolean isAllSentence, PointF selectCenterPoint) {
        if (paint != null) {
            // Sentence duration, used only in the fallback branch to decide whether the fly-out
            // applies.
            long animTime = measureInfo.endTime - measureInfo.startTime;
            // nowTextIndex is the highest index shown; nowTextPercentage is the motion progress,
            // where 0 is fully offset, 1 is at rest and above 1 is moving past rest.
            int nowTextIndex = -1;
            float nowTextPercentage = 1;
            // Cards are used only when present, non-empty and no more numerous than the
            // characters; get(totalIndex) below needs a card at every drawn index.
            if (!(sentenceText.getRowWordCardArray() == null || sentenceText.getRowWordCardArray().size() <= 0 || sentenceText.getRowWordCardArray().size() > sentenceText.getContent().length())) {
                if (progress >= sentenceText.getRowWordCardArray().get(totalIndex).startTime && progress <= sentenceText.getRowWordCardArray().get(totalIndex).endTime) {
                    long nowAnimTime = sentenceText.getRowWordCardArray().get(totalIndex).endTime - sentenceText.getRowWordCardArray().get(totalIndex).startTime;
                    nowTextIndex = totalIndex;
                    // Fly-in takes 500 ms from the card's start: 200 ms in gives 0.4, so the
                    // offset below is scaled by 0.6.
                    nowTextPercentage = Math.min((progress - sentenceText.getRowWordCardArray().get(totalIndex).startTime) / 500f, 1f);
                    // For cards longer than 1000 ms, the last 500 ms push the percentage from 1
                    // towards 2; with endTime 3000 and progress 2750 it is 1.5, making the offset
                    // factor -0.5, on the opposite side from the fly-in direction.
                    if (nowAnimTime > 1000 && progress > sentenceText.getRowWordCardArray().get(totalIndex).endTime - 500 && progress < sentenceText.getRowWordCardArray().get(totalIndex).endTime) {
                        nowTextPercentage = 1 + (progress - sentenceText.getRowWordCardArray().get(totalIndex).endTime + 500) / 500f;
                    }
                } else if (progress > sentenceText.getRowWordCardArray().get(totalIndex).endTime) {
                    // A finished card leaves its character visible and at rest, since totalIndex
                    // is then below nowTextIndex.
                    nowTextIndex = totalIndex + 1;
                    nowTextPercentage = 1;
                } else {
                    if (progress < sentenceText.getRowWordCardArray().get(totalIndex).startTime) {
                        // Before the card starts, nowTextIndex falls below totalIndex, so the
                        // character is hidden.
                        nowTextIndex = totalIndex - 1;
                    }
                    nowTextPercentage = 0;
                }
            } else {
                // Integer division spreads the appearance of characters over 500 ms: five
                // characters give 100 ms each, so 250 ms after start indices 0 to 2 are shown.
                int intervalTime = 500 / sentenceText.getContent().length();

                nowTextIndex = (int) ((progress - measureInfo.startTime) / intervalTime);
                // In this branch every visible character shares one percentage, measured from the
                // sentence start, so they all move together.
                nowTextPercentage = Math.min((progress - measureInfo.startTime) / 500f, 1f);
                if (animTime > 1000 && progress > measureInfo.endTime - 500 && progress < measureInfo.endTime) {
                    nowTextPercentage = 1 + (progress - measureInfo.endTime + 500) / 500f;
                }
            }

            if (totalIndex <= nowTextIndex) {
                paint.setAlpha(255);
                // 不同位置的字从不同方向飞入
                switch (totalIndex % 10) {
                    case 1:
                        // Each offset shrinks linearly to zero as the percentage reaches 1; e.g.
                        // lineWidth 200, lineHeight 50 and percentage 0.5 translate by (-100, 25).
                        canvas.translate(-lineMeasureInfo.lineWidth * (1.0f - nowTextPercentage), lineMeasureInfo.lineHeight * (1.0f - nowTextPercentage));
                        break;
                    case 2:
                        canvas.translate((canvas.getWidth() * 0.5f + lineMeasureInfo.lineHeight * 2) * (1.0f - nowTextPercentage), (-canvas.getHeight() + lineMeasureInfo.lineHeight) * (1.0f - nowTextPercentage));
                        break;
                    case 3:
                        canvas.translate(lineMeasureInfo.lineWidth * 2 * (1.0f - nowTextPercentage), (canvas.getHeight() + lineMeasureInfo.lineHeight) * (1.0f - nowTextPercentage));
                        break;
                    case 4:
                        canvas.translate(-lineMeasureInfo.lineWidth * (1.0f - nowTextPercentage), (lineMeasureInfo.lineHeight * -3) * (1.0f - nowTextPercentage));
                        break;
                    case 5:
                        canvas.translate((canvas.getWidth()) * (1.0f - nowTextPercentage), lineMeasureInfo.lineHeight * 3 * (1.0f - nowTextPercentage));
                        break;
                    case 6:
                        canvas.translate(-canvas.getWidth() * 0.5f * (1.0f - nowTextPercentage), (lineMeasureInfo.lineHeight * 5) * (1.0f - nowTextPercentage));
                        break;
                    case 7:
                        canvas.translate(canvas.getWidth() * 2 * (1.0f - nowTextPercentage), (-lineMeasureInfo.lineHeight * 5) * (1.0f - nowTextPercentage));
                        break;
                    case 8:
                        canvas.translate(canvas.getWidth() * 2 * (1.0f - nowTextPercentage), (lineMeasureInfo.lineHeight * 5) * (1.0f - nowTextPercentage));
                        break;
                    case 9:
                        canvas.translate((canvas.getWidth() * 0.5f - canvas.getWidth()) * (1.0f - nowTextPercentage), (-canvas.getHeight() * 2) * (1.0f - nowTextPercentage));
                        break;
                    case 0:
                        // Indices that are multiples of ten slide in horizontally only, starting
                        // one canvas width to the right.
                        canvas.translate((canvas.getWidth()) * (1.0f - nowTextPercentage), 0);
                        break;
                }
                // afterDraw is empty, so this translation is still on the canvas when beforeDraw
                // returns; the shadow is drawn at the translated position.
                if (shadowPaint != null) {
                    canvas.drawText(drawText, 0, drawText.length, drawLeft, drawTop, shadowPaint);
                }
            } else {
                // Characters not yet reached are kept invisible with zero alpha rather than by
                // skipping the draw.
                paint.setAlpha(0);
            }
        }

        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {

    }

    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF deviceRect, T lyricText, TextStyleBean textStyleBean, MeasureInfo sentenceMeasureInfo, long progress, float trueFontSize, float trueWidth, float trueTextPaddingRight, PointF selectCenterPoint, boolean bCanSlide) {
        super.onDraw(canvas, paint, deviceRect, lyricText, textStyleBean, sentenceMeasureInfo, progress, trueFontSize, trueWidth, trueTextPaddingRight, selectCenterPoint, bCanSlide);
    }
}
