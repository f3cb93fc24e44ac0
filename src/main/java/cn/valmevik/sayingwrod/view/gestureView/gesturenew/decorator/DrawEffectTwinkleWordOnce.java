/*
 * Makes each character twinkle. beforeDraw opens an alpha layer and scales the canvas slightly
 * around the character's origin by a damped-wave value, and afterDraw closes that layer with
 * restore. The period comes from a 13-entry table picked by subLineIndex, so characters with the
 * same subLineIndex blink in step.
 */
package cn.valmevik.sayingwrod.view.gestureView.gesturenew.decorator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import cn.valmevik.sayingwrod.view.bean.SentenceText;
import cn.valmevik.sayingwrod.view.gestureView.gesturenew.MeasureInfo;

/**
 * 每个字出现方式
 */

public class DrawEffectTwinkleWordOnce<T extends SentenceText> extends BaseDrawSingleWordOnce<T> {

    /**
     * Set when beforeDraw saves a layer, so that afterDraw's restore matches that save.
     */
    boolean intentRestoreCanvas = false;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    public DrawEffectTwinkleWordOnce(Decotator<T> base, Paint shadowPaint) {
        super(base, shadowPaint);
    }

    private final float[] rateArray = {1500, 800, 1000, 900, 700, 1200, 850, 1100, 1050, 750, 1250, 950, 1150};

    @Override
    protected boolean beforeDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress, boolean isAllSentence, PointF selectCenterPoint) {
        if (paint != null) {
            intentRestoreCanvas = true;
            // Period in ms, three times the table entry: subLineIndex 0 gives 4500.
            float rate = rateArray[subLineIndex % rateArray.length] * 3;
            float progress2 = (progress % rate) / rate;
            float result = getInterpolation(progress2);
            // Layer alpha runs from 5 to 255; a result of 0.5 gives 130.
            canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), (int) (250 * result) + 5);
            // Scale stays between 95% and 100%, centred on the draw origin.
            canvas.scale(0.95f + 0.05f * result, 0.95f + 0.05f * result, drawLeft, drawTop);
        }

        return true;
    }

    private float getInterpolation(float input) {
        // The sine amplitude 1.2^(-3x) is at most 1 for x in [0, 1), so the halved result stays
        // within [0, 1], around 0.5.
        float d = (float) (1 + Math.pow(1.2, -3 * input) *
                Math.sin((9 + Math.pow(1.2, input * -8f)) * (Math.PI * 3) / 0.55));
        return d / 2f;
    }

    @Override
    protected Path getDrawPath(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        return null;
    }

    @Override
    protected void afterDraw(Canvas canvas, float drawLeft, float drawTop, Paint paint, T sentenceText, MeasureInfo measureInfo, MeasureInfo.LineMeasureInfo lineMeasureInfo, int lineIndex, int totalIndex, int subLineIndex, char[] drawText, long progress) {
        if (intentRestoreCanvas) {
            canvas.restore();
        }
    }
}
