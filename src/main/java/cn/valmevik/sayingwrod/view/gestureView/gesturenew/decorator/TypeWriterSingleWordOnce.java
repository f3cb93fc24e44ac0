/*
 * Shows a sentence as a typewriter: over the first half of the sentence's time span characters
 * appear one by one, and over the second half they vanish one by one from the front. beforeDraw
 * decides per character from progress and the character's overall index, and hides a character by
 * scaling the canvas to zero about the character's start point. The other hooks are empty,
 * getDrawPath supplies null, and onDraw forwards to BaseDrawSingleWordOnce.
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
 * 打字机效果：前半段逐字出现，后半段逐字消失.
 */
public class TypeWriterSingleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    public TypeWriterSingleWordOnce(Decotator<T> next, Paint mPaint) {
        super(next, mPaint);
    }

    /**
     * Always returns true. With a null paint the visibility check is skipped, so no character is
     * hidden.
     */
    @Override
    protected boolean beforeDraw(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int currentIndex, char[] drawWords, long progress, boolean mIsVertical, PointF mCurrentPivotPoint) {
        if (paint != null) {
            long mAnimaStartTime = mText.getStartTime();
            long mAnimaEndTime = mText.getEndTime();
            // Midpoint of the time span; start 1000 and end 3000 give 2000.
            long ts = (mAnimaStartTime + mAnimaEndTime) / 2;
            // Each half of the duration is split evenly per character, e.g. 2000 ms and 10 chars
            // give 100 ms. Under 1 ms per character this is held at 1 ms so the divisions below
            // stay valid.
            int wordTime = Math.max(1, (int) ((mAnimaEndTime - mAnimaStartTime) * 0.5f / mText.getContent().length()));
            boolean isBegin = progress < ts;
            if (isBegin) {//开始
                // First half: characters whose index exceeds the number of elapsed slots are
                // hidden. With 10 characters over 1000 to 3000 (100 ms each) and progress 1250,
                // (1250 - 1000) / 100 = 2, so indices 0 to 2 show and 3 onward are hidden.
                if (totalIndex > (int) ((progress - mText.getStartTime()) / wordTime)) {
                    // A zero scale about the start point collapses whatever is drawn next onto
                    // that point, so the character is not visible.
                    canvas.scale(0, 0, startX, startY);
                }
            } else {//结束
                // Second half: at progress 2250, (2250 - 2000) / 100 = 2, so indices 0 to 2 are
                // hidden and 3 onward still show.
                if (totalIndex <= (int) ((progress - ts) / wordTime)) {
                    canvas.scale(0, 0, startX, startY);
                }
            }
        }
        return true;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int totalWordIndex, int sentenceWordIndex, int lineWordIndex, char[] drawWords, long progress) {
        // Returns null, so this class supplies no custom outline path.
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float startX, float startY, Paint paint, T mText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int totalWordIndex, int sentenceWordIndex, int lineWordIndex, char[] drawWords, long progress) {

    }

    /**
     * Forwards every argument unchanged to the base class.
     */
    @Override
    public void onDraw(Canvas canvas, Paint paint, RectF r, T mText, TextStyleBean textStyle, MeasureInfo measureInfo, long prgress, float animaOffsetX, float animaOffsetY, float mAngel, PointF mCurrentPivotPoint, boolean mIsTwoSentenceSwitching) {
        super.onDraw(canvas, paint, r, mText, textStyle, measureInfo, prgress, animaOffsetX, animaOffsetY, mAngel, mCurrentPivotPoint, mIsTwoSentenceSwitching);
    }


}
