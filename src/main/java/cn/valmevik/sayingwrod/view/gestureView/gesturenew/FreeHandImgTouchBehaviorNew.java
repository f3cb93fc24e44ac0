/*
 * Draws a bitmap supplied by the caller instead of text, centred at its own pixel size and
 * optionally clipped, with a second overlay image placed at coordinates read from matrixFloat.
 * onProgress finds the subtitle event active at the current progress and sends it to the vertical
 * or horizontal draw. drawHorizontal runs selfApplyAnim on the padded box before drawing and ends
 * with applyEffectDone. destory recycles the supplied bitmap after the base cleanup.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextPaint;

import cn.valmevik.sayingwrod.bean.event.AddTitleEvent;
import cn.valmevik.sayingwrod.util.BitmapUtil;
import cn.valmevik.sayingwrod.view.bean.SentenceText;

public class FreeHandImgTouchBehaviorNew extends FreeHandTextTouchBehaviorNew {
    /**
     * Animation id for which the overlay image is skipped.
     */
    private static final int ANIM_CLEAR = -3;

    private Bitmap originalBitmap;

    /**
     * Stores the reference only; destory later passes this same bitmap to
     * BitmapUtil.recycleBitmap.
     */
    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    @Override
    public RectF drawHorizontal(Canvas canvas, AddTitleEvent t, PointF centerPoint, float scaleRate, float textSize, float degrees, long progress, long duration, boolean isLastTip) {
        // When BitmapUtil.isBitmapEnable rejects the bitmap, nothing is drawn and null is
        // returned.
        if (BitmapUtil.isBitmapEnable(originalBitmap)) {
            // Size requested for the overlay image only, e.g. textSize 0.8 gives 160; the main
            // bitmap ignores textSize and is drawn at its own width and height.
            int imgSize = (int) (200 * textSize);
            MeasureInfo measureInfo = new MeasureInfo();
            measureInfo.drawWidth = originalBitmap.getWidth();
            measureInfo.drawHeight = originalBitmap.getHeight();
            float startX = centerPoint.x - measureInfo.drawWidth / 2;
            float startY = centerPoint.y - measureInfo.drawHeight / 2;
            float right = centerPoint.x + measureInfo.drawWidth / 2;
            float bottom = centerPoint.y + measureInfo.drawHeight / 2;
            // 加入背景
            selfApplyAnim(startX - getHorizantolPadding(textSize), startY - getVerticalPadding(textSize),
                    right + getHorizantolPadding(textSize), bottom + getVerticalPadding(textSize), t,
                    progress, canvas, measureInfo, centerPoint, scaleRate, degrees);
            // save and restore sit behind the same null check so they stay paired, and only the
            // main bitmap is clipped.
            if (clipRect != null) {
                canvas.save();
                canvas.clipRect(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
            }
            canvas.drawBitmap(originalBitmap, centerPoint.x - measureInfo.drawWidth / 2, centerPoint.y
                    - measureInfo.drawHeight / 2, null);
            if (clipRect != null) {
                canvas.restore();
            }
            // The overlay is drawn at matrixFloat[8] and [9] only when neither is -1 and the
            // animation is not ANIM_CLEAR. It is also skipped if the decoded image is not usable.
            if (matrixFloat != null && matrixFloat[8] != -1 && matrixFloat[9] != -1 && getAnimId() != ANIM_CLEAR) {
                decodeNote(getImgId(), imgSize);
                if (BitmapUtil.isBitmapEnable(getCurrentBitmap())) {
                    canvas.drawBitmap(getCurrentBitmap(), matrixFloat[8], matrixFloat[9], null);
                }
            }
            return applyEffectDone(canvas, scaleRate);
        }
        return null;
    }

    @Override
    public RectF onProgress(Canvas canvas, PointF centerPoint, float scaleRate, float textSize, float degrees, long progress, long duration, boolean isLastTip) {
        AddTitleEvent currentSub = getCurrentSub(progress, duration);
        // Draws only with a canvas of positive width, a centre point, and an event whose start and
        // end times include progress at both ends; otherwise it returns null.
        if (canvas != null && canvas.getWidth() > 0 && centerPoint != null && currentSub != null &&
                currentSub.getEndTime() >= progress && progress >= currentSub.getStartTime()) {
            // Orientation is chosen per call from isVertical().
            if (isVertical()) {
                return drawVertical(canvas, currentSub, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
            } else {
                return drawHorizontal(canvas, currentSub, centerPoint, scaleRate, textSize, degrees, progress, duration, isLastTip);
            }
        }
        return null;
    }

    @Override
    public void destory() {
        // Base cleanup runs before the supplied bitmap is recycled.
        super.destory();
        BitmapUtil.recycleBitmap(originalBitmap);
    }

    /**
     * Empty hook: nothing is done before drawing.
     */
    @Override
    protected void beforDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }

    /**
     * Empty hook: nothing is done after drawing.
     */
    @Override
    protected void afterDraw(Canvas canvas, PointF centerPoint, float scaleRate, float degrees, RectF baseMatrixRect, long progress, SentenceText item, TextPaint textPaint, TextPaint shadowPaint) {

    }
}
